/*
 * Lists one category's push messages from NotificationsBase in a ListScreen. onStart reads the
 * category, builds the adapter, fills it and subscribes to event 4001. Each such event refills the
 * adapter through reload, and onStop unsubscribes.
 */
package net.obrodex.metaaaaaaad.ui.messages.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.metaaaaaaad.ui.chat.ChatMessageView;
import net.obrodex.metaaaaaaad.ui.common.ListScreen;
import net.obrodex.mql5.NotificationsBase;

/**
 * The push messages of the category in "MESSAGES_CATEGORY", newest first, with sender and time.
 */
public class PushMessagesFragment extends ListScreen
{
    /**
     * Created in onStart; reload must not run before it exists.
     */
    private ArrayAdapter<PushMessage>   adapter;
    private int                         category;

    private final EventListener         listener = new EventListener()
    {
        @Override
        public void onEvent(int eventId, int numValue, Object objValue)
        {
            // Any 4001 event refills the whole list; the event's ids and values are not used.
            reload();
        }
    };

    private void reload()
    {
        adapter.clear();
        adapter.addAll(NotificationsBase.getInstance().messages(category));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Category 0 when the screen was opened without arguments.
        category=getArguments()==null ? 0 : getArguments().getInt("MESSAGES_CATEGORY");
        setTitleRes(NotificationsBase.nameRes(category));
        adapter=new ArrayAdapter<PushMessage>(getActivity(), 0)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ChatMessageView view=convertView instanceof ChatMessageView ? (ChatMessageView) convertView : new ChatMessageView(parent.getContext());
                // Each row also gets the item below it, or null for the last row.
                view.bind(getItem(position), position+1<getCount() ? getItem(position+1) : null, null);
                return view;
            }
        };
        reload();
        showList(adapter);
        // Subscribed only after the adapter exists, because the listener calls reload.
        Publisher.subscribe((short) 4001, listener);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The same listener instance is removed, so no reload runs while the screen is stopped.
        Publisher.unsubscribe((short) 4001, listener);
    }
}
