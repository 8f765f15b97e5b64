/*
 * Tests the shared Terminal against NativeCore: logging in and out, account info, the network
 * type, selected symbols, chart objects, and the mail and news bases. setUp resets NativeCore and
 * adds one server, Demo-Server with id "7", access point "Access EU" and symbols EURUSD and
 * GBPUSD, plus account 1001 with password secret. It also clears the broker server held by
 * ChatSession and FintezaConnect. NativeCore.openedPath tells which file or folder the core has
 * open for a kind, or null when none, and most tests check these paths after connect, disconnect
 * and close calls.
 */
package net.obrodex.metaaaaaaad.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obrodex.finteza.FintezaConnect;
import net.obrodex.metaaaaaaad.types.ObjectInfo;
import net.obrodex.metaaaaaaad.types.SelectedRecord;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.metatrader.tools.StoragePaths;
import net.obrodex.mql5.ChatService;
import net.obrodex.mql5.ChatSession;
import net.obrodex.nativecore.NativeCore;
import net.obrodex.trading.ui.charts.SelectedRecordAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Log-in, log-out, account info, selected symbols, chart objects and the mail and news bases on the Terminal the
 * application created, over the native core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TerminalTest
{
    private static final String SERVER = "Demo-Server";
    /**
     * JUnit makes a new instance per test method, so the list starts empty in each test.
     */
    private final List<String>  events = new ArrayList<>();
    private Terminal            terminal;

    @Before
    public void setUp()
    {
        NativeCore.reset();
        NativeCore.addServer(SERVER, "7", "Access EU", "EURUSD", "GBPUSD");
        NativeCore.addAccount(1001, "secret", SERVER, "Ann Owner");
        // The login tests expect these to be null until a login succeeds, so they are cleared
        // first.
        ChatSession.setBrokerServer(null);
        FintezaConnect.setBrokerServerName(null);
        terminal = Terminal.getInstance();
    }

    private static String opened(String kind)
    {
        return NativeCore.openedPath(kind);
    }

    private static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Records each event as id:param1:param2:data:whether an object of that name exists then. */
    private void listen(int id)
    {
        terminal.subscribe((short) id, new EventListener()
        {
            @Override
            public void onEvent(int param1, int param2, Object data)
            {
                // hasObject runs while the event is handled, so the last part shows whether the
                // object still existed at publish time; null data gives "null" and false, as in
                // "3:1:1001:null:false".
                events.add(id + ":" + param1 + ":" + param2 + ":" + data + ":" + NativeCore.hasObject((String) data));
            }
        });
    }

    private List<String> selectedSymbols()
    {
        // A freshly reloaded adapter reads the terminal's current selection, so each call reflects
        // the account connected at that moment.
        SelectedRecordAdapter adapter = new SelectedRecordAdapter(app());
        adapter.reload();
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) symbols.add(((SelectedRecord) adapter.getItem(i)).text);
        return symbols;
    }

    @Test
    public void logInOpensTheAccountsStorageAndHandsItsServerOn()
    {
        // false means the password is not kept.
        assertTrue(terminal.connectWithPassword(1001, "secret", false));
        assertEquals(1001, terminal.getAccountId());
        // The selected file is kept per server and login, the history folder per server only, and
        // the indicators file is shared by all.
        assertTrue(opened("selected").endsWith("/files/bases/Demo-Server/1001/selected.dat"));
        assertTrue(opened("history").endsWith("/files/bases/Demo-Server/history/"));
        assertTrue(opened("indicators").endsWith("/files/indicator.dat"));
        // A successful login hands the server name to the chat session, the chat service and
        // FintezaConnect.
        assertEquals(SERVER, ChatSession.getBrokerServer());
        assertEquals(SERVER, ChatService.getBrokerServer());
        assertEquals(SERVER, FintezaConnect.getBrokerServerName());
    }

    @Test
    public void wrongPasswordOrUnknownLoginFails()
    {
        assertFalse(terminal.connectWithPassword(1001, "wrong", true));
        assertFalse(terminal.connectWithPassword(2002, "secret", true));
        // Neither failure, the wrong password or the unknown login, sets a server name anywhere.
        assertNull(terminal.getServerName());
        assertNull(ChatSession.getBrokerServer());
        assertNull(FintezaConnect.getBrokerServerName());
    }

    @Test
    public void noPasswordGivenNorSavedPublishesEvent3AndChangesNothingButTheFirstRunFlag()
    {
        Settings.putBoolean("Registration.FirstRun", true);
        listen(3);
        // With no password given and none saved, connect publishes event 3 with param1 1, param2
        // the login and no data, and opens nothing.
        assertFalse(terminal.connect(1001));
        assertEquals(Arrays.asList("3:1:1001:null:false"), events);
        assertEquals(0, terminal.getAccountId());
        assertNull(opened("selected"));
        // The flag is read straight from the default preferences file with a default of true, so
        // false means the connect attempt rewrote it.
        assertFalse(app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("Registration.FirstRun", true));
    }

    @Test
    public void passwordIsCutTo15Characters()
    {
        NativeCore.addAccount(1002, "123456789012345", SERVER, "Bob");
        // The stored password is exactly 15 characters, and a longer one that starts with it still
        // logs in, so only the first 15 count: "123456789012345-and-more" becomes
        // "123456789012345".
        assertTrue(terminal.connectWithPassword(1002, "123456789012345-and-more", false));
    }

    @Test
    public void rememberedPasswordConnectsWithoutOneAndStorageStaysOverAPartialDisconnect()
    {
        assertTrue(terminal.connectWithPassword(1001, "secret", true));
        // After a remembered login, disconnect(false) drops the link but keeps the storage open,
        // and connect then needs no password.
        terminal.disconnect(false);
        assertNull(terminal.getServerName());
        assertNotNull(opened("selected"));
        assertTrue(terminal.connect(1001));
        assertEquals(SERVER, terminal.getServerName());
    }

    @Test
    public void disconnectClosesTheLinkAndTheStorageFullyWhenAskedOrThePasswordIsNotStored()
    {
        // Pass one remembers the password and disconnects fully; pass two keeps no password and
        // disconnects partly. Both end with the link and the selected and history storage closed.
        for (boolean full : new boolean[] { true, false })
        {
            terminal.connectWithPassword(1001, "secret", full);
            terminal.disconnect(full);
            assertNull(terminal.getServerName());
            assertNull(opened("selected"));
            assertNull(opened("history"));
        }
    }

    @Test
    public void accountInfoComesFromTheConnectedAccount()
    {
        assertNull(terminal.getServerName());
        assertNull(terminal.getAccountName());
        assertNull(Terminal.getLastServerName());
        terminal.connectWithPassword(1001, "secret", false);
        assertEquals(SERVER, terminal.getServerName());
        assertEquals("Ann Owner", terminal.getAccountName());
        // The point name is the server's access point, and getServerId is its id string.
        assertEquals("Access EU", terminal.getPointName());
        assertEquals(SERVER, Terminal.getLastServerName());
        assertEquals("7", Terminal.getServerId());
    }

    @Test
    public void connectionTypeFollowsTheActiveNetwork()
    {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Each row is the network type, the mobile subtype and the expected result: Wi-Fi gives 4
        // whatever the subtype, LTE 3, UMTS 2, EDGE 1, and NR 0, the same as no active network.
        int[][] cases = { { ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE, 4 },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 3 },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 2 },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 1 },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, 0 } };
        for (int[] c : cases)
        {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(telephony).setNetworkType(c[1]);
            assertEquals(c[2], Terminal.networkGetConnectionType());
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, Terminal.networkGetConnectionType());
    }

    @Test
    public void anOfferedSymbolIsSelectedSavedAndKeptOverAReconnect() throws Exception
    {
        terminal.connectWithPassword(1001, "secret", true);
        // Only symbols the server offers can be selected: GBPUSD is offered, XAUUSD is not.
        assertTrue(terminal.addSelected("GBPUSD"));
        assertFalse(terminal.addSelected("XAUUSD"));
        terminal.save();
        // save() writes the selection into the opened selected.dat, where the symbol appears as
        // text.
        assertTrue(new String(Files.readAllBytes(Paths.get(opened("selected")))).contains("GBPUSD"));
        terminal.disconnect(true);
        assertTrue(terminal.connect(1001));
        // After a full disconnect the remembered password reconnects, and the selection read back
        // holds just GBPUSD.
        assertEquals(Arrays.asList("GBPUSD"), selectedSymbols());
    }

    @Test
    public void switchingAccountsClosesTheFirstAccountsStorageAndOpensTheSecondsServerFolders()
    {
        NativeCore.addServer("Live", "8", "Access US", "EURUSD");
        NativeCore.addAccount(2002, "pass", "Live", "Cy");
        terminal.connectWithPassword(1001, "secret", true);
        terminal.addSelected("GBPUSD");
        assertTrue(terminal.connectWithPassword(2002, "pass", true));
        assertTrue(opened("selected").endsWith("/bases/Live/2002/selected.dat"));
        // Live offers only EURUSD, so the new account's selection starts empty and GBPUSD is
        // refused there.
        assertEquals(Arrays.asList(), selectedSymbols());
        assertFalse(terminal.addSelected("GBPUSD"));
        // No save() is called, yet GBPUSD is back for 1001 after switching, so the switch keeps
        // the first account's selection.
        assertTrue(terminal.connect(1001));
        assertEquals(Arrays.asList("GBPUSD"), selectedSymbols());
    }

    @Test
    public void deletingAnObjectPublishes7000BeforeItIsDeleted()
    {
        listen(7000);
        ObjectInfo info = new ObjectInfo();
        info.name = "Trend";
        // updateObject creates the object when none has that name.
        assertTrue(terminal.updateObject("Trend", info));
        assertTrue(terminal.deleteObject("Trend"));
        assertFalse(NativeCore.hasObject("Trend"));
        assertFalse(terminal.deleteObject("Trend"));
        // Event 7000 comes on each deleteObject call, before the deletion: the first sees Trend
        // still present, and the second, on a missing object, still publishes though it returns
        // false.
        assertEquals(Arrays.asList("7000:0:0:Trend:true", "7000:0:0:Trend:false"), events);
    }

    @Test
    public void updateRefusesAnEmptyNameOrNoInfo()
    {
        ObjectInfo info = new ObjectInfo();
        assertFalse(terminal.updateObject("", info));
        assertFalse(terminal.updateObject(null, info));
        assertFalse(terminal.updateObject("Trend", null));
        assertFalse(NativeCore.hasObject("") || NativeCore.hasObject(null) || NativeCore.hasObject("Trend"));
    }

    @Test
    public void mailAndNewsBasesArePerLoginAndCloseMailRemovesThatLoginsFolder() throws Exception
    {
        terminal.connectWithPassword(1001, "secret", true);
        assertTrue(opened("news").endsWith("/files/bases/Demo-Server/news/1001.dat"));
        assertTrue(opened("mail").endsWith("/files/bases/Demo-Server/mail/1001.dat"));
        File mine = new File(StoragePaths.getMailDir(SERVER, 1001).append("letter.txt").toString());
        File other = new File(StoragePaths.getMailDir(SERVER, 1002).toString());
        // createNewFile succeeds only inside an existing folder, so the login's mail folder exists
        // by here.
        assertTrue(mine.createNewFile());
        // An empty server name is refused, and the mail base stays open.
        assertFalse(terminal.closeMail("", 1001));
        assertNotNull(opened("mail"));
        assertTrue(terminal.closeMail(SERVER, 1001));
        // Closing removes the login's mail folder with the file inside, but not login 1002's
        // folder.
        assertFalse(mine.getParentFile().exists());
        assertTrue(other.isDirectory());
        assertNull(opened("mail"));
        terminal.releaseNews(app());
        assertNull(opened("news"));
    }
}
