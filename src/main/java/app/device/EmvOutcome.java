package app.device;

/**
 * Final EMV result passed to onEmvOutcome. CANCELED_OR_TIMEOUT is a combined value alongside the
 * separate CANCELED and TIMEOUT values.
 */
public enum EmvOutcome {
    /**
     * Approved
     */
    APPROVED,
    /**
     * Terminated
     */
    TERMINATED,
    /**
     * Declined
     */
    DECLINED,
    /**
     * Canceled or Timeout
     */
    CANCELED_OR_TIMEOUT,
    /**
     * CAPK Fail
     */
    CAPK_FAIL,
    /**
     * Non-ICC Card
     */
    NOT_ICC,
    /**
     * Card Blocked
     */
    CARD_BLOCKED,
    /**
     * Device Error
     */
    DEVICE_ERROR,
    /**
     * Card Not Supported
     */
    CARD_NOT_SUPPORTED,
    /**
     * Missing Mandatory Data
     */
    MISSING_MANDATORY_DATA,
    /**
     * No EMV Apps
     */
    NO_EMV_APPS,
    /**
     * Invalid ICC data
     */
    INVALID_ICC_DATA,
    /**
     * Condition not satisfied
     */
    CONDITION_NOT_SATISFIED,
    /**
     * Application blocked
     */
    APPLICATION_BLOCKED,
    /**
     * ICC card removed
     */
    ICC_CARD_REMOVED,
    /**
     * Canceled
     */
    CANCELED,
    /**
     * Timeout
     */
    TIMEOUT
}
