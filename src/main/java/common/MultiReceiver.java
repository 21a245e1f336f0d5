package common;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import terminal.ConnectionState;
import terminal.LinkState;

/**
 * Bluetooth broadcasts of a classic terminal connection (device found, discovery finished, bond
 * changes, ACL disconnect). When the connected device drops its link, the connection goes back
 * to IDLE, the terminal's link is closed and this receiver unregisters itself.
 */
public final class MultiReceiver extends BroadcastReceiver {
    public final int id;
    public final ConnectionState connection;

    public MultiReceiver(int id, ConnectionState connection) {
        this.id = id;
        this.connection = connection;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only a link drop is handled; every other broadcast this receiver gets is ignored.
        if (!BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A drop of another device, or one before any device is set, leaves the connection alone.
        if (device == null || connection.device == null || !device.getAddress().equals(connection.device.getAddress())) {
            return;
        }
        connection.state = LinkState.IDLE;
        connection.terminal.link.close();
        // Unregistering an already removed receiver throws IllegalArgumentException, so a repeated
        // drop ends quietly here.
        try {
            connection.context.unregisterReceiver(this);
        } catch (Exception e) {
            // Already unregistered.
        }
        // The field is cleared only while it still points at this receiver, so a newer receiver is
        // kept.
        if (connection.receiver == this) {
            connection.receiver = null;
        }
    }
}
