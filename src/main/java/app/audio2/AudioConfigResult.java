package app.audio2;

/**
 * Result of loading the native POS and serial-port libraries (as PosDeviceController uses them).
 */
public enum AudioConfigResult {
    /**
     * Each failure value names the library, POS or serial port, and how it failed.
     */
    OK,
    POS_LIB_ERROR,
    POS_LIB_NOT_FOUND,
    SERIAL_PORT_LIB_ERROR,
    SERIAL_PORT_LIB_NOT_FOUND
}
