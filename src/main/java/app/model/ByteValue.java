package app.model;

import app.allreceipts.login.ActionBarWrapper;

/**
 * Placeholder for a byte field of a card read that has not been filled from reader data.
 */
public final class ByteValue extends ActionBarWrapper {
    /**
     * Holds 0 until a value is assigned.
     */
    public byte value;

    public ByteValue() {
    }
}
