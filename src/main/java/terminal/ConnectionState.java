package terminal;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import common.MultiReceiver;

/**
 * Classic Bluetooth state of a terminal: the device being connected and the receiver for its
 * discovery, bonding and disconnect broadcasts.
 */
public final class ConnectionState {
    public final TerminalDevice terminal;
    public final Context context;
    /**
     * Starts IDLE with no device or receiver; TerminalDevice.prepare puts state and device back to
     * that.
     */
    public LinkState state = LinkState.IDLE;
    public BluetoothDevice device;
    public MultiReceiver receiver;

    public ConnectionState(TerminalDevice terminal, Context context) {
        this.terminal = terminal;
        this.context = context;
    }
}
