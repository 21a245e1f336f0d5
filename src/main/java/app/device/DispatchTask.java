/*
 * Runnable that passes one stored double to a listener chosen by kind: 0 goes to the pin handler's
 * auto-config progress, 1 to the volume-level listener and 2 to OTA progress.
 */
package app.device;

import app.fendelio.FendeLioController;
import bluetooth.BluetoothController;
import device.ota.OtaController;

public final class DispatchTask implements Runnable {

    public final int kind;
    public final double value;
    public final Object target;

    public DispatchTask(Object target, double value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Only the default branch reads target, casting it to BluetoothController, so kinds 0 to 2
        // ignore it and accept any object, including null.
        switch (this.kind) {
            case 0:
                DeviceController.pinHandler.onAudioAutoConfigProgressUpdate(this.value);
                break;
            case 1:
                FendeLioController.listener.onVolumeLevel(this.value);
                break;
            case 2:
                OtaController.listener.onProgress(this.value);
                break;
            default:
                ((BluetoothController) this.target).listener.onProgress(this.value);
                break;
        }
    }
}
