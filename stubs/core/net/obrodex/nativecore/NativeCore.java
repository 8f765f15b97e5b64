package net.obrodex.nativecore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.obrodex.metaaaaaaad.types.TradeRecord;

/**
 * Stand-in for the native core (trading engine and trade-server link), which can't be had here.
 * It holds what a trade server and the terminal would: servers with the symbols they offer,
 * accounts, each account's deals, and the terminal's open bases. The shadows beside it serve the
 * Terminal classes' natives from this data. Tests and the start example put the server side in.
 */
public final class NativeCore
{
    static final class Server
    {
        final String       name;
        final String       id;
        final String       accessPoint;
        final List<String> symbols = new ArrayList<>();

        Server(String name, String id, String accessPoint)
        {
            this.name = name;
            this.id = id;
            this.accessPoint = accessPoint;
        }
    }

    static final class Account
    {
        final long              login;
        final String            password;
        final Server            server;
        final String            owner;
        final List<TradeRecord> deals = new ArrayList<>();
        boolean                 passwordSaved;

        Account(long login, String password, Server server, String owner)
        {
            this.login = login;
            this.password = password;
            this.server = server;
            this.owner = owner;
        }
    }

    static final Map<String, Server> servers  = new LinkedHashMap<>();
    static final Map<Long, Account>  accounts = new LinkedHashMap<>();
    /** Bases the terminal opened, by kind ("selected", "history", "news", "mail"...), as paths. */
    static final Map<String, String> opened   = new HashMap<>();
    static final List<String>        selected = new ArrayList<>();
    static final Map<String, byte[]> objects  = new HashMap<>();
    static Account                   connected;
    static Server                    lastServer;
    static String                    pushToken;

    private NativeCore() { }

    public static void reset()
    {
        servers.clear();
        accounts.clear();
        opened.clear();
        selected.clear();
        objects.clear();
        connected = null;
        lastServer = null;
        ShadowTerminalHistory.resetChart();
        ShadowTerminalTrade.reset();
    }

    public static void addServer(String name, String id, String accessPoint, String... symbols)
    {
        Server server = new Server(name, id, accessPoint);
        for (String symbol : symbols) server.symbols.add(symbol);
        servers.put(name, server);
    }

    public static void addAccount(long login, String password, String serverName, String owner)
    {
        accounts.put(login, new Account(login, password, servers.get(serverName), owner));
    }

    public static void addDeal(long login, TradeRecord deal)
    {
        accounts.get(login).deals.add(deal);
    }

    /** The push token the terminal last handed to the core (null when cleared). */
    public static String pushToken()
    {
        return pushToken;
    }

    /** The path the terminal opened for a base kind, or null while it is closed. */
    public static String openedPath(String kind)
    {
        return opened.get(kind);
    }

    public static boolean hasObject(String name)
    {
        return objects.containsKey(name);
    }

    /** Opens a base file: its folder must exist; the file is created when missing. */
    static boolean open(String kind, String path)
    {
        File file = new File(path);
        if (path.isEmpty() || !file.getAbsoluteFile().getParentFile().isDirectory()) return false;
        try
        {
            if (!file.exists() && !file.createNewFile()) return false;
        }
        catch (IOException e)
        {
            return false;
        }
        opened.put(kind, path);
        return true;
    }

    static List<String> readLines(String path)
    {
        try
        {
            return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            return new ArrayList<>();
        }
    }

    static void writeLines(String path, List<String> lines)
    {
        try
        {
            Files.write(new File(path).toPath(), lines, StandardCharsets.UTF_8);
        }
        catch (IOException ignored)
        {
        }
    }
}
