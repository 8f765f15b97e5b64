package net.obrodex.metaaaaaaad.ui.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metatrader.tools.ScreenType;

/**
 * The app's activity base. Screens (ScreenType) are fragments placed in the panels of
 * activity_main: R.id.content, and on tablets also R.id.content_right and R.id.content_bottom.
 */
public class MetaTraderBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final int panels = DisplayUtils.isTablet() ? View.VISIBLE : View.GONE;
        findViewById(R.id.content_right).setVisibility(panels);
        findViewById(R.id.content_bottom).setVisibility(panels);
    }

    /**
     * Shows the screen's fragment in its container, tagged with the screen's name. What the
     * container held goes away: keep-alive screens are hidden (and shown again when reopened), the
     * others removed. args become the fragment's arguments; a screen already shown is rebuilt with
     * them. null keeps the arguments it has. A cached fragment that another activity still holds
     * is replaced by a new one.
     */
    public void openScreen(ScreenType type, Bundle args) {
        Fragment f = type.getFragment(false);
        if (f != null && f.getActivity() != null && f.getActivity() != this)
            f = type.getFragment(true);
        if (f == null)
            return;
        final Bundle current = f.getArguments();
        if (args != null && current == null)
            f.setArguments(args);
        else if (args != null && args != current) {
            current.clear();
            current.putAll(args);
        }
        final FragmentManager fm = getFragmentManager();
        final boolean added = f.isAdded();
        if (added && args != null) {
            // detached here and attached below, so its view is made again from the new arguments
            fm.beginTransaction().setReorderingAllowed(false).detach(f).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        // In order, step by step: a reordered transaction (the default from target 26) fails on
        // showing a screen that has no view.
        final FragmentTransaction ft = fm.beginTransaction().setReorderingAllowed(false);
        final String tag = type.name();
        for (Fragment g : new ArrayList<>(fm.getFragments())) {
            if (g == f || g.getId() != type.containerId)
                continue;
            // An older instance of the same screen (ScreenType made a new one) is always removed.
            if (!tag.equals(g.getTag()) && ScreenType.valueOf(g.getTag()).isKeepAlive())
                ft.hide(g);
            else
                ft.remove(g);
        }
        if (!added)
            ft.add(type.containerId, f, tag);
        else if (args != null)
            ft.attach(f);
        if (f.isHidden())
            ft.show(f);
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /** Shows the popup at (x, y) from the anchor's bottom left corner, as RingMenuPopup works out its place. */
    public void showPopupWindow(PopupWindow popup, View anchor, int x, int y) {
        if (!isFinishing())
            popup.showAsDropDown(anchor, x, y);
    }

    /** A search (ACTION_SEARCH) goes to the screens shown; those that search handle it. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!Intent.ACTION_SEARCH.equals(intent.getAction()))
            return;
        for (Fragment f : new ArrayList<>(getFragmentManager().getFragments()))
            if (f instanceof BaseFragment && f.isAdded() && !f.isHidden())
                ((BaseFragment) f).handleSearchIntent(intent);
    }
}
