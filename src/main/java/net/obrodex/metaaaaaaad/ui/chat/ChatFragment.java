/*
 * Shows one chat's messages in a list that redraws on core events. onStart looks up the dialog by
 * the chat_id argument, builds a new adapter, flips the list and each row, then subscribes to
 * events 4000 and 4001. onStop removes both subscriptions, so the two methods must stay matched.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metaaaaaaad.ui.common.ListScreen;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.mql5.ChatSession;

/**
 * One chat's messages ("chat_id"; "message_id" highlights one). The session keeps them newest
 * first, so the list is drawn upside down to put the newest at the bottom.
 */
public class ChatFragment extends ListScreen
{
    private ChatAdapter                 adapter;

    private final EventListener         listener = new EventListener()
    {
        @Override
        public void onEvent(int eventId, int numValue, Object objValue)
        {
            if (adapter!=null) adapter.notifyDataSetChanged();
        }
    };

    public static void openDialog(BaseFragment from, long id)
    {
        Bundle data=new Bundle();
        data.putLong("chat_id", id);
        from.openScreen(ScreenType.CHAT, data);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Bundle args=getArguments();
        // Without arguments the id is 0, and when no dialog is found the title stays unchanged.
        ChatDialog dialog=ChatSession.getInstance().findDialog(args==null ? 0 : args.getLong("chat_id"));
        if (dialog!=null) setTitleText(dialog.displayText());
        adapter=new ChatAdapter(dialog, new HashSet<Long>(), getActivity())
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View row=super.getView(position, convertView, parent);
                // Undoes the list's flip for each row, so text reads upright while the newest
                // message sits at the bottom.
                row.setScaleY(-1);
                return row;
            }
        };
        // A missing message_id reads as 0 from the Bundle.
        if (args!=null) adapter.setHighlightedId(args.getLong("message_id"));
        showList(adapter).setScaleY(-1);
        // Publisher holds a listener once per id, so a second onStart does not double the redraws.
        Publisher.subscribe((short) 4000, listener);
        Publisher.subscribe((short) 4001, listener);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Publisher.unsubscribe((short) 4000, listener);
        Publisher.unsubscribe((short) 4001, listener);
    }
}
