package app.fendelio;

/**
 * Errors the card reader or its link reports (as EnumSwitchMaps, OtaUpdateHolder, y_2 use them).
 */
public enum CardReaderError {
    /**
     * The names match DeviceErrorCode, but there is no UNKNOWN first, so no shared name has the
     * same ordinal in both enums.
     */
    CMD_NOT_AVAILABLE,
    TIMEOUT,
    DEVICE_BUSY,
    INPUT_OUT_OF_RANGE,
    INPUT_INVALID_FORMAT,
    INPUT_INVALID,
    CASHBACK_NOT_SUPPORTED,
    CRC_ERROR,
    COMM_ERROR,
    FAIL_TO_START_AUDIO,
    FAIL_TO_START_BT,
    BTV4_NOT_SUPPORTED,
    COMM_LINK_UNINITIALIZED,
    INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
    CHANNEL_BUFFER_FULL
}
