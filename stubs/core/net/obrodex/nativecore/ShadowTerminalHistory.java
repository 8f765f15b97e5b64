package net.obrodex.nativecore;

import java.io.File;

import net.obrodex.metaaaaaaad.terminal.TerminalHistory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the history, indicator, chart and object bases. */
@Implements(TerminalHistory.class)
public class ShadowTerminalHistory extends ShadowTerminalTrade
{
    @Implementation
    protected boolean initialize(int memoryBudget, String path)
    {
        if (memoryBudget <= 0 || !new File(path).isDirectory()) return false;
        NativeCore.opened.put("history", path);
        return true;
    }

    @Implementation
    protected boolean initializeIndicators(String path)
    {
        return NativeCore.open("indicators", path);
    }

    @Implementation
    protected boolean initializeObjects()
    {
        return NativeCore.opened.containsKey("history");
    }

    @Implementation
    protected boolean loadChart(String path)
    {
        if (!new File(path).isFile()) return false;
        NativeCore.opened.put("charts", path);
        return true;
    }

    @Implementation
    protected void shutdown(boolean full)
    {
        if (!full) return;
        NativeCore.opened.remove("history");
        NativeCore.opened.remove("indicators");
        NativeCore.opened.remove("charts");
        NativeCore.objects.clear();
    }
}
