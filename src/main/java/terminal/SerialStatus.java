package terminal;

/**
 * Result of opening the terminal's serial port.
 */
public enum SerialStatus {
    /**
     * Returned by TerminalDevice.openSerial when a device model is known.
     */
    OK,
    FAILED
}
