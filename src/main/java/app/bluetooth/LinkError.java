package app.bluetooth;

/**
 * Failures of the USB link to the reader.
 */
public enum LinkError {
    USB_DEVICE_PERMISSION_DENIED,
    USB_DEVICE_NOT_FOUND,
    USB_NOT_SUPPORTED
}
