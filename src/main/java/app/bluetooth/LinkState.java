package app.bluetooth;

/**
 * State of the Bluetooth link to the reader (as DispatchReceiver, ActionTask use them).
 */
public enum LinkState {
    IDLE,
    /**
     * Bluetooth 2 passes through scanning and connecting states; Bluetooth 4 appears only as
     * connected.
     */
    SCANNING_BTV2,
    CONNECTING_BTV2,
    CONNECTED_BTV2,
    CONNECTED_BTV4
}
