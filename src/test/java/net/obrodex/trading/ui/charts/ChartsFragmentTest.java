/*
 * Tests the chart screen's symbol and period choice, the ring menu and PeriodAdapter's parsing.
 * The @Before method logs in with two selected symbols and opens the chart. It also subscribes a
 * listener whose received events fill republished. After each action, assertChart checks the
 * terminal's history state, the last republished event and the info text together. The ring is
 * opened by a long press and touched through helpers that turn an angle and a distance in dp into
 * screen coordinates.
 */
package net.obrodex.trading.ui.charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.terminal.TerminalPublisher;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.nativecore.NativeCore;
import net.obrodex.nativecore.ShadowTerminalHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartsFragmentTest
{
    /**
     * Each received event as kind, period and symbol; assertChart reads only the last one.
     */
    private final List<Object[]> republished = new ArrayList<>();
    private Terminal                 terminal;
    private MetaTraderBaseActivity   activity;
    private View                     screen;

    /** Logged in with two selected symbols, the chart screen open: it takes the first symbol. */
    @Before
    public void openTheChartScreen()
    {
        NativeCore.reset();
        NativeCore.addServer("Demo-Server", "7", "Access EU", "EURUSD", "GBPUSD", "USDJPY");
        NativeCore.addAccount(5001, "secret", "Demo-Server", "Ann Lee");
        terminal = Terminal.getInstance();
        assertTrue(terminal.connectWithPassword(5001, "secret", true));
        terminal.addSelected("EURUSD");
        terminal.addSelected("GBPUSD");
        // Every event under this subscription code is recorded, so a test can check what the chart
        // republished.
        Publisher.subscribe((short) 32764, new EventListener()
        {
            @Override
            public void onEvent(int kind, int period, Object symbol)
            {
                republished.add(new Object[] { kind, period, symbol });
            }
        });
        // Replaces the cached chart fragment, so each test gets a new one rather than the one an
        // earlier test used.
        ScreenType.CHART.getFragment(true);
        activity = Robolectric.buildActivity(MetaTraderBaseActivity.class).setup().get();
        activity.openScreen(ScreenType.CHART, null);
        screen = ScreenType.CHART.getFragment(false).getView();
        idle();
        assertChart(ShadowTerminalHistory.KIND_SYMBOL, 60, "EURUSD", "EURUSD, H1");
    }

    @Test
    public void choosingASymbolAndAPeriodMovesTheChartAndIsRepublished()
    {
        // Reconnecting, leaving for another screen and adding a symbol must not move the chart off
        // EURUSD, H1.
        terminal.disconnect(true);
        assertTrue(terminal.connectWithPassword(5001, "secret", true));
        activity.openScreen(ScreenType.HISTORY, null);
        terminal.addSelected("USDJPY");
        activity.openScreen(ScreenType.CHART, null);
        idle();
        assertChart(ShadowTerminalHistory.KIND_SYMBOL, 60, "EURUSD", "EURUSD, H1");
        Spinner symbols = screen.findViewById(R.id.chart_symbols);
        // The spinner now lists all three selected symbols.
        assertEquals(3, symbols.getCount());
        symbols.setSelection(1);
        idle();
        assertChart(ShadowTerminalHistory.KIND_SYMBOL, 60, "GBPUSD", "GBPUSD, H1");
        GridView periods = screen.findViewById(R.id.chart_periods);
        // Period item 5 is H4, which is 240 minutes and moves the kind to KIND_PERIOD.
        periods.performItemClick(null, 5, periods.getItemIdAtPosition(5));
        assertChart(ShadowTerminalHistory.KIND_PERIOD, 240, "GBPUSD", "GBPUSD, H4");
        GridView tools = screen.findViewById(R.id.chart_tools);
        // Tool item 5 switches the history chart mode to 1.
        tools.performItemClick(null, 5, 0);
        assertEquals(1, terminal.historyChartMode());
    }

    @Test
    public void theRingMarksTheCurrentPeriodAndAppliesTheTouchedItem()
    {
        GridView periods = screen.findViewById(R.id.chart_periods);
        periods.performItemClick(null, 5, periods.getItemIdAtPosition(5));
        View ring = openRing();
        Map<String, Integer> colours = new HashMap<>();
        // A canvas without a bitmap that keeps the last paint colour used for each text.
        ring.draw(new Canvas()
        {
            @Override
            public void drawText(String text, float x, float y, Paint paint)
            {
                colours.put(text, paint.getColor());
            }
        });
        assertEquals(activity.getColor(R.color.ring_menu_item_selected), (int) colours.get("H4"));
        assertEquals(activity.getColor(R.color.ring_menu_item_default), (int) colours.get("H1"));
        // A tap at 15 degrees and 95 dp chooses H1, and the ring closes after the choice.
        tap(ring, 15, 95);
        assertChart(ShadowTerminalHistory.KIND_PERIOD, 60, "EURUSD", "EURUSD, H1");
        assertFalse(RingMenuPopup.isRingShowing());
        // A tap on the reopened ring at 195 degrees and 95 dp turns the cursor mode on.
        tap(openRing(), 195, 95);
        assertEquals(1, terminal.historyChartCursorMode());
    }

    @Test
    public void onlyALiftOnThePressedSegmentOfTheBandChooses()
    {
        List<Integer> ids = new ArrayList<>();
        RingMenuPopup popup = new RingMenuPopup(activity);
        popup.setListener(ids::add);
        View ring = popup.getContentView();
        // Both specs are UNSPECIFIED, so the ring takes its natural size.
        ring.measure(0, 0);
        ring.layout(0, 0, ring.getMeasuredWidth(), ring.getMeasuredHeight());
        idle();
        // These two taps fall outside the band and choose nothing.
        tap(ring, 15, 60);
        tap(ring, 135, 125);
        // A press at 15 degrees and a lift at 195 degrees choose nothing, because the lift is not
        // on the pressed segment.
        touch(ring, MotionEvent.ACTION_DOWN, 15, 95);
        touch(ring, MotionEvent.ACTION_UP, 195, 95);
        // At 72 and 118 dp the taps land in the band, giving H1 and then the cross item.
        tap(ring, 15, 72);
        tap(ring, 195, 118);
        assertEquals(Arrays.asList(R.id.submenu_period_h1, R.id.menu_cross), ids);
    }

    @Test
    public void aHistoryEventWithoutAnMQStringClearsTheChartState()
    {
        // After this message the terminal reports kind 3, period 0 and no symbol, and the info
        // text is empty.
        TerminalPublisher.pumpMessage(3001, 3, 15, "USDJPY");
        assertChart(3, 0, null, "");
    }

    @Test
    public void parsePeriodIgnoresCaseAndGivesZeroForUnknownOrNull()
    {
        // Case does not matter: "h4" gives 240 and "Mn" gives 43,200. An unlisted name or null
        // gives 0.
        assertEquals(240, PeriodAdapter.parsePeriod("h4"));
        assertEquals(43200, PeriodAdapter.parsePeriod("Mn"));
        assertEquals(0, PeriodAdapter.parsePeriod("H2"));
        assertEquals(0, PeriodAdapter.parsePeriod(null));
    }

    /**
     * Checks the terminal's symbol, period and kind, that the symbol is tradable exactly when
     * there is one, the last republished event and the info text.
     */
    private void assertChart(int kind, int period, String symbol, String shown)
    {
        assertEquals(symbol, terminal.getHistorySymbol());
        assertEquals(period, terminal.getHistoryIndex());
        assertEquals(kind, terminal.getHistoryKind());
        assertEquals(symbol != null, terminal.isHistorySymbolTradable());
        assertArrayEquals(new Object[] { kind, period, symbol }, republished.get(republished.size() - 1));
        assertEquals(shown, ((TextView) screen.findViewById(R.id.chart_info)).getText().toString());
    }

    /** A long press on the chart; the ring spins in before it is touched. */
    private View openRing()
    {
        assertTrue(screen.findViewById(R.id.chart_view).performLongClick());
        idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A touch at an angle clockwise from the top and a distance in dp from the ring's centre. */
    private static void touch(View ring, int action, double degrees, float dp)
    {
        // x = centre + r·sin a and y = centre - r·cos a, because screen y grows downward. For
        // example, 90 degrees puts the touch r pixels right of the centre.
        double r = DisplayUtils.dpToPx(dp, ring.getResources()), a = Math.toRadians(degrees);
        float x = ring.getWidth() / 2 + (float) (r * Math.sin(a)), y = ring.getHeight() / 2 - (float) (r * Math.cos(a));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View ring, double degrees, float dp)
    {
        touch(ring, MotionEvent.ACTION_DOWN, degrees, dp);
        touch(ring, MotionEvent.ACTION_UP, degrees, dp);
    }

    private static void idle()
    {
        // One second of looper time lets the ring's animation and any posted updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
