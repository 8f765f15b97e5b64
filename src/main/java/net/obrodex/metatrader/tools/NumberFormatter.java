package net.obrodex.metatrader.tools;

import java.util.Locale;

/**
 * Numbers with a '.' decimal point, chart periods by short name, and UTC dates from milliseconds
 * since the epoch.
 */
public class NumberFormatter {
    /**
     * format() flag: thousands grouped with spaces, e.g. 1 234 567.89.
     */
    public static final int GROUP_THOUSANDS = 1;

    private static final int[] PERIOD_MINUTES = {1, 5, 15, 30, 60, 240, 1440, 10080, 43200};
    private static final String[] PERIOD_NAMES = {"M1", "M5", "M15", "M30", "H1", "H4", "D1", "W1", "MN"};

    /**
     * Appends the name of a period given in minutes (60 gives "H1"). Any other value throws
     * ArrayIndexOutOfBoundsException, which the chart period list catches.
     */
    public static void appendPeriod(StringBuilder sb, int minutes) {
        int i = PERIOD_MINUTES.length - 1;
        while (i >= 0 && PERIOD_MINUTES[i] != minutes) i--;
        sb.append(PERIOD_NAMES[i]);
    }

    public static String formatPeriod(int minutes) {
        StringBuilder sb = new StringBuilder();
        appendPeriod(sb, minutes);
        return sb.toString();
    }

    /**
     * The value with digits decimals (none when digits is negative); flags 0 or GROUP_THOUSANDS.
     */
    public static String format(double value, int digits, int flags) {
        boolean group = (flags & GROUP_THOUSANDS) != 0;
        String s = String.format(Locale.US, (group ? "%,." : "%.") + Math.max(digits, 0) + "f", value);
        return group ? s.replace(',', ' ') : s;
    }

    public static String formatMoney(double value, int digits) {
        return format(value, digits, GROUP_THOUSANDS);
    }

    /**
     * e.g. 2024.03.15
     */
    public static String formatDate(long millis) {
        return RecordUtils.formatTime("yyyy.MM.dd", millis);
    }

    /**
     * e.g. 2024.03.15 14:05
     */
    public static String formatDateTime(long millis) {
        return RecordUtils.formatTime("yyyy.MM.dd HH:mm", millis);
    }
}
