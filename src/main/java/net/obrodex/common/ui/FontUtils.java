package net.obrodex.common.ui;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {
    // by style: 0 regular, 1 medium, 2 light, 3 condensed
    private static final String[] FAMILIES = {"sans-serif", "sans-serif-medium", "sans-serif-light", "sans-serif-condensed"};

    /**
     * A system font of the sans-serif family; unknown styles give the regular one.
     */
    public static Typeface getTypeface(int style, Context context) {
        if (style < 0 || style >= FAMILIES.length) return Typeface.SANS_SERIF;
        return Typeface.create(FAMILIES[style], Typeface.NORMAL);
    }
}
