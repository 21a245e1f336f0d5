package app.audio2;

/**
 * State of the Bluetooth link to the reader (as PosDeviceController uses them).
 */
public enum BluetoothState {
    IDLE,
    CONNECTED_BTV2,
    CONNECTED_BTV4
}
