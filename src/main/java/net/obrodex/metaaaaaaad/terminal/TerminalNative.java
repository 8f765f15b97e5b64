/*
 * Holds the application context in a static field used by every subclass, and declares native
 * calls for device, build and time data plus native startup and shutdown.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

public abstract class TerminalNative {
   protected static Context _sAppContext;

   protected TerminalNative(Context ctx) {
      // Each construction overwrites the shared field, and the application context is stored
      // rather than ctx itself, so no activity is kept alive through it.
      _sAppContext = ctx.getApplicationContext();
   }

   public static native String getDeviceID();

   public final native int getBuildVersion();
   public native long getSyncTime();
   protected final native boolean initialize();
   public native void setUnixTimeDelta(long delta);
   protected final native void shutdown();
}
