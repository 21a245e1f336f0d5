package app.bluetooth;

/**
 * State the reader shows on its LED indicator.
 */
public enum CardReaderStatus {
    NOT_READY,
    IDLE,
    READY_TO_READ,
    PROCESSING,
    CARD_READ_SUCCESS,
    /**
     * One state covers both a processing error and a card left in the reader.
     */
    PROCESSING_ERROR_OR_CARD_NOT_REMOVED
}
