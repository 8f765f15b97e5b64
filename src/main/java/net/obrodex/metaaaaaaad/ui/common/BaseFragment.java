package net.obrodex.metaaaaaaad.ui.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import net.obrodex.common.ui.PanelWrapper;
import net.obrodex.metatrader.tools.ScreenType;

/**
 * Base of the app's screens: the activity's title and action bar, navigation through the hosting
 * MetaTraderBaseActivity, and hooks that screens override (they do nothing here).
 */
public class BaseFragment extends Fragment {

    /** The panel the screen sits in, set by ScreenType when it creates the fragment. */
    protected PanelWrapper panelWrapper;

    public BaseFragment() {
    }

    public BaseFragment(int kind) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        createOptionsMenu(menu, inflater);
    }

    /** Adds the screen's items to the options menu. */
    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /** Receives an ACTION_SEARCH intent that reached the activity while the screen is shown. */
    public void handleSearchIntent(Intent intent) {
    }

    /** Whether the screen keeps its state while it is not shown. */
    public boolean shouldRetainState() {
        return false;
    }

    /** Reloads what the screen shows; here, the options menu, rebuilt for the screen's new state. */
    public void refreshList() {
        final Activity a = getActivity();
        if (a != null)
            a.invalidateOptionsMenu();
    }

    public void setPanelWrapper(PanelWrapper wrapper) {
        panelWrapper = wrapper;
    }

    public PanelWrapper getPanelWrapper() {
        return panelWrapper;
    }

    /** The hosting activity, or null when detached or hosted by another kind of activity. */
    public MetaTraderBaseActivity getBaseActivity() {
        final Activity a = getActivity();
        return a instanceof MetaTraderBaseActivity ? (MetaTraderBaseActivity) a : null;
    }

    /** Shows the activity's action bar, when it has one. */
    public void setupActionBar() {
        final ActionBar bar = getActivity() == null ? null : getActivity().getActionBar();
        if (bar != null)
            bar.show();
    }

    public void setTitleRes(int resId) {
        final Activity a = getActivity();
        if (a != null)
            a.setTitle(resId);
    }

    public void setTitleText(String text) {
        final Activity a = getActivity();
        if (a != null)
            a.setTitle(text);
    }

    public void openScreen(ScreenType type, Bundle args) {
        final MetaTraderBaseActivity a = getBaseActivity();
        if (a != null)
            a.openScreen(type, args);
    }

    public void switchScreen(ScreenType type) {
        openScreen(type, null);
    }

    /** Opens the link in an app that views it; does nothing when there is none. */
    public void openUrl(String url) {
        final Activity a = getActivity();
        if (a == null || url == null)
            return;
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing to open it with
        }
    }
}
