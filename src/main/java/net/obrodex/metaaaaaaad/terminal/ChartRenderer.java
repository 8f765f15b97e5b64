package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

/**
 * Stand-in for the chart renderer, a plain one: the drawing is the native core's, which can't be
 * had here, so it draws nothing.
 */
public class ChartRenderer {
   public ChartRenderer(Context context) {
   }

   public void setContext(Context context) {
   }

   public void refresh() {
   }

   public void show() {
   }
}
