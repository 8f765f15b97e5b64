package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

import net.obrodex.metaaaaaaad.types.HistoryInfoRecord;
import net.obrodex.metaaaaaaad.types.TradeRecord;

/**
 * Trade layer: the connected account's trade history, filtered, sorted and totalled by the core.
 */
public abstract class TerminalTrade extends TerminalSelected {
   protected TerminalTrade(Context context) {
      super(context);
   }

   /**
    * Limits the history to deals from..to (milliseconds since the epoch, UTC, both included) and
    * to one symbol; a null or empty symbol keeps all.
    */
   public native boolean tradeHistorySetRange(long from, long to, String symbol);
   public native int tradeHistoryTotal();
   public native TradeRecord tradeHistoryGet(int index);
   public native boolean tradeHistorySort(int mode, boolean direction);
   public native int tradeHistorySortMode();
   public native boolean tradeHistorySortDirection();
   public native boolean tradeHistoryInfo(HistoryInfoRecord info);
   public native int tradeHistoryOrdersSymbolsCount();
   public native String tradeHistoryOrdersSymbolAt(int index);
}
