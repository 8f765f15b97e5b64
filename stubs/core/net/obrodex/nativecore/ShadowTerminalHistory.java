package net.obrodex.nativecore;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import net.obrodex.metaaaaaaad.terminal.TerminalHistory;
import net.obrodex.metaaaaaaad.terminal.TerminalPublisher;
import net.obrodex.metatrader.tools.MQString;
import net.obrodex.trading.ui.charts.PeriodAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core: the history, indicator, chart and object bases, and the chart's
 * settings. A change of the chart's symbol or period raises event 3001 as the core does: p1 the
 * kind of change (KIND_SYMBOL, KIND_PERIOD), p2 the period in minutes, the symbol as a new MQString.
 */
@Implements(TerminalHistory.class)
public class ShadowTerminalHistory extends ShadowTerminalTrade
{
    public static final int KIND_SYMBOL = 1;
    public static final int KIND_PERIOD = 2;
    /** A new chart's period: H1. */
    private static final int DEFAULT_PERIOD = 60;

    private static String chartSymbol;
    private static int    chartPeriod = DEFAULT_PERIOD;
    private static int    cursorMode;
    /** 0 bars, 1 candles, 2 lines. */
    private static int    chartMode;

    static void resetChart()
    {
        chartSymbol = null;
        chartPeriod = DEFAULT_PERIOD;
        cursorMode = 0;
        chartMode = 0;
    }

    @Implementation
    protected boolean initialize(int memoryBudget, String path)
    {
        if (memoryBudget <= 0 || !new File(path).isDirectory()) return false;
        NativeCore.opened.put("history", path);
        return true;
    }

    @Implementation
    protected boolean initializeIndicators(String path)
    {
        return NativeCore.open("indicators", path);
    }

    @Implementation
    protected boolean initializeObjects()
    {
        return NativeCore.opened.containsKey("history");
    }

    @Implementation
    protected boolean loadChart(String path)
    {
        if (!new File(path).isFile()) return false;
        NativeCore.opened.put("charts", path);
        return true;
    }

    @Implementation
    protected void shutdown(boolean full)
    {
        if (!full) return;
        NativeCore.opened.remove("history");
        NativeCore.opened.remove("indicators");
        NativeCore.opened.remove("charts");
        NativeCore.objects.clear();
        chartSymbol = null;
    }

    /** The symbol at that place of the selected list; the chart needs the history base open. */
    @Implementation
    protected boolean historyChartSymbol(int index)
    {
        if (!NativeCore.opened.containsKey("history") || index < 0 || index >= NativeCore.selected.size()) return false;
        change(KIND_SYMBOL, NativeCore.selected.get(index), chartPeriod);
        return true;
    }

    /** One of the chart periods, in minutes; raises nothing while the chart has no symbol. */
    @Implementation
    protected boolean historyChartPeriod(int period)
    {
        if (!NativeCore.opened.containsKey("history") || Arrays.binarySearch(PeriodAdapter.PERIODS, period) < 0) return false;
        change(KIND_PERIOD, chartSymbol, period);
        return true;
    }

    private static void change(int kind, String symbol, int period)
    {
        if (period == chartPeriod && Objects.equals(symbol, chartSymbol)) return;
        chartSymbol = symbol;
        chartPeriod = period;
        if (symbol == null) return;
        MQString data = new MQString();
        data.assign(symbol);
        TerminalPublisher.pumpMessage(3001, kind, period, data);
    }

    @Implementation
    protected int historyChartCursorMode()
    {
        return cursorMode;
    }

    @Implementation
    protected void historyChartCursorMode(int mode)
    {
        cursorMode = mode;
    }

    @Implementation
    protected int historyChartMode()
    {
        return chartMode;
    }

    @Implementation
    protected boolean historyChartMode(int mode)
    {
        if (mode < 0 || mode > 2) return false;
        chartMode = mode;
        return true;
    }
}
