package net.gartelix.aim.emv;

/**
 * How the EMV reader is allowed to take the card (s_2.b, TransactionSession.inputMode).
 */
public enum InputMode {
    SWIPE_ONLY,
    SWIPE_OR_INSERT
}
