package net.obrodex.metaaaaaaad.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.obrodex.metatrader.tools.Settings;
import net.obrodex.mql5.PushService;

/**
 * Receives the BIND broadcast of TerminalNotifications: binds with the push service, keeps the id
 * it issues as GCM.UID and hands the device's push token to the core. A failed bind is scheduled
 * again (with a doubled delay each time).
 */
public class BindReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      final String uid = PushService.bind(context);
      if (TextUtils.isEmpty(uid)) {
         TerminalNotifications.scheduleGcmBind(context);
         return;
      }
      Settings.putString("GCM.UID", uid);
      final TerminalAccounts accounts = Terminal.getAccounts();
      if (accounts != null) {
         accounts.setPushToken(new net.obrodex.finteza.a(context).c());
      }
   }
}
