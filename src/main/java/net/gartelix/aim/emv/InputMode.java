package net.gartelix.aim.emv;

/**
 * How the EMV reader is allowed to take the card (EmvSessionSettings.b, TransactionSession.inputMode).
 */
public enum InputMode {
    SWIPE_ONLY,
    /**
     * The default of EmvSessionSettings.b.
     */
    SWIPE_OR_INSERT
}
