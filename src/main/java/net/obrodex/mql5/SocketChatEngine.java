package net.obrodex.mql5;

import net.obrodex.metatrader.tools.Settings;

/**
 * The link to the chat service: the access point choice, login and registration. On success the
 * service feeds the session; a failure is reported to the session here.
 */
public class SocketChatEngine
{
    /** 0 is "auto", 1 to 3 pick a server; the chat screen reads the choice back. */
    public static void setAccessPoint(int index)
    {
        Settings.putInt("Chat.AccessOverride", index);
    }

    public static boolean login(String login, String password)
    {
        return checked(ChatService.login(login, password));
    }

    public static boolean register(String login, String password)
    {
        return checked(ChatService.register(login, password));
    }

    private static boolean checked(boolean ok)
    {
        if (!ok) ChatSession.getInstance().onLoginFailed(-1);
        return ok;
    }
}
