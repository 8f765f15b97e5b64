package net.obrodex.metatrader.tools;

import android.content.Context;

import java.io.File;

import net.obrodex.metaaaaaaad.MT4Application;

/**
 * Folders under the app's files dir: bases/<server>/ holds history/, mail/, news/ and one folder
 * per login. Each getter makes the folder and returns a new builder ending with a separator, so
 * callers append file names; null when there is no application or the folder can't be made.
 */
public class StoragePaths {

    private static StringBuilder dir(Object... parts) {
        Context c = MT4Application.getContext();
        if (c == null) return null;
        StringBuilder path = new StringBuilder(c.getFilesDir().getAbsolutePath()).append(File.separator);
        for (Object part : parts) {
            if (part == null) return null;
            // a server name must not leave its folder
            path.append(part.toString().replace('/', '_').replace('\\', '_')).append(File.separator);
        }
        File f = new File(path.toString());
        return f.isDirectory() || f.mkdirs() ? path : null;
    }

    public static StringBuilder getDataDir() {
        return dir();
    }

    public static StringBuilder getHistoryDir(String server) {
        return dir("bases", server, "history");
    }

    public static StringBuilder getMailDir(String server) {
        return dir("bases", server, "mail");
    }

    public static StringBuilder getMailDir(String server, long login) {
        return dir("bases", server, "mail", login);
    }

    public static StringBuilder getNewsDir(String server) {
        return dir("bases", server, "news");
    }

    /**
     * The account's own folder, where selected.dat lives.
     */
    public static StringBuilder getSelectedDir(String server, long login) {
        return dir("bases", server, login);
    }

    /**
     * Removes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }
}
