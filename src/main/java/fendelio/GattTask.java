package fendelio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.reader2.ErrorCode;
import app.reader2.GattController;
import app.reader2.TerminalLink;

/**
 * Runnable of a GattController's Bluetooth low energy link: kind 3 opens the GATT connection to
 * the current device with the controller's callback, any other kind closes it.
 */
public final class GattTask implements Runnable {
    public final GattController controller;
    public final int kind;
    public final int attempt;

    public GattTask(GattController controller, int kind, int attempt) {
        this.controller = controller;
        this.kind = kind;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        GattController gattController = controller;
        switch (kind) {
            case 3: {
                BluetoothDevice device = GattController.currentDevice;
                // Without a device or callback, no connection is tried and the failure is reported
                // instead.
                if (device == null || gattController.gattCallback == null) {
                    TerminalLink.reportError(ErrorCode.FAIL_TO_START_BTV4, "");
                    return;
                }
                try {
                    // State moves to 4 before connecting and back to 0 if connectGatt throws.
                    gattController.setState(4);
                    gattController.bluetoothGatt = device.connectGatt(gattController.context, gattController.autoConnect, gattController.gattCallback);
                } catch (SecurityException e) {
                    gattController.setState(0);
                    TerminalLink.reportError(ErrorCode.FAIL_TO_START_BTV4, "");
                }
                return;
            }
            // Every kind other than 3 tears down, unknown kinds included.
            default: {
                BluetoothGatt gatt = gattController.bluetoothGatt;
                // Fields are cleared first, so a repeated close finds null and only resets the
                // state.
                gattController.bluetoothGatt = null;
                gattController.characteristic = null;
                gattController.servicesDiscovered = false;
                if (gatt != null) {
                    try {
                        // close releases the client, so it comes after disconnect.
                        gatt.disconnect();
                        gatt.close();
                    } catch (SecurityException e) {
                    }
                }
                gattController.setState(0);
                return;
            }
        }
    }
}
