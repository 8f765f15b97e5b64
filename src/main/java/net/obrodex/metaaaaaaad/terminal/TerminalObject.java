/*
 * Adds chart object handling on top of the news storage. Deletion publishes event 7000 with the
 * object name before the native delete. Updates are checked and sent together with the object's
 * serialized bytes, while queries, selection and hit tests are native.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

import java.util.List;

import net.obrodex.metaaaaaaad.types.ObjectInfo;
import net.obrodex.metaaaaaaad.types.ObjectInfoLight;

public class TerminalObject extends TerminalNews {
   public TerminalObject(Context context) {
      super(context);
   }

   public boolean deleteObject(String name) {
      // Published before the native delete and whatever its result, so listeners are notified even
      // when deletion fails.
      this.publishWithObject(7000, 0, 0, name);
      return this.internalObjectDelete(name);
   }

   public boolean updateObject(String name, ObjectInfo info) {
      // A null or empty name or null info returns false without calling native code; otherwise
      // both the info object and info.toBytes() are passed.
      if(name != null && !name.isEmpty() && info != null) {
         return this.objectUpdate(name, info, info.toBytes());
      } else {
         return false;
      }
   }

   private native boolean internalObjectDelete(String name);
   private native boolean objectUpdate(String name, ObjectInfo info, byte[] data);
   public native ObjectInfo objectDefaultGet(String name);
   public native ObjectInfo objectInfoGet(String name);
   public native boolean objectSelect(int index);
   public native int objectSelected();
   public native String objectTapTest(float x, float y);
   public native boolean objectValidateName(String name);
   public native boolean objectsInfoGet(List<ObjectInfoLight> objects);
}
