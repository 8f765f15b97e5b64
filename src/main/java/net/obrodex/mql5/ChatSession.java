/*
 * Keeps one process-wide chat state that the service fills and the screens read. onLogin resets
 * dialogs and messages, and onLogout clears everything. onUsers merges users, onDialogs replaces
 * the dialogs, and onMessages replaces one dialog's list after arrange sorts it and adds day
 * separators. send and deleteDialog call ChatService first and then change the local copy. Readers
 * use findDialog, getDialogAt and getMessageAt, with list() giving an empty list for an unknown
 * dialog.
 */
package net.obrodex.mql5;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.ChatUser;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metatrader.tools.Journal;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.metatrader.tools.UriInputStream;

/**
 * The chat state: current user, login, account type (1 chat account, 3 client too old), users,
 * dialogs and each dialog's messages, newest first with a day separator above each local day. The
 * service hands it data through the on* methods; each change publishes 32761 (header), 4000
 * (lists) or 4001 (kind 0 state: user or dialogs, 1 messages, 2 avatars, 8 login failed).
 */
public class ChatSession
{
    /**
     * Created eagerly; every caller shares this one instance.
     */
    private static final ChatSession                instance = new ChatSession();
    /**
     * Static and left untouched by onLogin and onLogout.
     */
    private static String                           brokerServer;

    /**
     * Null while logged out; getCurrentUserId then gives 0.
     */
    private ChatUser                                currentUser;
    /**
     * Kept through onLogout; activate uses it only while connected.
     */
    private String                                  login;
    private int                                     accountType;
    /**
     * Set only by onLogin and cleared only by onLogout; a failed login leaves it as it was.
     */
    private boolean                                 connected;
    /**
     * Keyed by user id; a later entry with the same id replaces the earlier one.
     */
    private final Map<Long,ChatUser>                users    = new HashMap<>();
    private final List<ChatDialog>                  dialogs  = new ArrayList<>();
    /**
     * Per dialog id, each list already arranged by arrange.
     */
    private final Map<Long,List<ChatMessage>>       messages = new HashMap<>();

    public static ChatSession getInstance()
    {
        return instance;
    }

    public static void setBrokerServer(String server)
    {
        brokerServer=server;
    }

    public static String getBrokerServer()
    {
        return brokerServer;
    }

    public void onLogin(ChatUser user, String login, int accountType)
    {
        currentUser=user;
        this.login=login;
        this.accountType=accountType;
        connected=true;
        // Users are kept across a login; only the dialogs and messages start empty.
        dialogs.clear();
        messages.clear();
        users.put(user.id, user);
        Publisher.publish(32761);
        Publisher.publish(4001, 0, 0, null);
    }

    public void onLoginFailed(int code)
    {
        // The failure code travels as the event's object value.
        Publisher.publish(4001, 8, 0, code);
    }

    public void onLogout()
    {
        currentUser=null;
        accountType=0;
        connected=false;
        users.clear();
        dialogs.clear();
        messages.clear();
        // Resetting the stored time makes the next session start with no recorded friends request.
        Settings.putLong("Chat.LastFriendsRequestTime", 0L);
        Publisher.publish(32761);
        Publisher.publish(4001, 0, 0, null);
        Publisher.publish(4000);
    }

    public void onUsers(List<ChatUser> list)
    {
        // A null list throws NullPointerException before anything is published.
        for (ChatUser user : list) users.put(user.id, user);
        Publisher.publish(4001, 2, 0, null);
        Publisher.publish(4001, 0, 1, null);
    }

    public void onDialogs(List<ChatDialog> list)
    {
        dialogs.clear();
        dialogs.addAll(list);
        Publisher.publish(4001, 0, 0, null);
    }

    public void onMessages(long dialogId, List<ChatMessage> list)
    {
        // Every message is stamped with its dialog, which openMessage later reads.
        for (ChatMessage message : list) message.dialog=dialogId;
        messages.put(dialogId, arrange(list));
        Publisher.publish(4000);
        Publisher.publish(4001, 1, 0, null);
    }

    /** Newest first; a separator follows (sits above, on screen) the oldest message of each day. */
    private static List<ChatMessage> arrange(List<ChatMessage> list)
    {
        List<ChatMessage> out=new ArrayList<>();
        // Old separators are dropped so that re-arranging an arranged list, as send does, does not
        // duplicate them.
        for (ChatMessage message : list) if (!message.isSeparator()) out.add(message);
        // List.sort is stable, so messages with equal times keep their input order.
        out.sort((a, b) -> Long.compare(b.time, a.time));
        // Walks from the oldest entry; inserting at i+1 shifts only entries already visited, so
        // index i stays valid. An empty list returns empty.
        for (int i=out.size()-1; i>=0; i--)
        {
            long day=localDay(out.get(i).time);
            // Example, newest first: [day 5 10:00, day 5 08:00, day 4 23:00]. At i=2 a separator
            // goes after day 4; at i=1 the day changes, so one goes after day 5 08:00; at i=0
            // nothing is added.
            if (i==out.size()-1 || localDay(out.get(i+1).time)!=day)
            {
                // The separator takes the time of its day's oldest message.
                ChatMessage separator=new ChatMessage(0, 0, ChatMessage.SERVICE, null, out.get(i).time);
                separator.subType=ChatMessage.SEPARATOR;
                out.add(i+1, separator);
            }
        }
        return out;
    }

    /** The day, counted from the epoch, that a time falls on in this device's time zone. */
    public static long localDay(long time)
    {
        // Adds the zone offset at that instant, daylight saving included: 22:00 UTC in a UTC+3
        // zone is 01:00 local, on the next day.
        return (time+TimeZone.getDefault().getOffset(time))/DateUtils.DAY_IN_MILLIS;
    }

    public void activate()
    {
        if (connected && login!=null) ChatService.sync(login);
    }

    public void requestFriends(String errorFormat)
    {
        // errorFormat needs one integer conversion, which receives -1; no request time is stored
        // in that case.
        if (!connected)
        {
            Journal.log("Chat", String.format(errorFormat, -1));
            return;
        }
        Settings.putLong("Chat.LastFriendsRequestTime", System.currentTimeMillis());
        onUsers(ChatService.users());
    }

    public void shareText(ChatDialog dialog, String text)
    {
        send(dialog, ChatMessage.TEXT, text);
    }

    public void shareFile(ChatDialog dialog, Uri uri, Activity activity)
    {
        String name=UriInputStream.getDisplayName(uri, activity);
        String mime=UriInputStream.getMimeType(uri, activity);
        // Image for any "image/" MIME type, else file; the payload is the display name, falling
        // back to the URI's last path segment.
        send(dialog, mime!=null && mime.startsWith("image/") ? ChatMessage.IMAGE : ChatMessage.FILE, name!=null ? name : uri.getLastPathSegment());
    }

    private void send(ChatDialog dialog, int type, String payload)
    {
        // Without a logged-in user nothing is sent or published.
        if (currentUser==null) return;
        ChatMessage message=new ChatMessage(0, currentUser.id, type, payload, System.currentTimeMillis());
        message.dialog=dialog.id;
        ChatService.send(message);
        // A copy is taken because list() may hand back a fresh empty list that is not in the map.
        List<ChatMessage> list=new ArrayList<>(list(dialog.id));
        list.add(message);
        messages.put(dialog.id, arrange(list));
        Publisher.publish(4000);
    }

    public void deleteDialog(ChatDialog dialog)
    {
        ChatService.leave(login, dialog.id);
        // An unknown id makes findDialog return null, and the removal then changes nothing.
        dialogs.remove(findDialog(dialog.id));
        messages.remove(dialog.id);
        Publisher.publish(4000);
    }

    /** Opens the message's chat with the message highlighted. */
    public void openMessage(MetaTraderBaseActivity activity, ChatMessage message)
    {
        if (activity==null || message==null) return;
        Bundle data=new Bundle();
        data.putLong("chat_id", message.dialog);
        data.putLong("message_id", message.id);
        activity.openScreen(ScreenType.CHAT, data);
    }

    private List<ChatMessage> list(long dialogId)
    {
        List<ChatMessage> list=messages.get(dialogId);
        // The empty list is not stored, so an unknown dialog counts 0 messages and getMessageAt
        // throws IndexOutOfBoundsException.
        return list==null ? new ArrayList<ChatMessage>() : list;
    }

    public ChatDialog findDialog(long id)
    {
        for (ChatDialog dialog : dialogs) if (dialog.id==id) return dialog;
        return null;
    }

    public ChatUser findUser(long id)
    {
        return users.get(id);
    }

    public int getDialogCount()
    {
        return dialogs.size();
    }

    public ChatDialog getDialogAt(int index)
    {
        // The index must be below getDialogCount.
        return dialogs.get(index);
    }

    public int getMessageCount(long dialogId)
    {
        return list(dialogId).size();
    }

    public ChatMessage getMessageAt(long dialogId, int index)
    {
        return list(dialogId).get(index);
    }

    public ChatUser getCurrentUser()
    {
        return currentUser;
    }

    public long getCurrentUserId()
    {
        return currentUser==null ? 0L : currentUser.id;
    }

    /**
     * Same value as getCurrentUserId: 0 when nobody is logged in, which startRegistration checks.
     */
    public long getUserId()
    {
        return getCurrentUserId();
    }

    public String getLogin()
    {
        return login;
    }

    public int getAccountType()
    {
        return accountType;
    }

    public boolean isConnected()
    {
        return connected;
    }
}
