package app.device;

/**
 * Errors reported by the device layer through onDeviceError. The retry logic reports TIMEOUT when
 * retries run out, and CRC_ERROR when the controller was canceled by then.
 */
public enum DeviceError {
    /**
     * Unknown error
     */
    UNKNOWN,
    /**
     * Command not available
     */
    CMD_NOT_AVAILABLE,
    /**
     * Timeout
     */
    TIMEOUT,
    /**
     * Device reset
     */

    DEVICE_RESET,
    /**
     * Device busy
     */
    DEVICE_BUSY,
    /**
     * Input out of range
     */
    INPUT_OUT_OF_RANGE,
    /**
     * Input invalid format
     */
    INPUT_INVALID_FORMAT,
    /**
     * Input zero values
     */
    INPUT_ZERO_VALUES,
    /**
     * Input invalid
     */
    INPUT_INVALID,
    /**
     * Cashback not supported
     */
    CASHBACK_NOT_SUPPORTED,
    /**
     * CRC Error
     */
    CRC_ERROR,
    /**
     * Communication Error
     */
    COMM_ERROR,
    /**
     * Volume warning not accepted
     */
    VOLUME_WARNING_NOT_ACCEPTED,
    /**
     * Fail to start audio
     */
    FAIL_TO_START_AUDIO,
    /**
     * Comm Link Uninitialized
     */
    COMM_LINK_UNINITIALIZED,
    /**
     * Invalid function in current mode
     */
    INVALID_FUNCTION_IN_CURRENT_MODE,
    /**
     * USB device not found
     */
    USB_DEVICE_NOT_FOUND,
    /**
     * USB device permission denied
     */
    USB_DEVICE_PERMISSION_DENIED,
    /**
     * USB not supported
     */
    USB_NOT_SUPPORTED,
    /**
     * Hardware not supported
     */
    HARDWARE_NOT_SUPPORTED,
    /**
     * Tamper
     */
    TAMPER,
    /**
     * PCI error.
     */
    PCI_ERROR
}
