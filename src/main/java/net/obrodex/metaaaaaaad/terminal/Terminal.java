package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

import net.obrodex.metaaaaaaad.MT4Application;

/**
 * The one terminal of the process, created by the application with its context. Callers get it
 * only once the native core is initialised.
 */
public class Terminal extends TerminalMail {
   private static Terminal instance;

   private Terminal(Context context) {
      super(context);
   }

   /**
    * Made by the application start; a new terminal starts with an empty event bus.
    */
   public static synchronized Terminal create(Context context) {
      Publisher.clear();
      instance = new Terminal(context.getApplicationContext());
      return instance;
   }

   /**
    * Loads the core library and runs its initialize(). A missing library is not final by itself:
    * where the natives are served otherwise (Robolectric shadows) initialize() still decides.
    */
   public static boolean initializeCore() {
      Terminal terminal = instance;
      if (terminal == null) {
         return false;
      }
      try {
         System.loadLibrary("terminal");
      } catch (UnsatisfiedLinkError e) {
         // initialize() below fails the same way when no one serves the natives
      }
      try {
         return terminal.initialize();
      } catch (UnsatisfiedLinkError e) {
         return false;
      }
   }

   /**
    * Tries to initialise the core if it is not ready yet; null until it is.
    */
   public static Terminal getInstance() {
      if (!MT4Application.isReady()) {
         MT4Application.initialize();
      }
      return getCurrent();
   }

   /**
    * The same as getInstance() without the initialisation attempt.
    */
   public static Terminal getCurrent() {
      return MT4Application.isReady() ? instance : null;
   }

   public static TerminalAccounts getAccounts() {
      return getInstance();
   }
}
