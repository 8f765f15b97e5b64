// Stand-in for the analytics SDK, which can't be had here. It sends nothing: it keeps the broker
// server name it is given and the events pushed, for tests to read back.
package net.obrodex.finteza;

import java.util.ArrayList;
import java.util.List;

public final class FintezaConnect {
    private static final List<String> events = new ArrayList<>();
    private static String brokerServerName;

    private FintezaConnect() {
    }

    public static synchronized void setBrokerServerName(String name) {
        brokerServerName = name;
    }

    public static void setBroker(String name, String server) {
    }

    public static synchronized void pushEventOur(String event) {
        events.add(event);
    }

    public static synchronized String getBrokerServerName() {
        return brokerServerName;
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
