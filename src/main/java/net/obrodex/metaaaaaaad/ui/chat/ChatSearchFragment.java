/*
 * Runs a case-insensitive substring search over ChatSession dialogs and messages and over
 * NotificationsBase push messages, then shows the hits in one list through ListScreen. showSearch
 * and showSearchPanel put the query and mode into a Bundle and open CHAT_SEARCH; onStart reads
 * them back, fills results, sets the title and binds an adapter over that list. A tap dispatches
 * on the hit's type: a dialog opens its chat, a chat message goes to ChatSession, and a push
 * message opens its category.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.metaaaaaaad.ui.chat.controls.ChatDialogView;
import net.obrodex.metaaaaaaad.ui.common.ListScreen;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.mql5.ChatSession;
import net.obrodex.mql5.NotificationsBase;

import unnamed.MessageCategory;

/**
 * Search results for "query": the chat and push messages containing it, or with "messages" off
 * the channels whose name contains it. A result opens its chat or category.
 */
public class ChatSearchFragment extends ListScreen implements AdapterView.OnItemClickListener
{
    /**
     * Holds ChatDialog, ChatMessage or PushMessage objects; the adapter and onItemClick both index
     * into it by position.
     */
    private final List<Object> results = new ArrayList<>();

    public static void showSearch(MetaTraderBaseActivity activity, String query)
    {
        showSearchPanel(activity, query, true);
    }

    public static void showSearchPanel(MetaTraderBaseActivity activity, String query, boolean messages)
    {
        if (activity==null) return;
        Bundle data=new Bundle();
        data.putString("query", query);
        data.putBoolean("messages", messages);
        activity.openScreen(ScreenType.CHAT_SEARCH, data);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Bundle args=getArguments();
        String query=args==null ? "" : args.getString("query", "");
        // The query is lower-cased once here because contains lower-cases only the text; missing
        // arguments mean an empty query in message mode.
        search(query.toLowerCase(), args==null || args.getBoolean("messages", true));
        setTitleText(query);
        showList(new ArrayAdapter<Object>(getActivity(), 0, results)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                Object item=results.get(position);
                if (item instanceof ChatDialog)
                {
                    ChatDialogView view=new ChatDialogView(parent.getContext());
                    view.setData((ChatDialog) item);
                    return view;
                }
                // Both kinds of message use ChatMessageView; a chat message gets its dialog,
                // looked up by id, while a push message gets null.
                ChatMessageView view=new ChatMessageView(parent.getContext());
                view.bindItem(item, null, item instanceof ChatMessage ? ChatSession.getInstance().findDialog(((ChatMessage) item).dialog) : null);
                return view;
            }
        }).setOnItemClickListener(this);
    }

    private void search(String query, boolean messages)
    {
        ChatSession session=ChatSession.getInstance();
        NotificationsBase notifications=NotificationsBase.getInstance();
        results.clear();
        // An empty query gives no results, since every string contains the empty string and all
        // messages would otherwise match.
        if (query.isEmpty()) return;
        for (int i=0; i<session.getDialogCount(); i++)
        {
            ChatDialog dialog=session.getDialogAt(i);
            // Dialog names are matched only when messages is off, and only dialogs of type CHANNEL
            // count.
            if (!messages && dialog.type==ChatDialog.CHANNEL && contains(dialog.displayText(), query)) results.add(dialog);
            for (int j=0; messages && j<session.getMessageCount(dialog.id); j++)
                if (contains(session.getMessageAt(dialog.id, j).payload, query)) results.add(session.getMessageAt(dialog.id, j));
        }
        // Push messages are added only in message mode; with "messages" off this loop adds
        // nothing. Chat hits come first, dialog by dialog, then push hits, category by category.
        for (MessageCategory category : notifications.categories())
            for (PushMessage message : notifications.messages(category.id))
                if (messages && contains(message.payload, query)) results.add(message);
    }

    private static boolean contains(String text, String query)
    {
        // A null text never matches; "Hello World" matches the query "world" after lower-casing.
        return text!=null && text.toLowerCase().contains(query);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item=results.get(position);
        if (item instanceof ChatDialog) ChatFragment.openDialog(this, ((ChatDialog) item).id);
        else if (item instanceof ChatMessage) ChatSession.getInstance().openMessage(getBaseActivity(), (ChatMessage) item);
        else
        {
            Bundle data=new Bundle();
            // Anything that is neither a dialog nor a chat message is a PushMessage; its category
            // number goes under MESSAGES_CATEGORY for the push messages screen.
            data.putInt("MESSAGES_CATEGORY", ((PushMessage) item).category);
            openScreen(ScreenType.PUSH_MESSAGES, data);
        }
    }
}
