package app.reader2;

/**
 * Outcome of waiting for a card: what the reader detected or read (as DelegatingAdapter uses
 * them).
 */
public enum CardResult {
    /**
     * NONE means the wait ended with nothing detected or read.
     */
    NONE,
    ICC,
    NOT_ICC,
    BAD_SWIPE,
    MCR,
    MAG_HEAD_FAIL,
    TAP_CARD_DETECTED,
    USE_ICC_CARD,
    KEY_ERROR
}
