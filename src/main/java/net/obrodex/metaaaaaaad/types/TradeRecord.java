package net.obrodex.metaaaaaaad.types;

/**
 * A deal or order of the trade history. type: 0 buy, 1 sell, 2 to 5 pending orders, 6 and above
 * balance operations (shown by their comment). time is in milliseconds since the epoch, UTC.
 */
public class TradeRecord {
   public long    time;
   public int     type;
   public String  symbol;
   public double  volume;
   public int     digits;
   public double  openPrice;
   public double  closePrice;
   public double  currentPrice;
   public double  stopLoss;
   public double  takeProfit;
   public double  profit;
   public String  comment;
   public boolean marked;

   public String getComment() {
      return comment;
   }

   public boolean isMarked() {
      return marked;
   }
}
