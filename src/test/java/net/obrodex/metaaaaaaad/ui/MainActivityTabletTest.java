/*
 * Checks that a launched MainActivity on a tablet, run by Robolectric with the sw600dp qualifier,
 * puts each screen in its own panel container with the matching panel adapter. The test builds the
 * activity from a launcher intent and finds the chart already in the right panel. It then opens
 * history and chat dialogs through openScreen and checks the bottom and main panels. The shown
 * helper scans the fragment manager for the added, visible fragment in a panel and asserts both
 * its class and the class of its panel wrapper.
 */
package net.obrodex.metaaaaaaad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.ui.chat.ChatDialogsFragment;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metaaaaaaad.ui.history.HistoryFragment;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.trading.ui.charts.ChartsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BottomPanelAdapter;
import unnamed.DefaultPanelAdapter;
import unnamed.RightPanelAdapter;

/** The launcher on a tablet: each screen in its own panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MainActivityTabletTest {

    /**
     * Returns the first added, unhidden fragment whose container id is the panel. A fragment of
     * the wrong type or adapter fails the assertion at that point instead of being skipped. An
     * empty panel throws an AssertionError that names the expected type.
     */
    private static Fragment shown(MainActivity activity, int panel, Class<?> type, Class<?> adapter) {
        for (Fragment f : activity.getFragmentManager().getFragments())
            if (f.getId() == panel && f.isAdded() && !f.isHidden()) {
                assertTrue(type.isInstance(f) && adapter.isInstance(((BaseFragment) f).getPanelWrapper()));
                return f;
            }
        throw new AssertionError("nothing in the panel of " + type.getSimpleName());
    }

    @Test
    public void screensOpenInTheirPanelsWithTheirAdapters() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_right).getVisibility());
        Fragment chart = shown(activity, R.id.content_right, ChartsFragment.class, RightPanelAdapter.class);
        activity.openScreen(ScreenType.HISTORY, null);
        shown(activity, R.id.content_bottom, HistoryFragment.class, BottomPanelAdapter.class);
        activity.openScreen(ScreenType.CHAT_DIALOGS, null);
        shown(activity, R.id.content, ChatDialogsFragment.class, DefaultPanelAdapter.class);
        // Opening screens in the bottom and main panels must not replace the chart, so the right
        // panel still shows the very same instance found at start.
        assertEquals(chart, shown(activity, R.id.content_right, ChartsFragment.class, RightPanelAdapter.class));
    }
}
