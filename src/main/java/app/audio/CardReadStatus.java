package app.audio;

/**
 * Card read outcome status codes.
 */
public enum CardReadStatus {
    /**
     * Declaration order sets ordinal(), so new codes belong at the end.
     */
    NONE,
    ICC,
    NOT_ICC,
    BAD_SWIPE,
    MCR,
    MAG_HEAD_FAIL,
    NO_RESPONSE,
    TRACK2_ONLY,
    NFC_TRACK2,
    USE_ICC_CARD,
    TAP_CARD_DETECTED
}
