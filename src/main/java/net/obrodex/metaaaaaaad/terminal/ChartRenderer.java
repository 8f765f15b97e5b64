package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

/**
 * Stand-in for the chart renderer, a plain one: the drawing is the native core's, which can't be
 * had here, so this only keeps the context the chart is shown in and draws nothing.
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
