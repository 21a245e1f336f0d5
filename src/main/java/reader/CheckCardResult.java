package reader;

/**
 * Outcome of waiting for a card: what the reader detected or read (as EnumSwitchMaps uses them).
 */
public enum CheckCardResult {
    /**
     * Ordinals follow declaration order, so insert new results only at the end.
     */
    NO_CARD,
    INSERTED_CARD,
    NOT_ICC,
    BAD_SWIPE,
    MCR,
    MAG_HEAD_FAIL,
    TAP_CARD_DETECTED,
    MANUAL_PAN_ENTRY
}
