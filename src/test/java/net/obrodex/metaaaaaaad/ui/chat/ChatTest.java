/*
 * Drives the chat screens of MetaTraderBaseActivity under Robolectric against the in-process
 * ChatService, PushService and SocketChatEngine. setUp fixes the default time zone, clears chat
 * data and three notification categories, forces fresh screen fragments and registers three users.
 * Helpers open a screen and idle the main looper before finding it by its ScreenType name tag.
 * They also render list rows as "name:text|" strings, read the activity's last options menu, press
 * the latest alert's positive button, and fill the login form by child position. The tests cover
 * login and lists, header menus per account, long-press deletions, dialog rows, name labels, push
 * categories and sharing.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.TimeZone;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.ChatUser;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.mql5.ChatService;
import net.obrodex.mql5.ChatSession;
import net.obrodex.mql5.NotificationsBase;
import net.obrodex.mql5.PushService;
import net.obrodex.mql5.SocketChatEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/** The chat screens as the app opens them, logged in to the chat stand-in through the app. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
    /**
     * H is one hour in milliseconds. T is a fixed base time 480000 hours after the epoch, so the
     * expected days and separators never depend on the current clock.
     */
    private static final long H = 3600000L, T = 480000 * H;
    private ActivityController<MetaTraderBaseActivity> controller;
    private MetaTraderBaseActivity activity;

    @Before
    public void setUp()
    {
        // Pins the default zone so that day() and the date separators the chat list renders agree
        // wherever the tests run.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        ChatService.reset();
        // Empties notification categories 0, 1 and 2, the ones the pushes in these tests use, so
        // counts and rows from earlier tests do not appear.
        for (int c = 0; c < 3; c++) NotificationsBase.getInstance().deleteAll(c);
        // Calls getFragment(true) for every screen type before the activity exists, so each test
        // gets new screen fragments.
        for (ScreenType type : ScreenType.values()) type.getFragment(true);
        controller = Robolectric.buildActivity(MetaTraderBaseActivity.class).setup();
        activity = controller.get();
        ChatService.addUser(11, "alice", "pw", "Alice", 1);
        ChatService.addUser(12, "bob", "pw", "Bob", 1);
        // User 13 is registered with 3 as the last argument where the others have 1.
        // headerMenuAndItsActionsFollowTheAccountType shows the old-client banner for this user.
        ChatService.addUser(13, "old", "pw", "Old", 3);
    }

    /**
     * Sets the member count before registering the dialog for alice, then returns what addDialog
     * returns. Tests change its permissions, closed flag or user afterwards.
     */
    private static ChatDialog dialog(long id, int type, String name, int users)
    {
        ChatDialog d = new ChatDialog(id, type, name);
        d.totalUsers = users;
        return ChatService.addDialog(d, "alice");
    }

    private <F extends Fragment> F open(ScreenType type)
    {
        activity.openScreen(type, null);
        return screen(type);
    }

    @SuppressWarnings("unchecked")
    private <F extends Fragment> F screen(ScreenType type)
    {
        // Fragment transactions are committed on the main looper, so idling first lets a screen
        // that was just opened be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (F) activity.getFragmentManager().findFragmentByTag(type.name());
    }

    private static ListView list(Fragment f, int id)
    {
        return f.getView().findViewById(id);
    }

    private static int shown(Fragment f, int id)
    {
        return f.getView().findViewById(id).getVisibility();
    }

    /** Each row as "name:text|", the name only where it shows. */
    private static String rows(ListView list)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.title_name), text = row.findViewById(R.id.message);
            // A missing or hidden title adds nothing. A row with a hidden name therefore reads
            // "text|", and a row with a name but empty text reads "name:|".
            s.append(name == null || name.getVisibility() != View.VISIBLE ? "" : name.getText() + ":").append(text.getText()).append('|');
        }
        return s.toString();
    }

    private Menu menu()
    {
        // Builds a new menu on every call, so select sees items as of the current state, unlike
        // items(), which reads the menu the activity last built.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(0, menu);
        return menu;
    }

    /** The options menu as the activity last built it. */
    private String items()
    {
        shadowOf(Looper.getMainLooper()).idle();
        // Disabled items get a '-' prefix, so "Copy ID,-Log out," means copying is enabled and
        // logging out is not.
        Menu m = shadowOf(activity).getOptionsMenu();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.size(); i++) s.append(m.getItem(i).isEnabled() ? "" : "-").append(m.getItem(i).getTitle()).append(',');
        return s.toString();
    }

    private void select(int id)
    {
        activity.onMenuItemSelected(0, menu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest alert and of its positive button, which it then presses. */
    private static String confirm()
    {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's message is read from its custom view as a TextView, and the positive
        // button's label is appended after a slash. An alert without such a view would fail the
        // cast.
        String text = ((TextView) shadowOf(d).getView()).getText() + "/" + d.getButton(DialogInterface.BUTTON_POSITIVE).getText();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Fills in and sends the chat login screen; the password field's error. */
    private CharSequence enter(String login, String password)
    {
        // The login form is read by child order: login field, password field, then the submit
        // button. Any change to that order in the layout breaks this helper.
        ViewGroup form = (ViewGroup) screen(ScreenType.CHAT_LOGIN).getView();
        ((EditText) form.getChildAt(0)).setText(login);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
        // A rejected login sets an error on the password field and keeps the screen open. A
        // successful one closes the login screen, so this returns whatever error remains.
        return ((EditText) form.getChildAt(1)).getError();
    }

    private String day(long t)
    {
        // Formats a day the same way as the chat list's date separators, in the zone fixed in
        // setUp.
        return DateUtils.formatDateTime(activity, t, DateUtils.FORMAT_SHOW_DATE);
    }

    private Fragment share()
    {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first ShareDialogFragment in the manager, whether or not it is still added,
        // or null when there is none.
        for (Fragment f : activity.getFragmentManager().getFragments()) if (f instanceof ShareDialogFragment) return f;
        return null;
    }

    @Test
    public void dialogsScreenLogsInAndListsChatsThenCategories()
    {
        dialog(1, ChatDialog.PRIVATE, "Bob", 2);
        dialog(2, ChatDialog.GROUP, "Team", 3);
        ChatService.addMessage(2, new ChatMessage(5, 12, ChatMessage.TEXT, "hello team", T));
        ChatDialogsFragment chats = open(ScreenType.CHAT_DIALOGS);
        // Before login the register panel and the empty-list message are shown, and the screen is
        // titled Chat.
        assertEquals(View.VISIBLE, shown(chats, R.id.register_panel));
        assertEquals(View.VISIBLE, shown(chats, R.id.empty_list_message));
        assertEquals("Chat", activity.getTitle());

        chats.getView().findViewById(R.id.login_button).performClick();
        // A wrong password leaves the login screen open with an error. The right one closes it and
        // shows the user's name, with the list visible instead of the register panel.
        assertEquals("Wrong login or password", enter("alice", "wrong").toString());
        enter("alice", "pw");
        assertNull(screen(ScreenType.CHAT_LOGIN));
        assertEquals(View.GONE, shown(chats, R.id.register_panel));
        assertEquals("Alice", ((TextView) chats.getView().findViewById(R.id.user_name)).getText());
        assertEquals(View.VISIBLE, shown(chats, R.id.content_list));
        // A push with 1 as its second argument is listed after the chats as "Trade" with its text.
        // The private chat without messages shows only its name.
        PushService.deliver(new PushMessage(1, 1, "Broker", "Order filled", T));
        assertEquals("Bob:|Team:hello team|Trade:Order filled|", rows(list(chats, R.id.content_list)));
        select(R.id.menu_logout);
        confirm();
        // Confirming the logout alert hides the user's name again.
        assertTrue(!chats.getView().findViewById(R.id.user_name).isShown());
    }

    @Test
    public void headerMenuAndItsActionsFollowTheAccountType()
    {
        ChatDialogsFragment chats = open(ScreenType.CHAT_DIALOGS);
        // Before login, only copying the ID is enabled. Once a push gives the list content, "Find
        // messages" is added ahead of the disabled logout.
        assertEquals("Copy ID,-Log out,", items());
        PushService.deliver(new PushMessage(1, 0, "Broker", "Hi there", T));
        assertEquals(View.VISIBLE, shown(chats, R.id.content_list));
        assertEquals("Copy ID,Find messages,-Log out,", items());
        select(R.id.menu_message_search);
        // The query arrives as a SEARCH intent, and its surrounding spaces and upper case still
        // match "Hi there".
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " THERE "));
        ListView found = list(screen(ScreenType.CHAT_SEARCH), R.id.list);
        assertEquals("Broker:Hi there|", rows(found));
        found.performItemClick(null, 0, 0);
        // Opening the found message shows its push category, titled General.
        assertEquals("General", activity.getTitle());

        // After logging in as old, the screen shows the old-client banner instead of the register
        // panel, and logout becomes enabled.
        SocketChatEngine.login("old", "pw");
        activity.openScreen(ScreenType.CHAT_DIALOGS, null);
        assertEquals(View.VISIBLE, shown(chats, R.id.old_client_banner));
        assertEquals(View.GONE, shown(chats, R.id.register_panel));
        assertEquals("Copy ID,Find messages,Log out,", items());
        chats.getView().findViewById(R.id.update_application).performClick();
        // The update button starts an activity with a market: URI for the app's own package.
        assertEquals("market://details?id=net.obrodex.metaaaaaaad", shadowOf(activity).getNextStartedActivity().getDataString());
        select(R.id.menu_logout);
        // The alert names the account, and its button reads Log out. Confirming restores the
        // logged-out menu and register panel and hides the banner.
        assertEquals("Log out of old?/Log out", confirm());
        assertEquals("Copy ID,Find messages,-Log out,", items());
        assertEquals(View.VISIBLE, shown(chats, R.id.register_panel));
        assertEquals(View.GONE, shown(chats, R.id.old_client_banner));

        ChatService.addUser(131729415060816386L, "staff", "pw", "Staff", 1);
        chats.getView().findViewById(R.id.register_button).performClick();
        enter("carol", "secret");
        // After registering, the title shows the new login, and the menu gains Add, Profile and
        // Access point, all enabled.
        assertEquals("carol", activity.getTitle());
        assertEquals("Copy ID,Find messages,Add,Profile,Log out,Access point,", items());
        select(R.id.menu_mql_profile);
        // Profile opens a URL ending in the user's path, built from the login.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/en/users/carol"));
        select(R.id.menu_access_point);
        // The third access-point entry, position 2, is stored under Chat.AccessOverride.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, Settings.getInt("Chat.AccessOverride", 0));
    }

    @Test
    public void longPressWordsAndActsPerChatKindAndClearsACategory()
    {
        dialog(1, ChatDialog.PRIVATE, "Bob", 2);
        dialog(2, ChatDialog.GROUP, "Team", 3);
        dialog(3, ChatDialog.GROUP, "Lonely", 1);
        dialog(4, ChatDialog.CHANNEL, "News", 5);
        dialog(5, ChatDialog.CHANNEL, "Solo", 1);
        PushService.deliver(new PushMessage(1, 2, "Desk", "Rates", T));
        SocketChatEngine.login("alice", "pw");
        ChatDialogsFragment chats = open(ScreenType.CHAT_DIALOGS);
        ListView list = list(chats, R.id.content_list);
        StringBuilder said = new StringBuilder();
        // Every press hits row 0, and confirming removes that row, so the next press reaches the
        // next entry. Six presses cover the five dialogs and then the push category row.
        for (int i = 0; i < 6; i++)
        {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            said.append(confirm()).append('|');
        }
        // The wording follows the kind and member count. A private chat is deleted, a group or
        // channel with more than one user is unsubscribed from, and a group or channel with one
        // user is deleted.
        assertEquals("Delete chat Bob?/Delete|Unsubscribe from Team?/Unsubscribe|Delete group Lonely?/Delete|"
                + "Unsubscribe from News?/Unsubscribe|Delete channel Solo?/Delete|Delete chat News?/Delete|", said.toString());
        // Clearing the push category leaves no notifications, so the empty message shows.
        // Reactivating the session does not bring any chat back.
        assertEquals(0, NotificationsBase.getInstance().total());
        assertEquals(View.VISIBLE, shown(chats, R.id.empty_list_message));
        ChatSession.getInstance().activate();
        assertEquals(0, list.getCount());
    }

    @Test
    public void aDialogOpensWithItsRowsAndFollowsTheSession()
    {
        ChatDialog team = dialog(2, ChatDialog.GROUP, "Team", 3);
        ChatService.addMessage(2, new ChatMessage(1, 12, ChatMessage.TEXT, "hi", T + H));
        // Two messages fall on the day of T and three on the day after: a text, a JOINED service
        // message, a file, an image and a text.
        ChatService.addMessage(2, new ChatMessage(2, 12, ChatMessage.SERVICE, null, T + 2 * H)).subType = ChatMessage.JOINED;
        ChatService.addMessage(2, new ChatMessage(3, 12, ChatMessage.FILE, "report.pdf", T + 25 * H));
        ChatService.addMessage(2, new ChatMessage(4, 11, ChatMessage.IMAGE, "chart.png", T + 26 * H));
        ChatService.addMessage(2, new ChatMessage(5, 11, ChatMessage.TEXT, "ok", T + 27 * H));
        SocketChatEngine.login("alice", "pw");
        list(open(ScreenType.CHAT_DIALOGS), R.id.content_list).performItemClick(null, 0, 0);
        ListView list = list(screen(ScreenType.CHAT), R.id.list);
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) types.append(list.getAdapter().getView(i, null, list).getClass().getSimpleName()).append(',');
        // View class names are compared with "Chat" and "View" removed. The list is newest first,
        // and each day's messages are followed by a Separator, so the older day's separator ends
        // the list.
        assertEquals("Message,Image,File,Separator,ServiceMessage,Message,Separator,", types.toString().replaceAll("Chat|View", ""));
        // Alice's own rows carry no name, and her image reads "Image: chart.png". Bob's file and
        // text carry his name, and the service row reads as a sentence naming the dialog.
        assertEquals("ok|Image: chart.png|Bob:report.pdf|" + day(T + 24 * H) + "|Bob joined Team|Bob:hi|" + day(T) + "|", rows(list));

        // A message added through ChatService reaches the open list and goes first, followed by a
        // separator for its own day.
        ChatService.addMessage(2, new ChatMessage(6, 12, ChatMessage.TEXT, "late", T + 28 * H));
        assertTrue(rows(list).startsWith("Bob:late|" + day(T + 28 * H) + "|ok|"));
        ChatMessageView image = (ChatMessageView) list.getAdapter().getView(3, null, list);
        // Calling onEvent(1, 0, null) on the image row leaves its text as it was.
        image.onEvent(1, 0, null);
        assertEquals("Image: chart.png", ((TextView) image.findViewById(R.id.message)).getText().toString());
        // Deleting the dialog through the session empties the list that is already open.
        ChatSession.getInstance().deleteDialog(team);
        assertEquals(0, list.getCount());
    }

    @Test
    public void nameLabelFollowsTheDialogType()
    {
        dialog(1, ChatDialog.PRIVATE, "Bob", 2);
        dialog(2, ChatDialog.GROUP, "Team", 3);
        dialog(3, ChatDialog.CHANNEL, "News", 9);
        // The PERMISSION_MODERATOR bit makes alice a moderator of this channel.
        dialog(4, ChatDialog.CHANNEL, "Desk", 9).permissions |= ChatDialog.PERMISSION_MODERATOR;
        for (long id = 1; id <= 4; id++)
        {
            ChatService.addMessage(id, new ChatMessage(id * 10, 12, ChatMessage.TEXT, "x", T));
            ChatService.addMessage(id, new ChatMessage(id * 10 + 1, 11, ChatMessage.TEXT, "mine", T + 1));
        }
        SocketChatEngine.login("alice", "pw");
        StringBuilder labels = new StringBuilder();
        for (int id = 1; id <= 4; id++)
        {
            ChatFragment.openDialog(open(ScreenType.CHAT_DIALOGS), id);
            labels.append(rows(list(screen(ScreenType.CHAT), R.id.list)));
        }
        // Only other senders get a label: none in a private chat, the sender in a group, the
        // channel's own name in a plain channel, and the sender again in a channel alice
        // moderates. Day separators are blanked, so each dialog ends with "||".
        assertEquals("mine|x||mine|Bob:x||mine|News:x||mine|Bob:x||", labels.toString().replace(day(T), ""));
    }

    @Test
    public void pushMessagesOfACategoryShowSenderAndTime()
    {
        PushService.deliver(new PushMessage(1, 1, "Broker", "Order filled", T + 1000));
        PushService.deliver(new PushMessage(3, 0, "Admin", "Welcome", T));
        // Row 1 opens the push category titled Trade. A push delivered afterwards goes first, and
        // the category-0 welcome is not listed.
        list(open(ScreenType.CHAT_DIALOGS), R.id.content_list).performItemClick(null, 1, 0);
        ListView list = list(screen(ScreenType.PUSH_MESSAGES), R.id.list);
        assertEquals("Trade", activity.getTitle());
        PushService.deliver(new PushMessage(4, 1, "Desk", "Margin call", T + 3 * H));
        assertEquals("Desk:Margin call|Broker:Order filled|", rows(list));
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888));
        list.getAdapter().getView(0, null, list).findViewById(R.id.message).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The time is drawn onto the message view rather than set as text, so it is checked as the
        // last text drawn on the canvas, using the device time format.
        assertEquals(DateFormat.getTimeFormat(activity).format(new Date(T + 3 * H)), drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
    }

    @Test
    public void shareListsWritableOpenChatsAndOpensTheChosenOne() throws Exception
    {
        dialog(1, ChatDialog.PRIVATE, "Bob", 2);
        dialog(2, ChatDialog.CHANNEL, "News", 9).permissions = 0;
        dialog(3, ChatDialog.GROUP, "Closed", 3).closed = true;
        // A channel without permissions, a closed group and a private chat with the system user
        // are all left out of the picker, leaving Bob and Team.
        dialog(4, ChatDialog.PRIVATE, "Service", 2).user = ChatUser.SYSTEM_ID;
        dialog(5, ChatDialog.GROUP, "Team", 3);
        SocketChatEngine.login("alice", "pw");

        ShareDialogFragment.showShareText("hello", "text/plain", activity.getFragmentManager());
        ListView picker = list(share(), R.id.chats);
        assertEquals("Bob:|Team:|", rows(picker));
        picker.performItemClick(null, 1, 0);
        // Choosing Team opens its chat with the shared text already sent and dated today.
        assertEquals("hello|" + day(System.currentTimeMillis()) + "|", rows(list(screen(ScreenType.CHAT), R.id.list)));
        assertEquals("Team", activity.getTitle());

        File file = new File(activity.getCacheDir(), "notes.txt");
        new FileWriter(file).append("n").close();
        ShareDialogFragment.showShareFile(Uri.fromFile(file), "caption", "text/plain", activity.getFragmentManager());
        list(share(), R.id.chats).performItemClick(null, 0, 0);
        // Only the first ten characters are compared; the file row begins with the file name.
        assertEquals("notes.txt|", rows(list(screen(ScreenType.CHAT), R.id.list)).substring(0, 10));
        assertEquals("Bob", activity.getTitle());

        activity.openScreen(ScreenType.CHAT_DIALOGS, null);
        // With nothing to share, choosing a chat opens no chat screen and the picker is gone.
        ShareDialogFragment.showShareText(null, null, activity.getFragmentManager());
        list(share(), R.id.chats).performItemClick(null, 0, 0);
        assertNull(screen(ScreenType.CHAT));
        assertNull(share());
    }
}
