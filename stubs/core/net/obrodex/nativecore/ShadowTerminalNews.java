package net.obrodex.nativecore;

import net.obrodex.metaaaaaaad.terminal.TerminalNews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the news base. */
@Implements(TerminalNews.class)
public class ShadowTerminalNews extends ShadowTerminalHistory
{
    @Implementation
    protected boolean newsBaseInitialize(String path)
    {
        return NativeCore.open("news", path);
    }

    @Implementation
    protected void newsBaseShutdown()
    {
        NativeCore.opened.remove("news");
    }
}
