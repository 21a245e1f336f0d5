package app.device;

/**
 * Card entry methods that can be requested from or reported by the reader.
 */
public enum CardEntryMode {
    /**
     * Swipe
     */
    SWIPE,
    /**
     * Insert
     */
    INSERT,
    /**
     * Tap
     */
    TAP,
    /**
     * Swipe or Insert
     */
    SWIPE_OR_INSERT,
    /**
     * Swipe or Tap
     */
    SWIPE_OR_TAP,
    /**
     * Insert or Tap
     */
    INSERT_OR_TAP,
    /**
     * Swipe or Insert or Tap
     */
    SWIPE_OR_INSERT_OR_TAP,
    /**
     * Manual PAN Entry
     */
    MANUAL_PAN_ENTRY,
    /**
     * QR Code
     */
    QR_CODE
}
