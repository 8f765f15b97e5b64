/*
 * Exercises MainActivity under Robolectric in the default phone configuration. Each test starts
 * from a reset ChatService and an activity built from a launcher intent. Helpers find the visible
 * fragment in the content container and drive the options menu the way the window does: they
 * create the panel menu, then dispatch the selection. The tests cover the start screen, which
 * screens stay hidden and which are removed when another opens, reopening a chat with new
 * arguments, per-screen menu items, and share intents reaching the share picker.
 */
package net.obrodex.metaaaaaaad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.ui.chat.ChatDialogsFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatFragment;
import net.obrodex.metaaaaaaad.ui.chat.ShareDialogFragment;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.mql5.ChatService;
import net.obrodex.mql5.SocketChatEngine;
import net.obrodex.trading.ui.charts.ChartsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.DefaultPanelAdapter;

/** The launcher on a phone: the start, the content panel, the menu, shares and searches. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> app;

    @Before
    public void start() {
        // ChatService is used through static calls, so users and dialogs added in one test could
        // otherwise carry into the next. It is reset before the activity is built.
        ChatService.reset();
        app = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    private static boolean shown(Fragment f) {
        return f.isAdded() && !f.isHidden();
    }

    /**
     * Several fragments can sit in the content container with only one of them shown, so the
     * hidden check picks the visible one. Returns null when nothing is shown.
     */
    private Fragment content() {
        for (Fragment f : app.get().getFragmentManager().getFragments())
            if (f.getId() == R.id.content && shown(f))
                return f;
        return null;
    }

    /** Picks from the options menu built as the window builds it. */
    private void select(int id) {
        // The PopupMenu only supplies an empty Menu anchored to the content view.
        // onCreatePanelMenu fills it as the window would for the options panel, so items come from
        // the activity's current state.
        Menu menu = new PopupMenu(app.get(), app.get().findViewById(R.id.content)).getMenu();
        app.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // The selection must be reported as handled, so an item the activity does not handle fails
        // the test here.
        assertTrue(app.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id)));
    }

    @Test
    public void startShowsTheChartWithTheTerminalReady() {
        assertTrue(Terminal.getInstance() != null);
        assertTrue(content() instanceof ChartsFragment);
        assertTrue(((ChartsFragment) content()).getPanelWrapper() instanceof DefaultPanelAdapter);
        assertEquals(View.GONE, app.get().findViewById(R.id.content_right).getVisibility());
    }

    @Test
    public void keepAliveScreensAreHiddenTheOthersRemoved() {
        MainActivity activity = app.get();
        Fragment chart = content();
        // Screen items in the menu use the ScreenType ordinal as their id, so selecting an ordinal
        // opens that screen.
        select(ScreenType.HISTORY.ordinal());
        Fragment history = content();
        assertEquals("HISTORY", history.getTag());
        // The chart is kept alive: it stays added but hidden when history takes the content panel.
        assertTrue(chart.isAdded() && chart.isHidden());
        activity.openScreen(ScreenType.ORDERS, null);
        Fragment orders = content();
        assertTrue(history.isHidden());
        select(ScreenType.SETTINGS.ordinal());
        // Orders is not kept. Leaving it for settings removes the fragment and frees its tag in
        // the manager, whereas history only became hidden when orders opened.
        assertTrue(!orders.isAdded() && activity.getFragmentManager().findFragmentByTag("ORDERS") == null);
        select(ScreenType.CHART.ordinal());
        // Returning to the chart reshows the original instance instead of creating one, and
        // settings is then kept hidden like history.
        assertSame(chart, content());
        assertTrue(activity.getFragmentManager().findFragmentByTag("SETTINGS").isHidden());
    }

    @Test
    public void aScreenReopenedWithNewArgumentsShowsThem() {
        ChatService.addUser(7, "trader", "pw", "Trader", 1);
        ChatService.addDialog(new ChatDialog(100, ChatDialog.GROUP, "Majors"), "trader");
        ChatService.addDialog(new ChatDialog(101, ChatDialog.GROUP, "Metals"), "trader");
        SocketChatEngine.login("trader", "pw");
        // Both dialogs are opened from the same content fragment. The title must name the second
        // dialog, so reopening the chat screen with different arguments shows the new ones instead
        // of keeping the first.
        ChatFragment.openDialog((BaseFragment) content(), 100);
        ChatFragment.openDialog((BaseFragment) content(), 101);
        assertEquals("Metals", app.get().getTitle().toString());
    }

    @Test
    public void theShownScreenGetsItsMenuItems() {
        select(ScreenType.CHAT_DIALOGS.ordinal());
        assertTrue(content() instanceof ChatDialogsFragment);
        // The copy item exists because the chat dialogs screen is shown. It copies the stored
        // GCM.UID setting to the clipboard.
        Settings.putString("GCM.UID", "device-7");
        select(R.id.menu_copy);
        ClipboardManager clipboard = app.get().getSystemService(ClipboardManager.class);
        assertEquals("device-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private Bundle picker() {
        // Runs pending main-looper work so that a picker shown after the intent is in the fragment
        // manager before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : app.get().getFragmentManager().getFragments())
            if (f instanceof ShareDialogFragment && f.isAdded())
                return f.getArguments();
        throw new AssertionError("no picker");
    }

    @Test
    public void aShareOpensThePickerWithTheTextOrTheFile() {
        // Replaces the launcher-built controller with one started by a SEND intent. The chart
        // still opens as content, and the picker receives the shared text as its argument.
        app = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "EURUSD 1.0850")).setup();
        assertTrue(content() instanceof ChartsFragment);
        assertEquals("EURUSD 1.0850", picker().getString(Intent.EXTRA_TEXT));
        // The picker found after a SEND without text still holds the earlier text. A file share
        // instead passes the stream Uri and its type under EXTRA_MIME_TYPES.
        app.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertEquals("EURUSD 1.0850", picker().getString(Intent.EXTRA_TEXT));
        Uri file = Uri.parse("file:///sdcard/report.pdf");
        app.newIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, file));
        assertEquals(file, picker().getParcelable(Intent.EXTRA_STREAM));
        assertEquals("application/pdf", picker().getString(Intent.EXTRA_MIME_TYPES));
    }
}
