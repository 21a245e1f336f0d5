package terminal;

/**
 * State of the Bluetooth link to the reader (as ActionRunnable uses them).
 */
public enum LinkState {
    /**
     * No link yet; the other values name the Bluetooth version connected.
     */
    IDLE,
    CONNECTED_BTV2,
    CONNECTED_BTV4
}
