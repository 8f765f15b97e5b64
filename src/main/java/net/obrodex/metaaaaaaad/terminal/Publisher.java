package net.obrodex.metaaaaaaad.terminal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide event bus. Listeners subscribe by a short event id; publish() delivers on the
 * calling thread, pumpMessage() (the core's way in) on the main thread.
 */
public final class Publisher {
   private static final int HISTORY_EVENT = 3001;
   private static final Map<Short, List<EventListener>> listeners = new HashMap<>();

   private Publisher() {
   }

   /**
    * A listener is held once per id; subscribing it again changes nothing.
    */
   public static void subscribe(short id, EventListener listener) {
      synchronized (listeners) {
         List<EventListener> list = listeners.get(id);
         if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
         }
         if (!list.contains(listener)) {
            list.add(listener);
         }
      }
   }

   public static void unsubscribe(short id, EventListener listener) {
      synchronized (listeners) {
         List<EventListener> list = listeners.get(id);
         if (list != null && list.remove(listener) && list.isEmpty()) {
            listeners.remove(id);
         }
      }
   }

   public static boolean hasHandler(short id, EventListener listener) {
      synchronized (listeners) {
         List<EventListener> list = listeners.get(id);
         return list != null && list.contains(listener);
      }
   }

   public static void publish(int id) {
      publish(id, 0, 0, null);
   }

   public static void publish(int id, int param1, int param2) {
      publish(id, param1, param2, null);
   }

   /**
    * Calls each subscriber of id with the two ints and the data: onHistoryChanged for 3001,
    * onEvent for the others. Works on a copy, since listeners unsubscribe while being called; one
    * removed by an earlier listener of the same round is skipped.
    */
   public static void publish(int id, int param1, int param2, Object data) {
      short key = (short)id;
      EventListener[] targets;
      synchronized (listeners) {
         List<EventListener> list = listeners.get(key);
         if (list == null) {
            return;
         }
         targets = list.toArray(new EventListener[0]);
      }
      for (EventListener listener : targets) {
         if (!hasHandler(key, listener)) {
            continue;
         }
         if (id == HISTORY_EVENT) {
            listener.onHistoryChanged(param1, param2, data);
         } else {
            listener.onEvent(param1, param2, data);
         }
      }
   }

   /**
    * Events raised by the core, from any thread: delivered at once on the main thread, posted to
    * it otherwise.
    */
   public static void pumpMessage(final int id, final int param1, final int param2, final Object data) {
      Looper main = Looper.getMainLooper();
      if (Looper.myLooper() == main) {
         publish(id, param1, param2, data);
      } else {
         new Handler(main).post(() -> publish(id, param1, param2, data));
      }
   }

   /**
    * Drops every subscription; a newly created Terminal starts with an empty bus.
    */
   static void clear() {
      synchronized (listeners) {
         listeners.clear();
      }
   }
}
