package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

/**
 * A plain holder for the chart renderer: the drawing itself is done by the native core, so the
 * Java side only keeps the context the chart is shown in.
 */
public class ChartRenderer {
   private Context context;

   public ChartRenderer(Context context) {
      this.context = context;
   }

   public void setContext(Context context) {
      this.context = context;
   }

   /**
    * The core redraws its own surface; nothing to do here.
    */
   public void refresh() {
   }

   /**
    * The core shows the chart once its storage is open; nothing to do here.
    */
   public void show() {
   }
}
