package app.fendelio;

/**
 * States the reader shows on its status LEDs (as DeviceControllerListener uses them).
 */
public enum LedStatus {
    /**
     * The constants' ordinals follow this order, so inserting one shifts the ordinal of every
     * constant after it.
     */
    IDLE,
    NOT_READY,
    READY_TO_READ,
    PROCESSING,
    CARD_READ_SUCCESS,
    PROCESSING_ERROR_OR_CARD_NOT_REMOVED
}
