package net.obrodex.metaaaaaaad.ui.messages.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.ui.chat.ChatListAdapter;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.metatrader.tools.Settings;

import unnamed.MessageCategory;

/**
 * The push categories that hold messages; one opens its messages.
 */
public class PushCategoriesFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private ChatListAdapter adapter;

    /** Copies the push device id ("GCM.UID") to the clipboard, when there is one. */
    public static void copyMqid(Context context)
    {
        String id=Settings.getString("GCM.UID", null);
        ClipboardManager clipboard=context==null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard!=null && id!=null) clipboard.setPrimaryClip(ClipData.newPlainText("MQID", id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        setTitleRes(R.string.push_notifications);
        adapter=new ChatListAdapter(getActivity(), false);
        ListView list=(ListView) getView().findViewById(R.id.list);
        list.setEmptyView(getView().findViewById(R.id.empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item=adapter.getItem(position);
        if (!(item instanceof MessageCategory)) return;
        Bundle data=new Bundle();
        data.putInt("MESSAGES_CATEGORY", ((MessageCategory) item).id);
        openScreen(ScreenType.PUSH_MESSAGES, data);
    }
}
