package net.obrodex.nativecore;

import net.obrodex.metaaaaaaad.terminal.TerminalNetwork;
import net.obrodex.metatrader.tools.MQString;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the trade-server link (see NativeCore). */
@Implements(TerminalNetwork.class)
public class ShadowTerminalNetwork extends ShadowTerminalNative
{
    @Implementation
    protected static String internalNetworkSrvLast()
    {
        return NativeCore.lastServer == null ? null : NativeCore.lastServer.name;
    }

    @Implementation
    protected static String internalNetworkSrvid()
    {
        return NativeCore.lastServer == null ? null : NativeCore.lastServer.id;
    }

    @Implementation
    protected boolean networkAccountStorePassword()
    {
        return NativeCore.connected != null && NativeCore.connected.passwordSaved;
    }

    @Implementation
    protected boolean networkGetAccountName(MQString name)
    {
        if (NativeCore.connected == null) return false;
        name.assign(NativeCore.connected.owner);
        return true;
    }

    @Implementation
    protected boolean networkInnerConnect(long login, MQString password, boolean rememberPassword, boolean forced)
    {
        NativeCore.connected = null; // a connect attempt drops the current link
        NativeCore.Account account = NativeCore.accounts.get(login);
        if (account == null || !account.password.equals(password.toString())) return false;
        account.passwordSaved = rememberPassword;
        return connect(account);
    }

    @Implementation
    protected boolean networkInnerConnect(long login, boolean rememberPassword, boolean forced)
    {
        NativeCore.connected = null;
        NativeCore.Account account = NativeCore.accounts.get(login);
        return account != null && account.passwordSaved && connect(account);
    }

    private static boolean connect(NativeCore.Account account)
    {
        NativeCore.connected = account;
        NativeCore.lastServer = account.server;
        return true;
    }

    @Implementation
    protected void networkInnerDisconnect()
    {
        NativeCore.connected = null;
    }

    @Implementation
    protected boolean networkPointName(MQString name)
    {
        if (NativeCore.connected == null) return false;
        name.assign(NativeCore.connected.server.accessPoint);
        return true;
    }

    @Implementation
    protected boolean networkServerName(MQString name)
    {
        if (NativeCore.connected == null) return false;
        name.assign(NativeCore.connected.server.name);
        return true;
    }
}
