package net.obrodex.metatrader.tools;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The default locale's language code.
     */
    public static String getLanguage() {
        return getLanguageCode(Locale.getDefault());
    }

    /**
     * The language part of the locale's tag (current codes: "he", not "iw"); "en" when there is
     * none.
     */
    public static String getLanguageCode(Locale locale) {
        String code = locale == null ? "" : locale.toLanguageTag();
        int dash = code.indexOf('-');
        if (dash >= 0) code = code.substring(0, dash);
        return code.isEmpty() || "und".equals(code) ? "en" : code;
    }
}
