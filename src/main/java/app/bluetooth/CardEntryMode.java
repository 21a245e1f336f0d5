/*
 * Card entry methods and their combinations, the argument of onEntryMode and onCardEntryMode.
 */
package app.bluetooth;

public enum CardEntryMode {
  SWIPE,
  INSERT,
  TAP,
  SWIPE_OR_INSERT,
  SWIPE_OR_TAP,
  INSERT_OR_TAP,
  SWIPE_OR_INSERT_OR_TAP,
  MANUAL_PAN_ENTRY,
  QR_CODE
}
