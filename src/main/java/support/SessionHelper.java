package support;

/**
 * Per-session helper of a firmware update; created fresh with each update session.
 */
public class SessionHelper {

    /**
     * No fields, so a fresh instance carries nothing over between sessions.
     */
    public SessionHelper() {
    }
}
