package net.obrodex.metaaaaaaad;

import android.app.Application;
import android.content.Context;

import net.obrodex.metaaaaaaad.terminal.Terminal;

/**
 * The application: creates the one Terminal with its context and starts the native core.
 */
public class MT4Application extends Application {
   private static MT4Application application;
   private static volatile boolean ready;

   @Override
   public void onCreate() {
      super.onCreate();
      application = this;
      ready = false;
      Terminal.create(this);
      initialize();
      Terminal.scheduleGcmBind(this);
   }

   /**
    * The application context; null before onCreate.
    */
   public static Context getContext() {
      return application;
   }

   /**
    * Starts the core once the Terminal exists. A failed start can be tried again.
    */
   public static synchronized void initialize() {
      if (!ready) {
         ready = Terminal.initializeCore();
      }
   }

   public static boolean isReady() {
      return ready;
   }
}
