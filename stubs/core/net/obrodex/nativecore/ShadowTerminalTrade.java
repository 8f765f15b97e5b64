package net.obrodex.nativecore;

import net.obrodex.metaaaaaaad.terminal.TerminalTrade;

import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the trade history of the connected account. */
@Implements(TerminalTrade.class)
public class ShadowTerminalTrade extends ShadowTerminalSelected
{
}
