package app.device;

/**
 * Errors reported through onSessionError.
 */
public enum SessionError {
    /**
     * Firmware not supported
     */
    FIRMWARE_NOT_SUPPORTED,
    /**
     * Invalid session
     */
    INVALID_SESSION,
    /**
     * Invalid vendor token
     */
    INVALID_VENDOR_TOKEN,
    /**
     * Session not initialized
     */
    SESSION_NOT_INITIALIZED
}
