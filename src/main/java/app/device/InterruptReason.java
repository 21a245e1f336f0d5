package app.device;

/**
 * Why a payment session was interrupted.
 */
public enum InterruptReason {
    /**
     * Phone not supported
     */
    PHONE_NOT_SUPPORTED,
    /**
     * Interrupted
     */
    INTERRUPTED
}
