/*
 * Card read states; listeners map them to CheckCardStatus by ordinal, so their order matters.
 */
package app.bluetooth;

public enum CardStatus {
  NO_CARD,
  INSERTED_CARD,
  NOT_ICC,
  BAD_SWIPE,
  MCR,
  MAG_HEAD_FAIL,
  TAP_CARD_DETECTED,
  USE_ICC_CARD,
  KEY_ERROR,
  MANUAL_PAN_ENTRY
}
