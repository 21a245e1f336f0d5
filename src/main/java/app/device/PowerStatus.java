package app.device;

/**
 * Result of a power-on request.
 */
public enum PowerStatus {
    /**
     * Power operation succeeded
     */
    SUCCESS,
    /**
     * Not yet power on.
     */
    NOT_YET_POWER_ON,
    /**
     * No response
     */
    NO_RESPONSE
}
