package reader;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;

import java.io.PipedInputStream;

import app.bluetooth.ConnectionType;
import app.bluetooth.DeviceController2;

/**
 * The link a DeviceController2 talks to its reader over: a Bluetooth 2 socket, or a Bluetooth 4
 * characteristic with the stream its notifications are piped into. Only one link is open at a
 * time; getConnectionType tells which (NONE when none).
 */
public final class ConnectionManager {
    /** Version of the reader protocol; 1 for the older serial readers. */
    public static int protocolVersion;
    /**
     * This field is static, so every manager shares it. The latest connect call on any instance
     * decides what getConnectionType reports.
     */
    private static ConnectionType connectionType = ConnectionType.NONE;

    public final DeviceController2 owner;
    public BluetoothSocket socket;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public PipedInputStream input;
    public Object marker;

    public ConnectionManager(DeviceController2 owner) {
        this.owner = owner;
    }

    public static ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * Opens the link of the given type with its parts; the trailing arguments are the parts of the
     * serial and USB links, unused for Bluetooth.
     */
    public final void connect(ConnectionType type, BluetoothSocket socket, BluetoothGatt gatt,
                              BluetoothGattCharacteristic characteristic, PipedInputStream input, Object marker,
                              Object serial, Object usbDevice, Object usbConnection, Object usbIn, Object usbOut) {
        // Every link part is replaced. Parts of the previous link are dropped unless they are
        // passed again.
        this.socket = socket;
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.input = input;
        this.marker = marker;
        // A null type is stored as NONE, so getConnectionType never returns null.
        connectionType = type == null ? ConnectionType.NONE : type;
    }
}
