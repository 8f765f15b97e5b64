package net.obrodex.metatrader.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Scratch state shared by record formatting: the date formats rows draw with are made once and
 * reused. The record lists call prepare() or reset() when they (re)load, which drops them.
 */
public class RecordUtils {
    private static final Map<String, SimpleDateFormat> formats = new HashMap<>();

    public static synchronized void prepare() {
        formats.clear();
    }

    public static synchronized void reset() {
        formats.clear();
    }

    /**
     * millis since the epoch, shown in UTC like the history periods.
     */
    static synchronized String formatTime(String pattern, long millis) {
        SimpleDateFormat f = formats.get(pattern);
        if (f == null) {
            f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            formats.put(pattern, f);
        }
        return f.format(new Date(millis));
    }
}
