/*
 * Writes journal lines to the Android log at info level.
 */
package net.obrodex.metatrader.tools;

import android.util.Log;

public class Journal {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
