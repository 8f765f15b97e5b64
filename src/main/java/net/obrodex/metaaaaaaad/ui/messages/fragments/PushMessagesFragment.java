package net.obrodex.metaaaaaaad.ui.messages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.metaaaaaaad.ui.chat.ChatMessageView;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.mql5.NotificationsBase;

/**
 * The push messages of the category in "MESSAGES_CATEGORY", newest first, with sender and time.
 */
public class PushMessagesFragment extends BaseFragment
{
    private final List<PushMessage> messages = new ArrayList<>();
    private int                     category;

    private final BaseAdapter       adapter  = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            return messages.size();
        }

        @Override
        public Object getItem(int position)
        {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return messages.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ChatMessageView view=convertView instanceof ChatMessageView ? (ChatMessageView) convertView : new ChatMessageView(parent.getContext());
            view.bind(messages.get(position), position+1<messages.size() ? messages.get(position+1) : null, null);
            return view;
        }

        @Override
        public void notifyDataSetChanged()
        {
            messages.clear();
            messages.addAll(NotificationsBase.getInstance().messages(category));
            super.notifyDataSetChanged();
        }
    };

    private final EventListener     listener = new EventListener()
    {
        @Override
        public void onEvent(int eventId, int numValue, Object objValue)
        {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        category=getArguments()==null ? 0 : getArguments().getInt("MESSAGES_CATEGORY");
        setTitleRes(NotificationsBase.nameRes(category));
        adapter.notifyDataSetChanged();
        ListView list=(ListView) getView().findViewById(R.id.list);
        list.setEmptyView(getView().findViewById(R.id.empty));
        list.setAdapter(adapter);
        Publisher.subscribe((short) 4001, listener);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Publisher.unsubscribe((short) 4001, listener);
    }
}
