package helpers;

import java.util.Locale;

/**
 * Locale-independent lower casing for names used as lookup keys.
 */
public abstract class StringUtils {
    public static String toLowerCase(String text) {
        // Locale.ROOT keeps keys stable; e.g. under a Turkish default locale "TITLE" would
        // lowercase with a dotless ı.
        return text.toLowerCase(Locale.ROOT);
    }
}
