/*
 * Reads the installed package's versionCode through PackageManager.
 */
package net.obrodex.metatrader.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import net.obrodex.metaaaaaaad.MT4Application;

public class ExceptionHandler {

    /**
     * The app's versionCode; 0 when unknown.
     */
    @SuppressWarnings("deprecation")
    public static int getBuildNumber() {
        Context c = MT4Application.getContext();
        // Without an application context, or when the package lookup fails, the build number is 0.
        if (c == null) return 0;
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
