/*
 * Manages push registration state stored in Settings under the GCM keys. registerGcm stores an API
 * key tagged with the current build and broadcasts a bind request restricted to this app's
 * package, and unregisterGcm clears it. scheduleGcmBind retries the bind later through an alarm
 * whose delay doubles on each call. GCM.Status is set to 0 on register and to 4 on unregister and
 * after each bind broadcast.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import net.obrodex.metatrader.tools.ExceptionHandler;
import net.obrodex.metatrader.tools.Settings;

public abstract class TerminalNotifications extends TerminalHistory {
   protected TerminalNotifications(Context context) {
      super(context);
   }

   /**
    * Only null counts as missing here, whereas scheduleGcmBind tests the UID with isEmpty.
    */
   private static boolean hasNoGcmUid() {
      return Settings.getString("GCM.UID", null) == null;
   }

   /**
    * A stored key counts only while ExceptionHandler.getBuildNumber() still matches the build
    * saved with it; after that number changes, registerGcm must run again.
    */
   private static boolean isGcmConfigured() {
      String apiKey = Settings.getString("GCM.API_KEY", null);
      return !TextUtils.isEmpty(apiKey) && Settings.getInt("GCM.Build", 0) == ExceptionHandler.getBuildNumber();
   }

   /**
    * When push is configured and no UID is stored, it arms one alarm that broadcasts the bind
    * intent after the stored delay; when not configured it defers to bindGcm.
    */
   public static void scheduleGcmBind(Context ctx) {
        if (!isGcmConfigured()) {
            bindGcm(ctx);
            return;
        }
        if (!TextUtils.isEmpty(Settings.getString("GCM.UID", null))) return;

         // Defaults to 5000 ms before any registration; registerGcm resets it to 2000 ms, so
         // successive schedules after registering wait 2000, 4000 and then 8000 ms.
         long backoff = Settings.getLong("GCM.BindBackoff", 5000L);
         Intent bindIntent = new Intent("net.obrodex.metaaaaaaad.intent.BIND");
         bindIntent.setPackage("net.obrodex.metaaaaaaad");
         AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
         PendingIntent pendingBind = PendingIntent.getBroadcast(ctx, 0, bindIntent, 0);
         if(alarmManager != null) {
            // Cancelling the matching PendingIntent first leaves only one bind alarm pending.
            alarmManager.cancel(pendingBind);
            // The delay is counted from now on the boot clock.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, pendingBind);
         }

         // exponential backoff for the next attempt
         Settings.putLong("GCM.BindBackoff", backoff * 2L);
   }

   /**
    * Sends the bind broadcast only when c() on a new a(ctx) returns a non-empty string, push is
    * configured and no UID is stored; otherwise it does nothing.
    */
   public static void bindGcm(Context ctx) {
      if (TextUtils.isEmpty(new net.obrodex.finteza.a(ctx).c())) return;
      if(!isGcmConfigured()) return;
      if(hasNoGcmUid()) {
          sendBindBroadcast(ctx);
      }
   }

   /**
    * Clears the UID and push token first so the new key starts unbound, stores the key and build,
    * resets the backoff to 2000 and the status to 0. It then broadcasts the bind request, which
    * sets the status to 4.
    */
   public static void registerGcm(Context ctx, String gcmApiKey) {
       Settings.putString("GCM.UID", null);
       TerminalAccounts accounts = Terminal.getAccounts();
       if (accounts != null) {
       	accounts.setPushToken(null);
       }
       Settings.putString("GCM.API_KEY", gcmApiKey);
       Settings.putInt("GCM.Build", ExceptionHandler.getBuildNumber());
       Settings.putLong("GCM.BindBackoff", 2000L);
       Settings.putInt("GCM.Status", 0);
       sendBindBroadcast(ctx);
   }

   /**
    * Clearing the key and build makes isGcmConfigured false, and the push token is cleared only
    * when an accounts object exists.
    */
   public static void unregisterGcm() {
       Settings.putString("GCM.API_KEY", null);
       Settings.putString("GCM.UID", null);
       Settings.putInt("GCM.Build", 0);
       Settings.putInt("GCM.Status", 4);
       TerminalAccounts accounts = Terminal.getAccounts();
       if (accounts != null) {
          accounts.setPushToken(null);
       }
   }
   private static void sendBindBroadcast(Context ctx) {
       Intent bindIntent = new Intent("net.obrodex.metaaaaaaad.intent.BIND");
       bindIntent.setPackage("net.obrodex.metaaaaaaad");
       // setPackage limits delivery to receivers in that package, and the status is set to 4 once
       // the broadcast is sent.
       ctx.sendBroadcast(bindIntent);
       Settings.putInt("GCM.Status", 4);
   }
}
