package app.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Code 0 opens the link to a Bluetooth LE reader found by the scan; code 1 tells the listener
 * that the link to the device is open.
 */
public final class DeviceConnectTask implements Runnable {
    public final DeviceController2 controller;
    public final BluetoothDevice device;
    public final int code;

    public DeviceConnectTask(DeviceController2 controller, BluetoothDevice device, int code) {
        this.controller = controller;
        this.device = device;
        this.code = code;
    }

    @Override
    public final void run() {
        // Any code other than 0 reports the session as initialised; the device is not read then.
        switch (code) {
            case 0:
                // connectDevice can block on a classic socket connect, on whichever thread runs
                // this.
                controller.connectDevice(device);
                return;
            default:
                controller.listener.onSessionInitialized();
        }
    }
}
