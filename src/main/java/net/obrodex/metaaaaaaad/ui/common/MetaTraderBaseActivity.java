package net.obrodex.metaaaaaaad.ui.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
     * others removed. args become the arguments of a fragment not added yet, and are merged into
     * the arguments of one that is; null keeps the arguments it has.
     */
    public void openScreen(ScreenType type, Bundle args) {
        final Fragment f = type.getFragment(false);
        if (f == null)
            return;
        final Bundle current = f.getArguments();
        if (args != null) {
            if (f.isAdded() && current != null)
                current.putAll(args);
            else
                f.setArguments(args);
        }
        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final String tag = type.name();
        for (Fragment g : new ArrayList<>(fm.getFragments())) {
            if (g == f || g.getId() != type.containerId)
                continue;
            // An older instance of the same screen (ScreenType made a new one) is always removed.
            if (!tag.equals(g.getTag()) && isKeepAlive(g.getTag()))
                ft.hide(g);
            else
                ft.remove(g);
        }
        if (!f.isAdded())
            ft.add(type.containerId, f, tag);
        else if (f.isHidden())
            ft.show(f);
        else if (args != null) {
            // a shown screen starts again to take its new arguments
            fm.beginTransaction().detach(f).commitNowAllowingStateLoss();
            ft.attach(f);
        }
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public void switchScreen(ScreenType type) {
        openScreen(type, null);
    }

    private static boolean isKeepAlive(String tag) {
        for (ScreenType t : ScreenType.values())
            if (t.name().equals(tag))
                return t.isKeepAlive();
        return false;
    }

    /** Shows the popup with its top left corner at (x, y) in the window of anchor. */
    public void showPopupWindow(PopupWindow popup, View anchor, int x, int y) {
        if (!isFinishing())
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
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
