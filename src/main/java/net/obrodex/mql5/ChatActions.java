package net.obrodex.mql5;

/**
 * What the user asks of the chat: log out, register, and the broker server the terminal uses.
 */
public class ChatActions
{
    public static void logout()
    {
        ChatService.logout();
        ChatSession.getInstance().onLogout();
    }

    /** A new account is registered from a logged-out session. */
    public static void startRegistration()
    {
        if (ChatSession.getInstance().getUserId()!=0) logout();
    }

    public static void notifyServer(String server)
    {
        ChatService.setBrokerServer(server);
    }
}
