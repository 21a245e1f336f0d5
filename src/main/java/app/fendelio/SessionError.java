/*
 * Reasons a session cannot be started or used.
 */
package app.fendelio;

public enum SessionError {
    FIRMWARE_NOT_SUPPORTED,
    INVALID_SESSION,
    INVALID_VENDOR_TOKEN,
    SESSION_NOT_INITIALIZED;
}
