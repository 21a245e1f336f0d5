/*
 * Nine card-read outcomes, from no card through bad swipe to key error, which listener callbacks
 * receive.
 */
package app.audio2;

public enum ContactlessResult {
    NO_CARD,
    ICC,
    NOT_ICC,
    BAD_SWIPE,
    MCR,
    MAG_HEAD_FAIL,
    TAP_CARD_DETECTED,
    USE_ICC_CARD,
    KEY_ERROR
}
