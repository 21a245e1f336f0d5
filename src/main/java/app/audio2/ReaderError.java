package app.audio2;

/**
 * Errors the card reader or its link reports (as ReaderEventHandler, CallbackDispatcher,
 * RetryTimer use them).
 */
public enum ReaderError {
    /**
     * Renaming or reordering constants changes what name() and ordinal() give.
     */
    UNKNOWN,
    CMD_NOT_AVAILABLE,
    CMD_NOT_SUPPORT,
    TIMEOUT,
    DEVICE_BUSY,
    INPUT_INVALID,
    CRC_ERROR,
    COMM_ERROR,
    VOLUME_WARNING_NOT_ACCEPTED,
    WAITING_FOR_DEVICE,
    FAIL_TO_START_AUDIO,
    COMM_LINK_UNINITIALIZED,
    INVALID_FUNCTION_IN_CURRENT_MODE,
    USB_DEVICE_NOT_FOUND,
    USB_DEVICE_PERMISSION_DENIED,
    USB_NOT_SUPPORTED
}
