/*
 * Tests the trade history screen against an account and deals seeded through NativeCore, in a
 * 1024x768dp configuration with the tablet flag set per test. setUp resets the core, adds one
 * server with two symbols and one account, creates six deals timed around the start of the current
 * day, and connects with a stored password. Helpers open a new History screen, read the adapter's
 * records without the tablet summary row, encode which totals lines are visible, and pick from the
 * period and symbol dialogs or set a custom date range. Tests cover filters and totals, tablet
 * column sorting, disconnecting, period starts and the remembered choice, the symbol filter, and
 * the row stripe colour.
 */
package net.obrodex.metaaaaaaad.ui.history;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.types.TradeRecord;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metaaaaaaad.ui.trade.TradeRecordRowView;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.nativecore.NativeCore;
import net.obrodex.trade.ui.history.HistoryRecordView;
import net.obrodex.trade.ui.history.PeriodAdapter;
import net.obrodex.trade.ui.history.SymbolFilterAdapter;
import net.obrodex.trade.ui.history.TradeHistoryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class HistoryFragmentTest
{
    /**
     * One hour and one day in milliseconds.
     */
    static final long H = 3600000L, D = 24 * H;
    TradeRecord old, month, withdrawal, week, credit, today;
    MetaTraderBaseActivity activity;

    @Before
    public void setUp()
    {
        NativeCore.reset();
        DisplayUtils.setTablet(false);
        // Period 0 starts at the current day's UTC midnight. Deals are placed relative to it, so
        // every filter gives the same records on any day.
        long day = PeriodAdapter.periodStartMillis(0, System.currentTimeMillis());
        NativeCore.addServer("Demo", "1", "Access", "EURUSD", "GBPUSD");
        NativeCore.addAccount(1001, "secret", "Demo", "Ann");
        // Type 6 deals have no symbol and count by sign as deposit or withdrawal. Type 7 is
        // credit, and types 0 and 1 carry a symbol and count as profit, as the expected totals
        // lines show.
        old = deal(day - 200 * D, 6, null, 1000);
        month = deal(day - 20 * D, 1, "GBPUSD", 10);
        withdrawal = deal(day - 3 * D, 6, null, -30);
        week = deal(day - 3 * D + H, 0, "EURUSD", 50);
        today = deal(day + H, 1, "GBPUSD", -20);
        // The credit is half an hour into the day, earlier than the GBPUSD deal, so it lists first
        // in the default order.
        credit = deal(day + H / 2, 7, null, 100);
        assertTrue(Terminal.getInstance().connectWithPassword(1001, "secret", true));
    }

    TradeRecord deal(long time, int type, String symbol, double profit)
    {
        TradeRecord r = new TradeRecord();
        r.time = time;
        r.type = type;
        r.symbol = symbol;
        r.profit = profit;
        NativeCore.addDeal(1001, r);
        return r;
    }

    /** Opens a new History screen, as the app does after a restart. */
    HistoryFragment open()
    {
        // Drops any existing History fragment so that openScreen builds a new one. The activity is
        // created once per test and then reused.
        ScreenType.HISTORY.getFragment(true);
        if (activity == null) activity = Robolectric.buildActivity(MetaTraderBaseActivity.class).setup().get();
        activity.openScreen(ScreenType.HISTORY, null);
        return (HistoryFragment) ScreenType.HISTORY.getFragment(false);
    }

    static ListView list(HistoryFragment f)
    {
        return f.getView().findViewById(R.id.list);
    }

    /** The records listed (on tablets the last row is the summary). */
    static List<TradeRecord> rows(HistoryFragment f)
    {
        List<TradeRecord> rows = new ArrayList<>();
        ListAdapter a = list(f).getAdapter();
        // On tablets the adapter ends with a summary row that is not a record, so it is left out.
        for (int i = 0; i < a.getCount() - (DisplayUtils.isTablet() ? 1 : 0); i++) rows.add((TradeRecord) a.getItem(i));
        return rows;
    }

    static String text(View v, int id)
    {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The totals lines shown: profit, credit, deposit, withdrawal. */
    static String lines(HistoryFragment f)
    {
        int[] ids = {R.id.profit_line, R.id.credit_line, R.id.deposit_line, R.id.withdrawal_line};
        String s = "";
        // Gives one character per line, its letter when visible and '-' otherwise, so "PC-W" means
        // every line but deposit is shown.
        for (int i = 0; i < 4; i++) s += f.getView().findViewById(ids[i]).getVisibility() == View.VISIBLE ? "PCDW".charAt(i) : '-';
        return s;
    }

    /** Opens the period or symbol choice and returns its list. */
    static ListView choice(HistoryFragment f, int button)
    {
        f.getView().findViewById(button).performClick();
        // The period and symbol choices open as an AlertDialog, taken as the latest dialog shown.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    static void pick(HistoryFragment f, int button, int position)
    {
        choice(f, button).performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idle();
    }

    static void pickRange(long from, long to)
    {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.from, R.id.to})
        {
            // Each picker is set to the UTC calendar day of its bound. DatePicker months count
            // from 0, hence the minus one.
            LocalDate d = Instant.ofEpochMilli(id == R.id.from ? from : to).atZone(ZoneOffset.UTC).toLocalDate();
            ((DatePicker) dialog.findViewById(id)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    int color(int id)
    {
        return activity.getResources().getColor(id);
    }

    @Test
    public void listsTheDealsAndTotalsOfTheChosenPeriodAndSymbol()
    {
        HistoryFragment f = open();
        // For the day, the credit and the GBPUSD deal are listed, and the profit is shown in the
        // down colour. The balance leaves out the credit, so it is -20.
        assertEquals(asList(credit, today), rows(f));
        assertEquals("PC--", lines(f));
        assertEquals(color(R.color.color_direction_down), ((TextView) f.getView().findViewById(R.id.profit)).getCurrentTextColor());
        assertEquals("-20.00", text(f.getView(), R.id.balance));
        pick(f, R.id.period, 1);
        // The week adds the withdrawal and the EURUSD deal, and the balance is again without
        // credit: -30 + 50 - 20 = 0.00.
        assertEquals(asList(withdrawal, week, credit, today), rows(f));
        assertEquals("PC-W", lines(f));
        assertEquals("0.00", text(f.getView(), R.id.balance));
        // Symbol position 1 is EURUSD, which leaves only the week deal, only the profit line, and
        // a balance of 50.00.
        pick(f, R.id.symbol, 1);
        assertEquals(asList(week), rows(f));
        assertEquals("P---", lines(f));
        assertEquals("EURUSD", text(f.getView(), R.id.symbol));
        assertEquals("50.00", text(f.getView(), R.id.balance));
    }

    static void tap(View v, float x)
    {
        // A down event and an up event at the same x, with y at 10, form one tap on the header.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void tabletTableSortsByTheTappedColumnAndTheSameColumnFlips()
    {
        DisplayUtils.setTablet(true);
        HistoryFragment f = open();
        ListAdapter a = list(f).getAdapter();
        assertTrue(a.getView(0, null, list(f)) instanceof TradeRecordRowView);
        // Row 2 follows the two records and is the tablet summary; its profit shows -20.00.
        assertEquals("-20.00", text(a.getView(2, null, list(f)), R.id.profit));
        View header = ((ViewGroup) f.getView().findViewById(R.id.header)).getChildAt(0);
        // The header is laid out and drawn 1000px wide before tapping, so the tap x values land on
        // its columns.
        header.layout(0, 0, 1000, 20);
        header.draw(new Canvas(Bitmap.createBitmap(1000, 20, Bitmap.Config.ARGB_8888)));
        assertEquals(asList(credit, today), rows(f));
        // x=800 falls on a column that puts today before credit. A second tap on the same column
        // flips back to the first order.
        tap(header, 800);
        assertEquals(asList(today, credit), rows(f));
        tap(header, 800);
        assertEquals(asList(credit, today), rows(f));
        // another column keeps the direction: time, descending
        pick(f, R.id.period, 1);
        // the summary's profit, not its balance (0.00)
        assertEquals("30.00", text(a.getView(4, null, list(f)), R.id.profit));
        tap(header, 50);
        assertEquals(asList(today, credit, week, withdrawal), rows(f));
    }

    @Test
    public void aNegativeTotalEmptiesTheListAndKeepsTheTotalsShown()
    {
        HistoryFragment f = open();
        TradeHistoryAdapter a = (TradeHistoryAdapter) list(f).getAdapter();
        assertTrue(a.refresh());
        // the password is stored: the account's bases stay open, its history is gone
        Terminal.getInstance().disconnect(false);
        f.refreshList();
        // The adapter empties and refresh() now reports false, while the balance text keeps the
        // -20.00 shown before the disconnect.
        assertEquals(0, a.getCount());
        assertFalse(a.refresh());
        assertEquals("-20.00", text(f.getView(), R.id.balance));
    }

    static long utc(int y, int m, int d, int h)
    {
        // Epoch milliseconds of a UTC hour, with months counted from 1.
        return LocalDateTime.of(y, m, d, h, 0).toEpochSecond(ZoneOffset.UTC) * 1000;
    }

    @Test
    public void periodStartsAndTheRememberedChoiceWithoutCustom()
    {
        long base = utc(2024, 3, 31, 12);
        // From a noon base time, period 0 starts at that day's midnight and period 1 seven days
        // earlier. Period 2 starts on the first day of the previous month, and period 3 on the
        // first day three months back.
        assertEquals(utc(2024, 3, 31, 0), PeriodAdapter.periodStartMillis(0, base));
        assertEquals(utc(2024, 3, 24, 0), PeriodAdapter.periodStartMillis(1, base));
        assertEquals(utc(2024, 2, 1, 0), PeriodAdapter.periodStartMillis(2, base));
        assertEquals(utc(2023, 12, 1, 0), PeriodAdapter.periodStartMillis(3, base));

        HistoryFragment f = open();
        pick(f, R.id.period, 2);
        List<TradeRecord> lastMonth = asList(month, withdrawal, week, credit, today);
        assertEquals(lastMonth, rows(f));
        // Position 4 is the custom range, set here to cover only the old deposit.
        pick(f, R.id.period, 4);
        pickRange(old.time - 2 * D, old.time + D);
        assertEquals(asList(old), rows(f));
        ListView l = choice(f, R.id.period);
        // The custom entry describes its range as two UTC days in yyyy.MM.dd form joined by " - ".
        assertEquals(day(old.time - 2 * D) + " - " + day(old.time + D),
                text(l.getAdapter().getView(4, null, l), R.id.period_description));
        // A new History screen brings back the last-month choice, not the custom range.
        assertEquals(lastMonth, rows(open()));
    }

    static String day(long millis)
    {
        LocalDate d = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate();
        return String.format("%04d.%02d.%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    @Test
    public void symbolFilterPositionZeroIsAllAndOutOfRangeKeepsTheSymbol()
    {
        HistoryFragment f = open();
        ListView l = choice(f, R.id.symbol);
        SymbolFilterAdapter s = (SymbolFilterAdapter) l.getAdapter();
        // There are three entries: all symbols at position 0, then the server's two symbols.
        assertEquals(3, s.getCount());
        assertEquals("", s.getItem(0));
        assertEquals("All symbols", text(s.getView(0, null, l), R.id.content));
        assertEquals("GBPUSD", s.getItem(2));
        // A position past the end reads as an empty symbol.
        assertEquals("", s.getItem(4));
        l.performItemClick(null, 2, 0);
        assertEquals(asList(today), rows(f));
        // Selecting position 3, past the end, keeps GBPUSD selected. Position 0 then selects all
        // symbols.
        s.selectSymbol(3);
        assertEquals("GBPUSD", s.getSymbol());
        s.selectSymbol(0);
        assertEquals("All symbols", s.getDisplaySymbol());
    }

    /**
     * A canvas that keeps the paint colour of the last drawRect instead of drawing; color stays
     * null when no rectangle is drawn.
     */
    static class Stripe extends Canvas
    {
        Integer color;

        Stripe()
        {
            super(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint)
        {
            color = paint.getColor();
        }
    }

    @Test
    public void stripeShowsAReachedTargetBeforeAReachedStop()
    {
        HistoryRecordView v = new HistoryRecordView(open().getActivity());
        int up = color(R.color.color_direction_up), down = color(R.color.color_direction_down);
        // type, marked, digits, price, stop, target, open price
        double[][] cases = {{0, 0, 2, 1.235, 0, 1.24, 0}, {0, 1, 2, 1.235, 0, 1.24, 0}, {1, 0, 2, 1.235, 1.24, 0, 0},
                {1, 1, 2, 1.235, 1.24, 1.24, 0}, {0, 0, 2, 1.235, 1.2, 1.3, 0}, {3, 0, 2, 1.24, 0, 0, 1.235},
                {0, 0, 6, 1.235, 0, 1.24, 0}};
        // A type 0 record whose target is reached gets the up colour masked with 0x80FFFFFF, or
        // the full up colour when marked. A type 1 record with only its stop reached gets the
        // masked down colour. When both are reached and marked, up wins. With neither reached the
        // stripe is white. The last case differs from the first only in its 6 digits, and nothing
        // is drawn.
        Integer[] want = {up & 0x80FFFFFF, up, down & 0x80FFFFFF, up, Color.WHITE, up & 0x80FFFFFF, null};
        for (int i = 0; i < cases.length; i++)
        {
            double[] c = cases[i];
            TradeRecord r = new TradeRecord();
            r.type = (int) c[0];
            r.marked = c[1] > 0;
            r.digits = (int) c[2];
            r.currentPrice = c[3];
            r.stopLoss = c[4];
            r.takeProfit = c[5];
            r.openPrice = c[6];
            v.setTag(r);
            Stripe canvas = new Stripe();
            v.draw(canvas);
            assertEquals("case " + i, want[i], canvas.color);
        }
    }
}
