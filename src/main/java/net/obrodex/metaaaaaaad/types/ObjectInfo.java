package net.obrodex.metaaaaaaad.types;

import java.nio.charset.StandardCharsets;

/**
 * A chart object, known by its name.
 */
public class ObjectInfo {
   public String name;

   /**
    * The name in UTF-8; none without a name.
    */
   public byte[] toBytes() {
      return name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
   }
}
