package reader;

/**
 * Final outcome of an EMV transaction (as EnumSwitchMaps uses them).
 */
public enum TransactionResult {
    /**
     * CANCELED_OR_TIMEOUT, CANCELED and TIMEOUT are three distinct constants, so a check must list
     * each one that applies.
     */
    APPROVED,
    TERMINATED,
    DECLINED,
    CANCELED_OR_TIMEOUT,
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
    CANCELED,
    TIMEOUT
}
