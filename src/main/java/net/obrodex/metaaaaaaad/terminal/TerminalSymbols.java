package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

/**
 * Symbols layer: the symbols a server offers are held by the core; TerminalSelected above keeps
 * the ones chosen from them.
 */
public abstract class TerminalSymbols extends TerminalAccounts {
   protected TerminalSymbols(Context context) {
      super(context);
   }
}
