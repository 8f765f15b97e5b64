package net.obrodex.metaaaaaaad.terminal;

/**
 * A Publisher subscriber. Both methods are empty defaults: the history event 3001 arrives through
 * onHistoryChanged, every other event through onEvent.
 */
public interface EventListener {
   default void onEvent(int param1, int param2, Object data) {
   }

   default void onHistoryChanged(int param1, int param2, Object data) {
   }
}
