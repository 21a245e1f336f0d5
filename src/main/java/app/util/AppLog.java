package app.util;

import android.util.Log;

/**
 * Tagged log output of the audio reader SDK.
 */
public abstract class AppLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Same level as debug: both write with Log.d.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
