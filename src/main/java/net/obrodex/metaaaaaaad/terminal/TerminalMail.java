/*
 * Adds the mail store to the storage chain. After the parent opens, it initializes a native mail
 * base from a per-login file with the current language and the application's assets. That base is
 * shut down when mail is closed or news is released, and mail contents are read and written
 * through native methods.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;

import net.obrodex.metatrader.tools.LocaleUtils;
import net.obrodex.metatrader.tools.MQString;
import net.obrodex.metatrader.tools.StoragePaths;
import net.obrodex.metaaaaaaad.types.MailAddress;
import net.obrodex.metaaaaaaad.types.MailMessage;

public class TerminalMail extends TerminalObject {
   public TerminalMail(Context context) {
      super(context);
   }

   /**
    * Acts only after the parent's closeMail succeeds: it deletes the mail directory for that
    * server and login, shuts the native mail base and returns true. If the parent fails it does
    * nothing and returns false.
    */
   @Override
   public boolean closeMail(String server, long login) {
      boolean ret = false;
      if(super.closeMail(server, login)) {
         StringBuilder mailDir = StoragePaths.getMailDir(server, login);
         if(mailDir != null) {
            StoragePaths.deleteFile(new File(mailDir.toString()));
         }

         this.mailBaseShutdown();
         ret = true;
      }

      return ret;
   }

   @Override
   public boolean openStorage(String server, long login) {
      if(!super.openStorage(server, login)) {
         return false;
      } else {
         StringBuilder mailDir = StoragePaths.getMailDir(server);
         if(mailDir == null) {
            return false;
         } else {
            // The file is the mail directory plus "<login>.dat", and the server parameter is
            // reused to hold that path.
            server = mailDir.append(login).append(".dat").toString();
            String language = LocaleUtils.getLanguage();
            Context appContext = _sAppContext;
            // With no application context the native base gets null assets instead of the call
            // failing here.
            AssetManager assets = null;
            if(appContext != null) {
               assets = appContext.getAssets();
            }

            return this.mailBaseInitialize(server, login, language, assets);
         }
      }
   }

   /**
    * The parent's release runs first, then the mail base is shut down as well.
    */
   @Override
   public void releaseNews(Context context) {
      super.releaseNews(context);
      this.mailBaseShutdown();
   }

   private native boolean mailBaseInitialize(String path, long login, String language, AssetManager assets);
   private native void mailBaseShutdown();
   public native MailAddress mailAddressGet(int index);
   public native int mailAddressTotal();
   public native boolean mailDelete(long id);
   public native void mailDeleteAll();
   public native MailMessage mailGetById(long id);
   public native boolean mailIsMailEnabled();
   public native boolean mailSend(long replyId, MQString recipient, String subject, MQString text, int type);
   public native boolean mailSetReaded(long id);
   public native int mailTotal();
   public native int mailUnreadCount();
   public native MailMessage mailViewGet(int index);
   public native Object mailViewGetText(long id);
}
