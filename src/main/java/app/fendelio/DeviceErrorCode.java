package app.fendelio;

/**
 * Errors the card reader or its link reports (as AudioPlaybackThread, BleGattCallback, CardData,
 * CommandTask, ConnectThread, ConnectionStateTask, ControllerListener, DelayedAction,
 * DeviceControllerListener, DeviceMessageHandler, ReaderListener, SendTask, PosListenerAdapter,
 * TransactionSession use them).
 */
public enum DeviceErrorCode {
    /**
     * UNKNOWN comes first, so ordinal 0 is no reported error. Every other constant sits one or
     * more places past its CardReaderError namesake.
     */
    UNKNOWN,
    CMD_NOT_AVAILABLE,
    TIMEOUT,
    DEVICE_BUSY,
    INPUT_OUT_OF_RANGE,
    INPUT_INVALID_FORMAT,
    INPUT_INVALID,
    CASHBACK_NOT_SUPPORTED,
    CRC_ERROR,
    COMM_ERROR,
    VOLUME_WARNING_NOT_ACCEPTED,
    FAIL_TO_START_AUDIO,
    FAIL_TO_START_BT,
    BTV4_NOT_SUPPORTED,
    COMM_LINK_UNINITIALIZED,
    INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
    FAIL_TO_START_SERIAL,
    USB_DEVICE_NOT_FOUND,
    USB_DEVICE_PERMISSION_DENIED,
    USB_NOT_SUPPORTED,
    CHANNEL_BUFFER_FULL,
    BLUETOOTH_PERMISSION_DENIED,
    SERIAL_PERMISSION_DENIED,
    HARDWARE_NOT_SUPPORTED,
    TAMPER,
    PCI_ERROR
}
