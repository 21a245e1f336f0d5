package app.audio2;

/**
 * State of the Bluetooth link to the reader (as PosDeviceController and
 * DispatchReceiver use them).
 */
public enum BluetoothState {
    /**
     * IDLE is the state BluetoothController starts in.
     */
    IDLE,
    SCANNING_BTV2,
    CONNECTING_BTV2,
    CONNECTED_BTV2,
    CONNECTED_BTV4
}
