package net.obrodex.nativecore;

import android.content.res.AssetManager;

import net.obrodex.metaaaaaaad.terminal.TerminalMail;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the mail base. */
@Implements(TerminalMail.class)
public class ShadowTerminalMail extends ShadowTerminalObject
{
    @Implementation
    protected boolean mailBaseInitialize(String path, long login, String language, AssetManager assets)
    {
        return NativeCore.open("mail", path);
    }

    @Implementation
    protected void mailBaseShutdown()
    {
        NativeCore.opened.remove("mail");
    }
}
