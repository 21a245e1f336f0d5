package app.audio2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.util.UUID;

/**
 * Connects the controller to a Bluetooth reader: kind 1 over a classic serial (SPP) socket, on a
 * thread of its own; kind 0 (Bluetooth LE) has no GATT client here and is reported as a failed
 * start, as is a missing device.
 */
public final class DeviceTask implements Runnable {
    /**
     * This is the standard UUID of the Bluetooth serial port profile.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final PosDeviceController controller;
    public final BluetoothDevice device;
    public final int kind;

    public DeviceTask(PosDeviceController controller, BluetoothDevice device, int kind) {
        this.controller = controller;
        this.device = device;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A missing device with kind 1 reports the BTV2 error; every other kind reports the BTV4
        // error.
        if (kind != 1 || device == null) {
            controller.notifyError(kind == 1 ? ErrorCode.FAIL_TO_START_BTV2 : ErrorCode.FAIL_TO_START_BTV4, "");
            return;
        }
        // socket.connect() blocks, so it runs on a new thread instead of the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectClassic();
            }
        }).start();
    }

    private void connectClassic() {
        BluetoothController bluetooth = controller.bluetoothController;
        BluetoothSocket socket = null;
        try {
            if (bluetooth.adapter != null) {
                // A running discovery slows down an RFCOMM connect, so it is cancelled first.
                bluetooth.adapter.cancelDiscovery();
            }
            socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (IOException | SecurityException e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            controller.notifyError(ErrorCode.FAIL_TO_START_BTV2, "");
            return;
        }
        // The state and device are set only after the socket connects, and before the link is
        // handed to the controller.
        bluetooth.state = BluetoothState.CONNECTED_BTV2;
        bluetooth.connectedDevice = device;
        controller.modeState.connect(ConnectionType.BLUETOOTH_2, socket, null, null, null, null, null, null, null);
    }
}
