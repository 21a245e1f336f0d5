package net.gartelix.aim.emv;

import app.fendelio.DeviceErrorCode;

/**
 * Error codes the EMV screens report: the transaction outcomes, the Bluetooth scan ends, a
 * critical battery, and the reader device errors grouped by what the user can do about them.
 */
public enum IndexTask {
    TRANSACTION_CANCELED,
    TRANSACTION_DECLINED,
    BLUETOOTH_SCAN_TIMEOUT,
    BLUETOOTH_SCAN_STOPPED,
    CRITICAL_LOW_BATTERY,
    DEVICE_TIMEOUT,
    DEVICE_BUSY,
    COMMUNICATION_ERROR,
    PERMISSION_DENIED,
    NOT_SUPPORTED,
    DEVICE_ERROR;

    /**
     * The code shown for an error the card reader reported.
     */
    public static IndexTask getEMVErrorCodeFromFendeLioError(DeviceErrorCode error) {
        if (error == null) {
            return DEVICE_ERROR;
        }
        switch (error) {
            case TIMEOUT:
                return DEVICE_TIMEOUT;
            case DEVICE_BUSY:
            case CHANNEL_BUFFER_FULL:
                return DEVICE_BUSY;
            case CRC_ERROR:
            case COMM_ERROR:
            case COMM_LINK_UNINITIALIZED:
            case FAIL_TO_START_AUDIO:
            case FAIL_TO_START_BT:
            case FAIL_TO_START_SERIAL:
            case USB_DEVICE_NOT_FOUND:
                return COMMUNICATION_ERROR;
            case USB_DEVICE_PERMISSION_DENIED:
            case BLUETOOTH_PERMISSION_DENIED:
            case SERIAL_PERMISSION_DENIED:
                return PERMISSION_DENIED;
            case CMD_NOT_AVAILABLE:
            case CASHBACK_NOT_SUPPORTED:
            case BTV4_NOT_SUPPORTED:
            case USB_NOT_SUPPORTED:
            case HARDWARE_NOT_SUPPORTED:
            case INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE:
                return NOT_SUPPORTED;
            default:
                return DEVICE_ERROR;
        }
    }
}
