package app.reader2;

/**
 * Final outcome of an EMV transaction (as CommandTask, ResponseHandler use them).
 */
public enum TransactionStatus {
    /**
     * APPROVED is the only approving outcome.
     */
    APPROVED,
    TERMINATED,
    DECLINED,
    CANCEL,
    CAPK_FAIL,
    NOT_ICC,
    CARD_BLOCKED,
    DEVICE_ERROR,
    CARD_NOT_SUPPORTED,
    MISSING_MANDATORY_DATA,
    NO_EMV_APPS,
    INVALID_ICC_DATA,
    CONDITION_NOT_SATISFIED,
    APPLICATION_BLOCKED,
    ICC_CARD_REMOVED,
    SELECT_APP_FAIL
}
