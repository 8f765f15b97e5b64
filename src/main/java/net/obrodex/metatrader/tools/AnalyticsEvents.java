/*
 * Sends view and window analytics events through FintezaConnect as one string: the category, a
 * space, then the constant's label. Each track call first asks isTrackingEnabled, which as written
 * returns false, so track returns before pushing anything.
 */
package net.obrodex.metatrader.tools;

import net.obrodex.finteza.FintezaConnect;

public class AnalyticsEvents {

    private static boolean isTrackingEnabled() {
        return false;
    }

    /**
     * Joins name and value with one space, so View and Symbols become "View Symbols".
     */
    private static void pushEvent(String eventName, String eventValue) {
        FintezaConnect.pushEventOur(eventName + " " + eventValue);
    }

    public enum ViewEvent {
        SYMBOLS("Symbols"),
        MARKET_WATCH("MarketWatch");

        private String label;

        ViewEvent(String label) {
            this.label = label;
        }

        public void track() {
            if (!isTrackingEnabled())
                return;
            pushEvent("View", label);
        }
    }

    public enum WindowEvent {
        JOURNAL("Journal"),
        TRADE("Trade"),
        MAIL("Mail"),
        HISTORY("History"),
        NEWS("News");

        private String label;

        WindowEvent(String label) {
            this.label = label;
        }

        public void track() {
            if (!isTrackingEnabled())
                return;
            pushEvent("Window", label);
        }
    }

}
