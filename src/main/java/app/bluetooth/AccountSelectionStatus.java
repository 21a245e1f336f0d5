package app.bluetooth;

/**
 * Result of the account selection the reader asked the cardholder for.
 */
public enum AccountSelectionStatus {
    SUCCESS,
    CANCEL,
    TIMEOUT,
    INVALID_SELECTION
}
