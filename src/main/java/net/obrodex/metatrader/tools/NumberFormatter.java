package net.obrodex.metatrader.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Numbers with a '.' decimal point, chart periods by short name, and UTC dates from milliseconds
 * since the epoch.
 */
public class NumberFormatter {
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
     * The value with digits decimals (none when digits is negative); flags other than 0 group the
     * thousands with spaces, e.g. 1 234 567.89.
     */
    public static String format(double value, int digits, int flags) {
        return String.format(Locale.US, (flags != 0 ? "%,." : "%.") + Math.max(digits, 0) + "f", value).replace(',', ' ');
    }

    public static String formatMoney(double value, int digits) {
        return format(value, digits, 1);
    }

    /**
     * e.g. 2024.03.15
     */
    public static String formatDate(long millis) {
        return formatTime("yyyy.MM.dd", millis);
    }

    /**
     * e.g. 2024.03.15 14:05
     */
    public static String formatDateTime(long millis) {
        return formatTime("yyyy.MM.dd HH:mm", millis);
    }

    // in UTC, like the history periods
    private static String formatTime(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
