package net.obrodex.metaaaaaaad.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.obrodex.metaaaaaaad.R;

/**
 * A screen that shows one list (fragment_list), with its empty text while the list has no rows.
 */
public class ListScreen extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    protected ListView showList(ListAdapter adapter) {
        final ListView list = getView().findViewById(R.id.list);
        list.setEmptyView(getView().findViewById(R.id.empty));
        list.setAdapter(adapter);
        return list;
    }
}
