/*
 * Robolectric tests for custom widgets: the OTP counter on its own and on its screen, the graphic
 * countdown counter, the trade table row, the wide history info view, the header list and the
 * ringtone preference. Before each test, setUp resets NativeCore, registers one server with two
 * accounts, logs in as the first account and builds an activity. Tests read back what a widget
 * drew through the ShadowCanvas that draw returns. They move the main looper clock with idle so
 * that posted and delayed redraws run.
 */
package net.obrodex.metaaaaaaad.ui.widgets;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.os.CountDownTimer;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.types.HistoryInfoRecord;
import net.obrodex.metaaaaaaad.types.TradeRecord;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metaaaaaaad.ui.trade.TradeRecordRowView;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.nativecore.NativeCore;
import net.obrodex.trade.ui.history.HistoryInfoViewWide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenWidgetsTest
{
    /**
     * Built afresh by setUp for every test, after the login.
     */
    private MetaTraderBaseActivity activity;

    @Before
    public void setUp() throws InterruptedException
    {
        // Clears servers and accounts left by an earlier test, so account numbers and codes start
        // from a known state.
        NativeCore.reset();
        NativeCore.addServer("Demo", "d1", "demo.example");
        NativeCore.addAccount(1001, "pw1", "Demo", "A");
        NativeCore.addAccount(1002, "pw2", "Demo", "B");
        assertTrue(Terminal.getInstance().connectWithPassword(1001, "pw1", true));
        activity = Robolectric.buildActivity(MetaTraderBaseActivity.class).setup().get();
        // left is the time to the next 30 s boundary. At 28,500 ms into a window it is 1,500,
        // which is under 3,000, so setUp sleeps into the next window and a code read during the
        // test does not roll over between drawing and asserting.
        long left = 30000 - System.currentTimeMillis() % 30000; // the code's 30 s step
        if (left < 3000) Thread.sleep(left);
    }

    /**
     * Draws into a bitmap-backed canvas and returns its shadow, which records each text and arc
     * call in order so a test can look one up by index.
     */
    private static ShadowCanvas draw(View v, int w, int h)
    {
        Canvas c = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    /**
     * The code the core gives for the logged-in account, as a string, to compare with drawn text.
     */
    private static String code()
    {
        return String.valueOf(Terminal.getAccounts().accountsOTPGet());
    }

    /**
     * Advances the main looper clock by ms and runs every posted or delayed task due by then.
     */
    private static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void otpScreenShowsTheCoresCodeAndSweepsTheStep()
    {
        // t0 here and t1 after drawing bracket the moment the counter worked out its sweep.
        long t0 = System.currentTimeMillis() % 30000;
        activity.openScreen(ScreenType.OTP_MAIN, null);
        ViewGroup panel = (ViewGroup) ScreenType.OTP_MAIN.getFragment(false).getView();
        idle(0);
        View counter = panel.getChildAt(0);
        // The counter is a square sized by the panel's smaller side and centred vertically, with 1
        // px of slack for an odd height.
        assertEquals(Math.min(panel.getWidth(), panel.getHeight()), counter.getHeight());
        assertEquals(counter.getWidth(), counter.getHeight());
        assertEquals(panel.getHeight() / 2, counter.getTop() + counter.getHeight() / 2, 1);
        var c = draw(counter, 200, 200);
        long t1 = System.currentTimeMillis() % 30000;
        assertEquals(code(), c.getDrawnTextEvent(0).text);
        // Arc 2 carries the progress at 0.009 degrees per ms of the 30 s step. For example, 10,000
        // ms in gives 90 degrees and a full step 270, with 0.01 degrees of slack at either end.
        float sweep = c.getDrawnArc(2).sweepAngle;
        assertTrue(sweep >= t0 * 0.009f - 0.01f && sweep <= t1 * 0.009f + 0.01f);
        // After the flag is cleared, 250 ms of looper time must bring an invalidate, so the
        // counter redraws itself while the step runs.
        shadowOf(counter).clearWasInvalidated();
        idle(250);
        assertTrue(shadowOf(counter).wasInvalidated());
    }

    /**
     * Draws the counter and checks its text and the exact sweep of arc 2.
     */
    private static void assertShows(OTPCounter counter, String code, float sweep)
    {
        var c = draw(counter, 200, 200);
        assertEquals(code, c.getDrawnTextEvent(0).text);
        assertEquals(sweep, c.getDrawnArc(2).sweepAngle, 0f);
    }

    @Test
    public void otpCounterRefusesOutOfRangeAndFetchesOnlyForANewerTimestamp()
    {
        OTPCounter counter = new OTPCounter(activity, null);
        // Progress maps at 0.27 degrees per unit: 500 gives 135, 1000 gives 270 and 0 gives 0.
        assertTrue(counter.updateProgress(500f, 10));
        String first = code();
        assertShows(counter, first, 135f);
        // A new login makes the core give a different code, so the test can tell whether the
        // counter fetched again.
        assertTrue(Terminal.getInstance().connectWithPassword(1002, "pw2", true));
        // Both calls run, because the first returns false. Values below 0 or above 1000 are
        // refused even with the newer timestamp 11.
        assertFalse(counter.updateProgress(-0.5f, 11) || counter.updateProgress(1000.5f, 11));
        // The same timestamp 10 moves the arc to 270 but keeps the old code, so no fetch happens.
        assertTrue(counter.updateProgress(1000f, 10));
        assertShows(counter, first, 270f);
        // Timestamp 11 is newer than 10, so the counter fetches and shows the second account's
        // code.
        assertTrue(counter.updateProgress(0f, 11));
        assertNotEquals(first, code());
        assertShows(counter, code(), 0f);
    }

    @Test
    public void graphicCounterDrawsSecondsLeftAndTheArcOfItsTicks() throws Exception
    {
        // A fresh counter shows "10", and its arc oval is inset by 2 px on each side of a 100 px
        // view.
        GraphicCounter counter = new GraphicCounter(activity, null);
        var c = draw(counter, 100, 100);
        assertEquals("10", c.getDrawnTextEvent(0).text);
        assertEquals(new RectF(2, 2, 98, 98), c.getDrawnArc(0).oval);
        // The countdown timer is private, so reflection reaches it and its onTick can be called
        // without waiting for real time.
        java.lang.reflect.Field f = GraphicCounter.class.getDeclaredField("countdown");
        f.setAccessible(true);
        ((CountDownTimer) f.get(counter)).onTick(4000);
        // With 4,000 ms left the counter draws "5".
        c = draw(counter, 100, 100);
        assertEquals("5", c.getDrawnTextEvent(0).text);
        // 250 * 7 = 1,750, and 1,750 mod 360 = 310 degrees.
        assertEquals(250 * 7 % 360, c.getDrawnArc(0).sweepAngle, 0f);
        shadowOf(counter).clearWasInvalidated();
        // run only has to invalidate the view so the next frame shows the new state.
        counter.run();
        assertTrue(shadowOf(counter).wasInvalidated());
        // This canvas records the paint style of each drawText call. Two draws in a row must both
        // use FILL, so one draw does not leave the paint in another style for the next.
        List<Paint.Style> styles = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawText(String text, float x, float y, Paint paint) { styles.add(paint.getStyle()); }
        };
        counter.draw(canvas);
        counter.draw(canvas);
        assertEquals(List.of(Paint.Style.FILL, Paint.Style.FILL), styles);
    }

    /**
     * A single-pointer event at height 5, inside the 20 px row.
     */
    private static boolean touch(View v, int action, float x)
    {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    @Test
    public void tradeTableRowLaysOutColumnsShowsTheSortIconAndMapsTouches()
    {
        // The listener logs presses as the column number and releases as its negative. A press on
        // column 0 returns false, so that touch goes unhandled.
        TradeRecordRowView row = new TradeRecordRowView(activity);
        List<Integer> touched = new ArrayList<>();
        row.setOnClickListener(new TradeRecordRowView.OnRowActionListener() {
            public boolean onRowPressed(View v, int column, int x, int y) { touched.add(column); return column != 0; }
            public boolean onRowReleased(View v, int column) { touched.add(-column); return true; }
        });
        row.setTag(new TradeRecord());
        row.initColumns();
        // An exact 50 px height spec still measures 20, so the row sets its own height.
        row.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(20, row.getMeasuredHeight());
        row.layout(0, 0, 1000, 20);
        // weights 2 1.2 1 .8 1 1 1 1 1.2 1.6 of 1000-4-16-9*8 px, 4+4 px paddings
        var c = draw(row, 1000, 20);
        // 908 px over weights summing to 11.8 is about 76.95 px per unit. Column 1 then starts at
        // 4 + 153.9 + 8 = 165.9, its text at 169.9, and this truncates to 169.
        for (int[] cx : new int[][] {{0, 8}, {1, 169}, {3, 412}, {9, 864}})
            assertEquals(cx[1], c.getDrawnTextEvent(cx[0]).x, 0f);
        // No sort icon is drawn until an indicator is set.
        assertFalse(c.getDescription().contains("ic_sort"));
        // A 24 px icon plus a 4 px gap pushes column 1's text right by 28.
        row.setSortIndicator(1, true);
        c = draw(row, 1000, 20);
        assertEquals(169 + 24 + 4, c.getDrawnTextEvent(1).x, 0f);
        assertTrue(c.getDescription().contains("ic_sort_up"));
        // On column 3 the icon pulls the text left by the same 28 px.
        row.setSortIndicator(3, false);
        c = draw(row, 1000, 20);
        assertEquals(412 - 24 - 4, c.getDrawnTextEvent(3).x, 0f);
        assertTrue(c.getDescription().contains("ic_sort_down"));

        // x 150 lies in column 0, whose listener returns false, so dispatch reports the touch
        // unhandled.
        assertFalse(touch(row, ACTION_DOWN, 150));
        // The press lands in column 1, and the release at x 990 still reports -1: a release
        // reports the pressed column, not the one under the finger.
        assertTrue(touch(row, ACTION_DOWN, 200) && touch(row, ACTION_UP, 990));
        touch(row, ACTION_DOWN, 990);
        assertEquals(List.of(0, 1, -1, 9), touched);
    }

    /**
     * Native graphics give real font metrics, so the baseline check uses true text heights.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tradeTableRowCentresTheBaselineOnItsTextsHeight()
    {
        TradeRecordRowView row = new TradeRecordRowView(activity);
        row.setTag(new TradeRecord());
        row.initColumns();
        row.layout(0, 0, 1000, 20);
        List<Float> offsets = new ArrayList<>();
        row.draw(new Canvas(Bitmap.createBitmap(1000, 20, Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawText(String text, float x, float y, Paint paint)
            {
                Paint.FontMetrics m = paint.getFontMetrics();
                // The expected baseline is 20 - (20 - text height) / 2 in integer division. For
                // example, a 15 px text height gives 20 - 2 = 18, and every one of the ten columns
                // must land on it exactly.
                offsets.add(y - (20 - (20 - Math.abs((int) (m.top - m.bottom))) / 2));
            }
        });
        assertEquals(java.util.Collections.nCopies(10, 0f), offsets);
    }

    @Test
    public void infoViewWrapsItsPairsIntoRows()
    {
        // Inflating the summary layout gives the view the attributes it has in the app.
        HistoryInfoViewWide info = LayoutInflater.from(activity).inflate(R.layout.record_history_deals_summary, null).findViewById(R.id.info);
        HistoryInfoRecord h = new HistoryInfoRecord();
        h.profit = 12.5;
        h.deposit = 1000;
        h.balance = 1012.5;
        info.setInfo(h);
        // three 40 px pairs, 30 px rows
        for (int[] wh : new int[][] {{1000, 30}, {120, 60}, {60, 90}})
        {
            // A height spec of 0 is UNSPECIFIED, so the height comes from wrapping alone. At 120
            // px the three pairs still need two rows, so a width of exactly three pair widths does
            // not fit them on one row.
            info.measure(MeasureSpec.makeMeasureSpec(wh[0], MeasureSpec.EXACTLY), 0);
            assertEquals(wh[1], info.getMeasuredHeight());
        }
    }

    @Test
    public void headerListRetriesADrawThatHitsAnIndexError()
    {
        // Puts a HeaderListView into the activity.
        activity.setContentView(R.layout.fragment_chat_dialogs);
        HeaderListView list = activity.findViewById(R.id.content_list);
        // This header throws on every draw.
        list.addHeaderView(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) { throw new IndexOutOfBoundsException(); }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a"}));
        // Lets pending layout run first, so earlier invalidations are not counted after the flag
        // is cleared.
        idle(0);
        shadowOf(list).clearWasInvalidated();
        // The failing draw does not escape, and the list invalidates itself exactly 100 ms later:
        // not at 99 ms, but at 100.
        draw(list, 300, 300);
        idle(99);
        assertFalse(shadowOf(list).wasInvalidated());
        idle(1);
        assertTrue(shadowOf(list).wasInvalidated());
    }

    @Test
    public void ringtonePreferenceShowsTheRingtoneHeldInItsField()
    {
        // A ringtone is stored in settings, yet the picker below gets no existing URI, because the
        // preference shows what its own field holds.
        Settings.putString("Notify.Ringtone", "content://media/7");
        activity.openScreen(ScreenType.SETTINGS, null);
        PreferenceFragment settings = (PreferenceFragment) ScreenType.SETTINGS.getFragment(false);
        assertTrue(settings.findPreference("Notify.Ringtone") instanceof NotifyRingtonePreference);
        ((ListView) settings.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Clicking the first list item starts the ringtone picker for the notification type.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        assertNull(picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
    }
}
