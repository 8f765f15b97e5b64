/*
 * Manages the connection to a trading server for one account at a time. connectAccount looks up
 * the stored account and resets storage with a full closeStorage and an openStorage for its
 * server. It then connects natively with or without a password and, on success, hands the server
 * name to three static helpers; disconnect reverses this. Subclasses supply the storage hooks and
 * the account lookup. Names come back from native code through MQString buffers that are released
 * after copying.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import net.obrodex.finteza.FintezaConnect;
import net.obrodex.metaaaaaaad.MT4Application;
import net.obrodex.metatrader.tools.MQString;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.metaaaaaaad.types.AccountRecord;
import net.obrodex.mql5.ChatActions;
import net.obrodex.mql5.ChatSession;

public abstract class TerminalNetwork extends TerminalPublisher {
   /**
    * Zero means no account, and getAccountName then returns null; connectAccount sets it and
    * clearBrokerState resets it.
    */
   private long accountId;

   protected TerminalNetwork(Context context) {
      super(context);
      this.accountId = 0L;
   }

   /**
    * Returns 0 when there is no context, no connected network or an unlisted mobile type, and 4
    * for Wi-Fi. It returns 3 for LTE and 2 for the UMTS, HSPA, EVDO and eHRPD types. GPRS, EDGE,
    * CDMA, 1xRTT and iDEN break out of the switch and reach the final return 1. For example, a
    * connected HSDPA network returns 2.
    */
   public static int networkGetConnectionType() {
      Context appContext = _sAppContext;
      if(appContext == null) {
         return 0;
      } else {
         ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
         NetworkInfo activeNetwork = null;
         if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
         }
         if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
               return 4;
            }
            // Zero equals NETWORK_TYPE_UNKNOWN, which is not listed, so a missing TelephonyManager
            // yields 0 even on a connected mobile network.
            int telephonyType = 0;
            if (telephonyManager != null) {
               telephonyType = telephonyManager.getNetworkType();
            }

            switch(telephonyType) {
               case TelephonyManager.NETWORK_TYPE_GPRS:
               case TelephonyManager.NETWORK_TYPE_EDGE:
               case TelephonyManager.NETWORK_TYPE_CDMA:
               case TelephonyManager.NETWORK_TYPE_1xRTT:
               case TelephonyManager.NETWORK_TYPE_IDEN:
                  break;
               case TelephonyManager.NETWORK_TYPE_UMTS:
               case TelephonyManager.NETWORK_TYPE_EVDO_0:
               case TelephonyManager.NETWORK_TYPE_EVDO_A:
               case TelephonyManager.NETWORK_TYPE_HSDPA:
               case TelephonyManager.NETWORK_TYPE_HSUPA:
               case TelephonyManager.NETWORK_TYPE_HSPA:
               case TelephonyManager.NETWORK_TYPE_EVDO_B:
               case TelephonyManager.NETWORK_TYPE_EHRPD:
               case TelephonyManager.NETWORK_TYPE_HSPAP:
                  return 2;
               case TelephonyManager.NETWORK_TYPE_LTE:
                  return 3;
               default:
                  return 0;
            }

            return 1;
         } else {
            return 0;
         }
      }
   }

   /**
    * Tries to initialize the application once when it is not ready, and returns null if it is
    * still not ready; getServerId below follows the same pattern.
    */
   public static String getLastServerName() {
      if (!MT4Application.isReady()) {
         MT4Application.initialize();
      }
      return MT4Application.isReady()?internalNetworkSrvLast():null;
   }

   public static String getServerId() {
      if (!MT4Application.isReady()) {
         MT4Application.initialize();
      }
      return MT4Application.isReady()?internalNetworkSrvid():null;
   }

   /**
    * The buffer is released whether or not the native call filled it, and null is returned when
    * the call fails.
    */
   public String getPointName() {
      String name = null;
      MQString buffer = new MQString();
      if(this.networkPointName(buffer)) {
         name = buffer.toString();
      }

      buffer.release();
      return name;
   }

   public long getAccountId() {
      return this.accountId;
   }

   /**
    * An empty name is treated like a failed lookup and gives null.
    */
   public String getAccountName() {
      if(this.accountId == 0L) {
         return null;
      } else {
         MQString buffer = new MQString();
         String name = null;
         if (this.networkGetAccountName(buffer) && buffer.length() > 0) {
            name = buffer.toString();
         }

         buffer.release();
         return name;
      }
   }

   protected void clearBrokerState() {
      this.accountId = 0L;
      FintezaConnect.setBrokerServerName(null);
      FintezaConnect.setBroker(null, null);
   }

   public boolean connect(long login) {
      return this.connectFirstRun(login, false);
   }

   public boolean connectWithPassword(long login, String password, boolean rememberPassword) {
      return this.connectAccount(login, password, rememberPassword, false);
   }

   /**
    * Returns false without touching storage when the account is unknown, or when no password is
    * saved and none is given; the second case also publishes event 3 with 1 and the account id.
    * Past that point accountId is set and stays set even if the connection fails.
    */
   public boolean connectAccount(long login, String password, boolean rememberPassword, boolean forced) {
      AccountRecord record = this.accountsGet(login);
      if(record == null) {
         return false;
      }
      if(!record.passwordSaved && TextUtils.isEmpty(password)) {
         this.publish(3, 1, (int)record.id);
         return false;
      }
      this.accountId = record.id;
      // Storage is fully closed and then reopened for this account's server and login before the
      // native connect; the boolean from openStorage does not stop the connect.
      this.closeStorage(true);
      this.openStorage(record.serverName, login);
      boolean connected;
      // Reaching here with an empty password means the record has a saved password, so the native
      // overload without one is used.
      if(TextUtils.isEmpty(password)) {
         connected = this.networkInnerConnect(login, rememberPassword, forced);
      } else {
         // only the first 15 characters of the password are passed on
         String trimmed = password.length() > 15 ? password.substring(0, 15) : password;
         MQString buffer = new MQString();
         buffer.assign(trimmed);
         connected = this.networkInnerConnect(login, buffer, rememberPassword, forced);
         buffer.release();
      }
      if(connected) {
         ChatSession.setBrokerServer(record.serverName);
         ChatActions.notifyServer(record.serverName);
         FintezaConnect.setBrokerServerName(record.serverName);
      }
      return connected;
   }

   /**
    * Clears the first-run flag on every call, then connects with no password and rememberPassword
    * set; connect(login) is this call with forced false.
    */
   public boolean connectFirstRun(long login, boolean forced) {
      Settings.putBoolean("Registration.FirstRun", false);
      return this.connectAccount(login, null, true, forced);
   }

   /**
    * A partial disconnect becomes full when the native side reports the password is not stored, so
    * full=false with no stored password leads to closeStorage(true). The native disconnect happens
    * before storage is closed.
    */
   public void disconnect(boolean full) {
      if(!full) {
         full = !this.networkAccountStorePassword();
      }

      this.networkInnerDisconnect();
      this.closeStorage(full);
   }

   public String getServerName() {
      String name = null;
      MQString buffer = new MQString();
      if(this.networkServerName(buffer)) {
         name = buffer.toString();
      }

      buffer.release();
      return name;
   }

   private static native String internalNetworkSrvLast();
   private static native String internalNetworkSrvid();
   private native boolean networkAccountStorePassword();
   private native boolean networkGetAccountName(MQString name);
   private native boolean networkInnerConnect(long login, MQString password, boolean rememberPassword, boolean forced);
   private native boolean networkInnerConnect(long login, boolean rememberPassword, boolean forced);
   private native void networkInnerDisconnect();
   private native boolean networkPointName(MQString name);
   private native boolean networkServerName(MQString name);
   protected abstract AccountRecord accountsGet(long login);
   public final native int networkConnectionState();
   public native String networkLinkId();
   public final native void networkSetAvailable(boolean available);
   /**
    * The overrides in TerminalSelected, TerminalHistory, TerminalNews and TerminalMail each call
    * super first, so their stores open in base-to-derived order.
    */
   protected abstract boolean openStorage(String server, long login);
   protected abstract void closeStorage(boolean full);
}
