package net.obrodex.nativecore;

import net.obrodex.metaaaaaaad.terminal.TerminalNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: TerminalNative's natives (see NativeCore). */
@Implements(TerminalNative.class)
public class ShadowTerminalNative
{
    @Implementation
    protected boolean initialize()
    {
        return true;
    }
}
