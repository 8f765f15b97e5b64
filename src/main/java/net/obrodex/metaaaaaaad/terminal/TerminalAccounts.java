package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;
import android.text.TextUtils;

import net.obrodex.metaaaaaaad.types.AccountRecord;

/**
 * Accounts layer: the account records kept by the core, and the roots of the storage chains that
 * the layers above extend through their super calls (this layer opens nothing itself).
 */
public abstract class TerminalAccounts extends TerminalNetwork {
   protected TerminalAccounts(Context context) {
      super(context);
   }

   @Override
   public boolean openStorage(String server, long login) {
      return true;
   }

   @Override
   protected void closeStorage(boolean full) {
   }

   /**
    * Root of the mail close chain: only a named server and a real login have mail to remove.
    */
   public boolean closeMail(String server, long login) {
      return !TextUtils.isEmpty(server) && login > 0L;
   }

   public void releaseNews(Context context) {
   }

   @Override
   protected native AccountRecord accountsGet(long login);
   public native boolean accountsIsBasesVisible();
   public native int accountsOTPGet();
   public native void setPushToken(String token);
}
