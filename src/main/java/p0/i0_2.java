package p0;

/**
 * Bluetooth generation of a reader session.
 */
public enum i0_2 {
    /**
     * Opcode 24 compares the mode against these two; a null mode matches neither, so the request
     * does nothing.
     */
    BLUETOOTH_2,
    BLUETOOTH_4
}
