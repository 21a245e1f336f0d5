package app.audio2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import app.adapter.DispatchReceiver;

/**
 * Bluetooth state of the controller: the adapter, the link state, the device held and the
 * receiver of discovery and bond broadcasts. Threads waiting for a bond to finish wait on lock.
 */
public final class BluetoothController {
    /**
     * The lock is static, so every controller instance shares one lock for bond waits.
     */
    public static final Object lock = new Object();
    public PosDeviceController controller;
    public Context context;
    public BluetoothAdapter adapter;
    /**
     * The state starts as IDLE; DeviceTask sets CONNECTED_BTV2 once a classic socket connects.
     */
    public BluetoothState state = BluetoothState.IDLE;
    public BluetoothDevice connectedDevice;
    public DispatchReceiver receiver;

    public BluetoothController() {
    }
}
