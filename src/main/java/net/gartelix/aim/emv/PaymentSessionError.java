package net.gartelix.aim.emv;

import app.fendelio.DeviceErrorCode;

/**
 * Error codes the EMV screens report, each with the text shown to the user: the transaction
 * outcomes, the Bluetooth scan ends, a critical battery, and the reader device errors grouped by
 * what the user can do about them.
 */
public enum PaymentSessionError {
    TRANSACTION_CANCELED("Transaction canceled"),
    TRANSACTION_DECLINED("Transaction declined"),
    BLUETOOTH_SCAN_TIMEOUT("Bluetooth scan timed out"),
    BLUETOOTH_SCAN_STOPPED("Bluetooth scan stopped"),
    CRITICAL_LOW_BATTERY("Battery critically low"),
    DEVICE_TIMEOUT("Card reader timed out"),
    DEVICE_BUSY("Card reader is busy"),
    COMMUNICATION_ERROR("Could not communicate with the card reader"),
    PERMISSION_DENIED("Permission to use the card reader denied"),
    NOT_SUPPORTED("Not supported by the card reader"),
    DEVICE_ERROR("Card reader error"),
    VOLUME_WARNING_NOT_ACCEPTED("Volume warning not accepted");

    private final String errorString;

    PaymentSessionError(String errorString) {
        this.errorString = errorString;
    }

    /** The text shown to the user for this error. */
    public String getErrorString() {
        return errorString;
    }

    /**
     * The code shown for an error the card reader reported.
     */
    public static PaymentSessionError getEMVErrorCodeFromFendeLioError(DeviceErrorCode error) {
        // A missing code is shown as a general reader error.
        if (error == null) {
            return DEVICE_ERROR;
        }
        switch (error) {
            case TIMEOUT:
                return DEVICE_TIMEOUT;
            // A full channel buffer counts as busy: the user can try again later.
            case DEVICE_BUSY:
            case CHANNEL_BUFFER_FULL:
                return DEVICE_BUSY;
            case CRC_ERROR:
            // Link failures of any kind: the reader could not be reached or lost the link.
            case COMM_ERROR:
            case COMM_LINK_UNINITIALIZED:
            case FAIL_TO_START_AUDIO:
            case FAIL_TO_START_BT:
            case FAIL_TO_START_SERIAL:
            case USB_DEVICE_NOT_FOUND:
                return COMMUNICATION_ERROR;
            // Permission failures on any link: the user must grant access.
            case USB_DEVICE_PERMISSION_DENIED:
            case BLUETOOTH_PERMISSION_DENIED:
            case SERIAL_PERMISSION_DENIED:
                return PERMISSION_DENIED;
            // The reader or the current link cannot do what was asked.
            case CMD_NOT_AVAILABLE:
            case CASHBACK_NOT_SUPPORTED:
            case BTV4_NOT_SUPPORTED:
            case USB_NOT_SUPPORTED:
            case HARDWARE_NOT_SUPPORTED:
            case INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE:
                return NOT_SUPPORTED;
            // Every other reader code, and any code added later, is a general reader error.
            default:
                return DEVICE_ERROR;
        }
    }
}
