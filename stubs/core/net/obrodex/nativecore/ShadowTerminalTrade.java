package net.obrodex.nativecore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import net.obrodex.metaaaaaaad.terminal.TerminalTrade;
import net.obrodex.metaaaaaaad.types.HistoryInfoRecord;
import net.obrodex.metaaaaaaad.types.TradeRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core: the trade history of the connected account, read from its deals.
 * The range (ms UTC, both ends included) and the symbol (null or empty: all) filter them. Sort
 * modes are the history table's columns (TradeHistoryAdapter's SORT_KEYS): 1 time, 2 symbol,
 * 3 type, 4 volume, 5 open price, 6 S/L, 7 T/P, 8 close price (the current one while it is 0),
 * 9 profit, 10 comment; other modes are refused. Direction true is ascending (the header's sort
 * indicator reads it so); ties keep time order. Deal types (TradeRecord.type): 0..5 trades and
 * orders, their profit adds to the profit total; 6 a balance operation, a deposit when its amount
 * (profit) is positive, else a withdrawal (kept negative); 7 credit. Balance = profit + deposit +
 * withdrawal (credit is not balance); money has 2 digits. The symbols listed are those of all the
 * account's deals, sorted. With no account connected the total is -1 and the totals fail.
 */
@Implements(TerminalTrade.class)
public class ShadowTerminalTrade extends ShadowTerminalSelected
{
    static long    from, to;
    static String  symbol;
    static int     sortMode;
    static boolean ascending;

    static
    {
        reset();
    }

    static void reset()
    {
        from = Long.MIN_VALUE;
        to = Long.MAX_VALUE;
        symbol = null;
        sortMode = 1;
        ascending = true;
    }

    private static String text(String s)
    {
        return s == null ? "" : s;
    }

    private static Comparator<TradeRecord> order(int mode)
    {
        switch (mode)
        {
            case 1: return Comparator.comparingLong(r -> r.time);
            case 2: return Comparator.comparing(r -> text(r.symbol));
            case 3: return Comparator.comparingInt(r -> r.type);
            case 4: return Comparator.comparingDouble(r -> r.volume);
            case 5: return Comparator.comparingDouble(r -> r.openPrice);
            case 6: return Comparator.comparingDouble(r -> r.stopLoss);
            case 7: return Comparator.comparingDouble(r -> r.takeProfit);
            case 8: return Comparator.comparingDouble(r -> r.closePrice != 0 ? r.closePrice : r.currentPrice);
            case 9: return Comparator.comparingDouble(r -> r.profit);
            case 10: return Comparator.comparing(r -> text(r.comment));
            default: return null;
        }
    }

    private static List<TradeRecord> deals()
    {
        List<TradeRecord> list = new ArrayList<>();
        if (NativeCore.connected == null) return list;
        for (TradeRecord r : NativeCore.connected.deals)
            if (r.time >= from && r.time <= to && (text(symbol).isEmpty() || symbol.equals(r.symbol))) list.add(r);
        list.sort(order(1));
        list.sort(ascending ? order(sortMode) : order(sortMode).reversed());
        return list;
    }

    private static List<String> symbols()
    {
        TreeSet<String> set = new TreeSet<>();
        if (NativeCore.connected != null)
            for (TradeRecord r : NativeCore.connected.deals)
                if (!text(r.symbol).isEmpty()) set.add(r.symbol);
        return new ArrayList<>(set);
    }

    @Implementation
    protected boolean tradeHistorySetRange(long from, long to, String symbol)
    {
        ShadowTerminalTrade.from = from;
        ShadowTerminalTrade.to = to;
        ShadowTerminalTrade.symbol = symbol;
        return NativeCore.connected != null;
    }

    @Implementation
    protected int tradeHistoryTotal()
    {
        return NativeCore.connected == null ? -1 : deals().size();
    }

    @Implementation
    protected TradeRecord tradeHistoryGet(int index)
    {
        List<TradeRecord> list = deals();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Implementation
    protected boolean tradeHistorySort(int mode, boolean direction)
    {
        if (order(mode) == null) return false;
        sortMode = mode;
        ascending = direction;
        return true;
    }

    @Implementation
    protected int tradeHistorySortMode()
    {
        return sortMode;
    }

    @Implementation
    protected boolean tradeHistorySortDirection()
    {
        return ascending;
    }

    @Implementation
    protected boolean tradeHistoryInfo(HistoryInfoRecord info)
    {
        if (NativeCore.connected == null) return false;
        info.profit = info.credit = info.deposit = info.withdrawal = 0;
        for (TradeRecord r : deals())
        {
            if (r.type < 6) info.profit += r.profit;
            else if (r.type == 7) info.credit += r.profit;
            else if (r.profit > 0) info.deposit += r.profit;
            else info.withdrawal += r.profit;
        }
        info.balance = info.profit + info.deposit + info.withdrawal;
        info.digits = 2;
        return true;
    }

    @Implementation
    protected int tradeHistoryOrdersSymbolsCount()
    {
        return symbols().size();
    }

    @Implementation
    protected String tradeHistoryOrdersSymbolAt(int index)
    {
        List<String> list = symbols();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
