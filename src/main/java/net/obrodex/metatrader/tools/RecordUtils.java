package net.obrodex.metatrader.tools;

/**
 * Called by the record lists when they (re)load; no formatting state is kept between loads here.
 */
public class RecordUtils {
    public static void prepare() {
    }

    public static void reset() {
    }
}
