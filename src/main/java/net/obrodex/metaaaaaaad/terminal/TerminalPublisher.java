/*
 * Gives the terminal classes instance and static entry points to the event bus. Each method
 * forwards its arguments unchanged to static methods of Publisher, so subscriptions and events are
 * not held per instance.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

public abstract class TerminalPublisher extends TerminalNative {
   protected TerminalPublisher(Context context) {
      super(context);
   }

   /**
    * Lets callers check for an existing registration before subscribing;
    * TerminalHistory.openStorage uses it to avoid subscribing twice.
    */
   public static boolean hasHandler(short id, EventListener listener) {
      return Publisher.hasHandler(id, listener);
   }

   public static void pumpMessage(int id, int param1, int param2, Object data) {
      Publisher.pumpMessage(id, param1, param2, data);
   }

   public void publish(int id) {
      Publisher.publish(id);
   }

   public void publish(int id, int param1, int param2) {
      Publisher.publish(id, param1, param2);
   }

   /**
    * Same call as the four-argument Publisher.publish, named apart from publish(int, int, int).
    */
   public void publishWithObject(int id, int param1, int param2, Object data) {
      Publisher.publish(id, param1, param2, data);
   }

   public void subscribe(short id, EventListener listener) {
      Publisher.subscribe(id, listener);
   }

   public void unsubscribe(short id, EventListener listener) {
      Publisher.unsubscribe(id, listener);
   }
}
