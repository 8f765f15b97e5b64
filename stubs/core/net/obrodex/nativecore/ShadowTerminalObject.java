package net.obrodex.nativecore;

import net.obrodex.metaaaaaaad.terminal.TerminalObject;
import net.obrodex.metaaaaaaad.types.ObjectInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the chart objects, kept by name. */
@Implements(TerminalObject.class)
public class ShadowTerminalObject extends ShadowTerminalNews
{
    @Implementation
    protected boolean internalObjectDelete(String name)
    {
        return NativeCore.objects.remove(name) != null;
    }

    @Implementation
    protected boolean objectUpdate(String name, ObjectInfo info, byte[] data)
    {
        NativeCore.objects.put(name, data);
        return true;
    }
}
