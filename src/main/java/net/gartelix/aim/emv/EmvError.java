package net.gartelix.aim.emv;

/**
 * Errors the EMV layer reports to reader-selection and checkout screens, each with the text shown
 * to the user.
 */
public enum EmvError {
    /**
     * Each text is shown as is, and two match PaymentSessionError's texts.
     */
    FAIL_TO_START_BT("Failed to start Bluetooth"),
    BLUETOOTH_SCAN_TIMEOUT("Bluetooth scan timed out"),
    COMM_LINK_UNINITIALIZED("Communication link is not initialized"),
    VOLUME_WARNING_NOT_ACCEPTED("Volume warning not accepted");

    private final String errorString;

    EmvError(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
