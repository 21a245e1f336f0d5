package net.gartelix.aim.emv;

/**
 * Errors the EMV layer reports to reader-selection and checkout screens, each with the text shown
 * to the user.
 */
public enum l_2 {
    FAIL_TO_START_BT("Failed to start Bluetooth"),
    BLUETOOTH_SCAN_TIMEOUT("Bluetooth scan timed out"),
    COMM_LINK_UNINITIALIZED("Communication link is not initialized"),
    VOLUME_WARNING_NOT_ACCEPTED("Volume warning not accepted");

    private final String errorString;

    l_2(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
