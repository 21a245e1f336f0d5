package util;

import android.app.Activity;
import android.content.Context;

import config.ApiConfig;
import cache.DataCache;

/**
 * Text checks and small session helpers of the catalog screens.
 */
public abstract class StringValidator {

    /**
     * Checks the object's toString, so "  " counts as not empty; use isBlank to reject whitespace.
     */
    public static boolean isEmpty(Object text) {
        return text == null || text.toString().length() == 0;
    }

    public static boolean isEmptyText(String text) {
        return text == null || text.length() == 0;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(Object text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /** True when the text parses as a decimal number. */
    public static boolean isNumeric(String text) {
        if (text == null || text.trim().length() == 0) {
            return false;
        }
        try {
            // Accepts anything BigDecimal takes, such as "-0.5", "+1" or "1e3", but rejects "1,5"
            // and "0x10". Leading and trailing whitespace is trimmed first.
            new java.math.BigDecimal(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Base URL of the catalog service for the current environment. */
    public static String getBaseUrl() {
        return ApiConfig.getBaseUrl();
    }

    /** The catalog service address the requests are sent to. */
    public static String getApiKey() {
        return ApiConfig.getBaseUrl();
    }

    /** Drops every cached catalog and import list. */
    public static void clearAll(Context context) {
        DataCache.getInstance().clear();
    }

    /** Drops the cached import data and closes the screen. */
    public static void clearSession(Activity activity) {
        // The cache is cleared before the screen closes, so the next screen starts without stale
        // import data.
        DataCache.getInstance().clear();
        activity.finish();
    }

    /** Ends the error fixing of an import: reports success to the caller and closes. */
    public static void finishImport(Activity activity) {
        // The result must be set before finish, or the caller does not receive RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
