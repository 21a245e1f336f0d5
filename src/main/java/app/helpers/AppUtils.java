package app.helpers;

import app.callbacks.AppController;

/**
 * Network availability check.
 */
public abstract class AppUtils {
    public static boolean isNetworkAvailable() {
        // Only delegates; the answer is whatever AppController reports at the moment of the call.
        return AppController.isNetworkAvailable();
    }
}
