/*
 * Error kinds: command, link, CRC, timeout, transport start, USB, permission, hardware and
 * security failures. ordinal() follows declaration order, so inserting a constant shifts every
 * ordinal after it.
 */
package app.bluetooth;

public enum ErrorCode
{
    CMD_NOT_AVAILABLE,
    CMD_NOT_SUPPORT,
    COMM_ERROR,
    COMM_LINK_UNINITIALIZED,
    CRC_ERROR,
    DEVICE_BUSY,
    FIRMWARE_NOT_SUPPORTED,
    INPUT_INVALID,
    CASHBACK_NOT_SUPPORTED,
    TIMEOUT,
    UNKNOWN,
    VOLUME_WARNING_NOT_ACCEPTED,
    WAITING_FOR_DEVICE,
    INVALID_FUNCTION_IN_CURRENT_MODE,
    ILLEGAL_STATE,
    FAIL_TO_START_BTV2,
    FAIL_TO_START_BTV4,
    FAIL_TO_START_AUDIO,
    BTV4_NOT_SUPPORTED,
    FAIL_TO_START_SERIAL,

    USB_DEVICE_NOT_FOUND,
    USB_DEVICE_PERMISSION_DENIED,
    USB_NOT_SUPPORTED,
    CHANNEL_BUFFER_FULL,
    BLUETOOTH_PERMISSION_DENIED,

    HARDWARE_NOT_SUPPORTED,

    TAMPER,
    PCI_ERROR,
}
