package net.obrodex.mql5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.ChatUser;

/**
 * Stand-in for the chat server, which can't be had here. It keeps accounts (login, password,
 * user, account type), each account's dialogs and every dialog's messages; tests and the example
 * put that data in through addUser, addDialog and addMessage. A good login hands the session
 * what the server would (user, users, dialogs, messages) through the session's on* methods.
 */
public final class ChatService
{
    private static final class Account
    {
        String                 password;
        ChatUser               user;
        int                    type;
        final List<ChatDialog> dialogs = new ArrayList<>();
    }

    private static final Map<String,Account>           accounts = new HashMap<>();
    private static final Map<Long,List<ChatMessage>>   messages = new HashMap<>();
    private static String                              current;
    private static String                              brokerServer;
    private static long                                lastId   = 1000;

    /** Forgets all data and logs the session out. */
    public static void reset()
    {
        accounts.clear();
        messages.clear();
        current=null;
        brokerServer=null;
        ChatSession.getInstance().onLogout();
    }

    /** accountType 1 is a chat account, 3 a client too old for the chat. */
    public static void addUser(long id, String login, String password, String name, int accountType)
    {
        Account account=new Account();
        account.password=password;
        account.user=new ChatUser(id, login, name);
        account.type=accountType;
        accounts.put(login, account);
    }

    /** Makes the dialog one of each named account's chats. */
    public static ChatDialog addDialog(ChatDialog dialog, String... logins)
    {
        for (String login : logins) accounts.get(login).dialogs.add(dialog);
        return dialog;
    }

    /** Stores the message; a logged-in member gets it at once. */
    public static ChatMessage addMessage(long dialogId, ChatMessage message)
    {
        list(dialogId).add(message);
        Account account=current==null ? null : accounts.get(current);
        if (account!=null) for (ChatDialog dialog : account.dialogs)
            if (dialog.id==dialogId) ChatSession.getInstance().onMessages(dialogId, new ArrayList<>(list(dialogId)));
        return message;
    }

    public static String getBrokerServer()
    {
        return brokerServer;
    }

    static void setBrokerServer(String server)
    {
        brokerServer=server;
    }

    static boolean login(String login, String password)
    {
        Account account=accounts.get(login);
        if (account==null || !account.password.equals(password)) return false;
        current=login;
        sync(login);
        return true;
    }

    static boolean register(String login, String password)
    {
        if (login==null || login.isEmpty() || password==null || password.isEmpty() || accounts.containsKey(login)) return false;
        addUser(++lastId, login, password, login, 1);
        return login(login, password);
    }

    static void logout()
    {
        current=null;
    }

    static void sync(String login)
    {
        Account account=accounts.get(login);
        if (account==null) return;
        ChatSession session=ChatSession.getInstance();
        session.onLogin(account.user, login, account.type);
        session.onUsers(users());
        session.onDialogs(new ArrayList<>(account.dialogs));
        for (ChatDialog dialog : account.dialogs) session.onMessages(dialog.id, new ArrayList<>(list(dialog.id)));
    }

    static List<ChatUser> users()
    {
        List<ChatUser> users=new ArrayList<>();
        for (Account account : accounts.values()) users.add(account.user);
        return users;
    }

    static void send(ChatMessage message)
    {
        message.id=++lastId;
        list(message.dialog).add(message);
    }

    static void leave(String login, long dialogId)
    {
        Account account=accounts.get(login);
        if (account!=null) account.dialogs.removeIf(dialog -> dialog.id==dialogId);
    }

    private static List<ChatMessage> list(long dialogId)
    {
        List<ChatMessage> list=messages.get(dialogId);
        if (list==null) messages.put(dialogId, list=new ArrayList<>());
        return list;
    }
}
