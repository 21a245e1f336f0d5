package net.gartelix.aim.emv;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Connection events of the payment reader as the payment screen shows them.
 */
public interface ReaderConnectionListener {
    void onConnectionLost();

    void onDeviceConnected(BluetoothDevice device);

    /**
     * The devices a scan found, as a raw List.
     */
    void onDevicesFound(List devices);

    /** A status text to show the user. */
    void showMessage(String message);
}
