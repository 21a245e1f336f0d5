package device;

/**
 * Ways the card reader may be asked to accept a card (as EnumSwitchMaps uses them).
 */
public enum CheckCardMode {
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
