package app.bluetooth;

/**
 * Where the reader takes its encryption working key from (as BackgroundTask uses them).
 */
public enum KeyMode {
    /**
     * The 16- and 8-byte variants give the key length in bytes.
     */
    BY_DEVICE_16_BYTES_RANDOM_NUMBER,
    BY_DEVICE_8_BYTES_RANDOM_NUMBER,
    BOTH,
    BY_SERVER_16_BYTES_WORKING_KEY,
    BY_SERVER_8_BYTES_WORKING_KEY,
    STORED_IN_DEVICE_16_BYTES_KEY
}
