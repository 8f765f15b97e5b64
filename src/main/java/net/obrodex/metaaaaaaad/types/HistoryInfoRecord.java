package net.obrodex.metaaaaaaad.types;

/**
 * Totals of the trade history shown, filled by tradeHistoryInfo.
 */
public class HistoryInfoRecord {
   public double profit;
   public double credit;
   public double deposit;
   public double withdrawal;
   public double balance;
   public int    digits;
}
