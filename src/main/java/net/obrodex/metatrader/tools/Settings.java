/*
 * Keeps no state of its own. Each getter looks the preferences up again from the application
 * context, and each put opens its own editor and applies it.
 */
package net.obrodex.metatrader.tools;

import android.content.Context;
import android.content.SharedPreferences;

import net.obrodex.metaaaaaaad.MT4Application;

/**
 * Static key/value store over the app's default SharedPreferences. Before the application exists
 * reads give the default and writes are dropped. A null string removes the key.
 */
public class Settings {

    /**
     * Null exactly when prefs() is null, which every putter checks before writing.
     */
    private static SharedPreferences.Editor edit() {
        SharedPreferences p = prefs();
        return p == null ? null : p.edit();
    }

    private static SharedPreferences prefs() {
        Context c = MT4Application.getContext();
        // The file is named after the package plus "_preferences" and is private to this app.
        return c == null ? null : c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getLong(key, def);
    }

    public static String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = edit();
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        if (e != null) e.putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor e = edit();
        if (e != null) e.putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor e = edit();
        if (e != null) e.putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor e = edit();
        if (e != null) e.putString(key, value).apply();
    }

    /**
     * The same store as putInt.
     */
    public static void setInt(String key, int value) {
        putInt(key, value);
    }
}
