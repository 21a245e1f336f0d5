package app.data;

import app.callbacks.AppController;

/**
 * The merchant and device that SKU sessions are issued to (sessionPrefix and sessionSuffix,
 * refreshed from the current login).
 */
public final class DataCache {
    private static DataCache instance;

    /** Login id of the current merchant. */
    public String sessionPrefix;
    /** Id of this device. */
    public String sessionSuffix;

    /**
     * Synchronized, so two threads never create two instances.
     */
    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        // Without a logged-in merchant the previous prefix stays, and it may be null.
        if (AppController.merchantAuth != null && AppController.merchantAuth.credentials != null) {
            instance.sessionPrefix = AppController.merchantAuth.credentials.loginId;
        }
        // Both ids are refreshed on every call, not only the first.
        instance.sessionSuffix = AppController.getInstance().androidId;
        return instance;
    }
}
