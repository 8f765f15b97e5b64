package net.obrodex.nativecore;

import net.obrodex.metaaaaaaad.terminal.TerminalAccounts;
import net.obrodex.metaaaaaaad.types.AccountRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the accounts it knows. */
@Implements(TerminalAccounts.class)
public class ShadowTerminalAccounts extends ShadowTerminalNetwork
{
    @Implementation
    protected AccountRecord accountsGet(long login)
    {
        NativeCore.Account account = NativeCore.accounts.get(login);
        if (account == null) return null;
        AccountRecord record = new AccountRecord();
        record.id = account.login;
        record.serverName = account.server.name;
        record.passwordSaved = account.passwordSaved;
        return record;
    }

    /** The account's bases are visible while its selected base is open. */
    @Implementation
    protected boolean accountsIsBasesVisible()
    {
        return NativeCore.opened.containsKey("selected");
    }

    /** A six-digit code from the connected login and the current 30-second step. */
    @Implementation
    protected int accountsOTPGet()
    {
        if (NativeCore.connected == null) return 0;
        long step = System.currentTimeMillis() / 30000L;
        return (int) (Math.abs((NativeCore.connected.login * 31L + step) * 2654435761L) % 1000000L);
    }

    @Implementation
    protected void setPushToken(String token)
    {
        NativeCore.pushToken = token;
    }
}
