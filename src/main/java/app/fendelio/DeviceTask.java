/*
 * Runnable that either calls the listener's onDeviceConnected (task 0 and any unknown code) or
 * calls connectBT on FendeLioController (task 1), in both cases with the stored device.
 */
package app.fendelio;

import android.bluetooth.BluetoothDevice;

public final class DeviceTask implements Runnable {
    public final int taskId;
    public final BluetoothDevice device;
    public final FendeLioController controller;

    public DeviceTask(FendeLioController fendeLioController, BluetoothDevice bluetoothDevice, int i) {
        this.taskId = i;
        this.controller = fendeLioController;
        this.device = bluetoothDevice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskId;
        BluetoothDevice bluetoothDevice = this.device;
        switch (i) {
            case 0:
                // listener is read when the task runs, so the listener set at that time receives
                // the event.
                FendeLioController.listener.onDeviceConnected(bluetoothDevice);
                return;
            case 1:
                this.controller.connectBT(bluetoothDevice);
                return;
            default:
                FendeLioController.listener.onDeviceConnected(bluetoothDevice);
                return;
        }
    }
}
