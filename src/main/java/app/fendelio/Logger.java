package app.fendelio;

import android.util.Log;

/**
 * Debug log of the reader controller.
 */
public abstract class Logger {
    public static void log(String message) {
        // Every message is logged at debug level under this one fixed tag.
        Log.d("FendeLioController", message);
    }
}
