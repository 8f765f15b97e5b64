package net.obrodex.common.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import net.obrodex.metaaaaaaad.MT4Application;

/**
 * Screen sizes from the app context's display metrics (the system ones before the app exists), and
 * the tablet and legacy flags.
 */
public class DisplayUtils {
    private static Boolean tablet;

    private static Resources resources() {
        Context c = MT4Application.getContext();
        return c != null ? c.getResources() : Resources.getSystem();
    }

    public static float dpToPx(float dp) {
        return dpToPx(dp, null);
    }

    public static float dpToPx(float dp, Resources res) {
        return dp * (res != null ? res : resources()).getDisplayMetrics().density;
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources().getDisplayMetrics());
    }

    public static float getDensity() {
        return resources().getDisplayMetrics().density;
    }

    /**
     * Set by a test before ScreenType is first used, which reads it once. Unset, it
     * is taken from the configuration: smallest width 600dp or more.
     */
    public static void setTablet(boolean isTablet) {
        tablet = isTablet;
    }

    public static boolean isTablet() {
        if (tablet == null) {
            Context c = MT4Application.getContext();
            if (c == null) return false;
            tablet = c.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        }
        return tablet;
    }

    /**
     * Legacy mode would keep the ring menu light whatever the chart colours; this app has none.
     */
    public static boolean isLegacyMode() {
        return false;
    }
}
