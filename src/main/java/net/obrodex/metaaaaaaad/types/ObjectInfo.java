package net.obrodex.metaaaaaaad.types;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A chart object: its name, type, and one anchor point (time, price).
 */
public class ObjectInfo {
   public String name;
   public int    type;
   public long   time;
   public double price;

   /**
    * Little-endian: name length and UTF-8 bytes, type, time, price.
    */
   public byte[] toBytes() {
      byte[] text = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
      return ByteBuffer.allocate(24 + text.length).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(text.length).put(text).putInt(type).putLong(time).putDouble(price).array();
   }
}
