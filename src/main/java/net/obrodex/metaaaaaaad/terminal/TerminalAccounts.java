package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;
import android.text.TextUtils;

import net.obrodex.metatrader.tools.StoragePaths;
import net.obrodex.metaaaaaaad.types.AccountRecord;

/**
 * Accounts layer: the account records kept by the core, and the storage roots that the layers
 * above extend through their super calls.
 */
public abstract class TerminalAccounts extends TerminalNetwork {
   protected TerminalAccounts(Context context) {
      super(context);
   }

   /**
    * Opens the account's own bases in its folder. A folder that can't be made fails the open.
    */
   @Override
   public boolean openStorage(String server, long login) {
      StringBuilder accountDir = StoragePaths.getAccountDir(server, login);
      return accountDir != null && this.accountsOpenStorage(accountDir.toString());
   }

   @Override
   protected void closeStorage(boolean full) {
      this.accountsCloseStorage(full);
   }

   /**
    * Root of the mail close chain: only a named server and a real login have mail to remove.
    */
   public boolean closeMail(String server, long login) {
      return !TextUtils.isEmpty(server) && login > 0L;
   }

   /**
    * Root of the news release chain: this layer holds nothing to release.
    */
   public void releaseNews(Context context) {
   }

   private native boolean accountsOpenStorage(String path);
   private native void accountsCloseStorage(boolean full);
   @Override
   protected native AccountRecord accountsGet(long login);
   public native boolean accountsIsBasesVisible();
   public native int accountsOTPGet();
   public native void setPushToken(String token);
}
