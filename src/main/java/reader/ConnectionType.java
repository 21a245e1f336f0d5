package reader;

/**
 * Transport the reader manager starts the terminal on.
 */
public enum ConnectionType {
    /**
     * NONE is what ReaderManager holds before any reader is started.
     */
    NONE,
    AUDIO,
    BLUETOOTH_2,
    BLUETOOTH_4,
    SERIAL
}
