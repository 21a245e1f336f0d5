/*
 * Outcomes of a card entry attempt, with NONE meaning no error; no constant carries data.
 */
package app.device;

public enum CardEntryError {
    NONE,               // No error
    INSERTED_CARD,
    NOT_ICC,
    BAD_SWIPE,
    MCR,
    MAG_HEAD_FAIL,
    NO_RESPONSE,
    TRACK2_ONLY,
    NFC_TRACK2,
    USE_ICC_CARD,
    TAP_CARD_DETECTED,
    MANUAL_PAN_ENTRY
}
