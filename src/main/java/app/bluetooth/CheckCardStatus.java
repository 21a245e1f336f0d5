package app.bluetooth;

/**
 * Outcome of a check-card request, in the reader's order (matched by ordinal by its listeners).
 */
public enum CheckCardStatus {
    /**
     * Listeners match by ordinal, so constants must not be reordered or inserted; NO_CARD is 0.
     */
    NO_CARD,
    INSERTED_CARD,
    NOT_ICC,
    BAD_SWIPE,
    MSR,
    MAG_HEAD_FAIL,
    TAP_CARD_DETECTED,
    USE_ICC_CARD,
    KEY_ERROR,
    MANUAL_PAN_ENTRY
}
