package app.audio2;

/**
 * Final outcome of an EMV transaction (as DelegatingAdapter, ReaderEventHandler, ReaderListener,
 * CommandTask, TaskRunnable use them).
 */
public enum TransactionOutcome {
    /**
     * Renaming or reordering constants changes what name() and ordinal() give.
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
    NOT_ACCEPTED,
    SELECT_APP_FAIL
}
