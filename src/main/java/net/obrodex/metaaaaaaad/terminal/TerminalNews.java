/*
 * Adds the news store. After the parent opens storage, a native news base is initialized from a
 * per-login file in the server's news directory. It is saved along with the parent's data on save
 * and shut down on releaseNews.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

import java.util.List;

import net.obrodex.metatrader.tools.StoragePaths;
import net.obrodex.metaaaaaaad.types.NewsCategory;
import net.obrodex.metaaaaaaad.types.NewsMessage;

public class TerminalNews extends TerminalNotifications {
   public TerminalNews(Context context) {
      super(context);
   }

   /**
    * The parent's data is saved first, then the news base.
    */
   @Override
   public void save() {
      super.save();
      this.newsSave();
   }

   @Override
   public boolean openStorage(String server, long login) {
      if(!super.openStorage(server, login)) {
         return false;
      } else {
         StringBuilder newsDir = StoragePaths.getNewsDir(server);
         if(newsDir == null) {
            return false;
         } else {
            // The server parameter is reused to hold the file path; for example, login 12345 gives
            // "12345.dat" appended to the news directory.
            server = newsDir.append(login).append(".dat").toString();
            return this.newsBaseInitialize(server);
         }
      }
   }

   /**
    * The parent's release runs first, then the news base is shut down.
    */
   @Override
   public void releaseNews(Context context) {
      super.releaseNews(context);
      this.newsBaseShutdown();
   }

   private native boolean newsBaseInitialize(String path);
   public native boolean newsAddToFavorites(long id);
   protected native void newsBaseShutdown();
   public native boolean newsBodyGet(long id);
   public native Object newsBodyGetText(long id);
   public native boolean newsDelete(long id);
   public native void newsDeleteAll();
   public native int newsFavoritesCount();
   public final native boolean newsGetByCategoriesOrFavorites(int category, List<NewsMessage> messages);
   public final native boolean newsGetCategories(int language, List<NewsCategory> categories);
   public native boolean newsNeedFavorites();
   public native boolean newsRemoveFromFavorites(long id);
   public native boolean newsSave();
   public native boolean newsSetCategories(List<NewsCategory> categories);
   public native void newsShowFavorites(boolean show);
   public final native int newsTotal();
   public native void setReaded(long id);
}
