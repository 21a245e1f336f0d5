package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.adapter.DispatchReceiver;

/**
 * State of the classic Bluetooth link of a controller: the adapter, the device being connected
 * and the receiver for discovery, bonding and disconnect broadcasts. Waiters on lock are woken
 * when bonding ends.
 */
public final class BluetoothLinkState {
    public static final Object lock = new Object();
    public final DeviceController2 owner;
    public final Context context;
    public final BluetoothAdapter adapter;
    public LinkState state = LinkState.IDLE;
    public BluetoothDevice connectedDevice;
    public DispatchReceiver receiver;

    public BluetoothLinkState(DeviceController2 owner, Context context) {
        this.owner = owner;
        this.context = context;
        // Null on hardware without Bluetooth, as the Android API defines it.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Back to IDLE; the broadcast receiver is removed.
     */
    public void reset() {
        if (receiver != null) {
            // Unregistering a receiver that is not registered throws; that is swallowed so the
            // reset always completes.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }
        // The device and state are cleared even when no receiver was set.
        connectedDevice = null;
        state = LinkState.IDLE;
    }
}
