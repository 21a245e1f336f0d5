package app.fendelio;

import android.bluetooth.BluetoothAdapter;
import app.common.CallbackDispatcher;

/**
 * Watchdog thread for Bluetooth discovery.
 * Waits for timeoutSeconds, then stops scanning, cancels discovery if
 * still running and reports the scan timeout.
 *
 * @see BluetoothController
 */
public final class ScanTimeoutThread extends Thread {

    public boolean          cancelled = false;
    public final BluetoothController controller;
    public final int        timeoutSeconds;

    public ScanTimeoutThread(int timeoutSeconds, BluetoothController controller) {
        this.controller = controller;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public final void run() {
        // A timeout of zero or less means no watchdog at all.
        if (timeoutSeconds <= 0) {
            return;
        }

        // Polls every 100 ms so the wait can be cancelled early.
        for (int elapsed = 0;
             elapsed < timeoutSeconds * 10
                     && !cancelled;
             elapsed += 1) {
            try {
                sleep(100L);
            } catch (InterruptedException ie) {
                // ignore
            }
        }

        // A cancelled watchdog leaves the scan state and discovery untouched.
        if (cancelled)
            return;

        // The scan state is cleared before discovery is cancelled and the timeout is reported.
        controller.setScanState(0);
        BluetoothAdapter adapter = controller.adapter;
        if (adapter.isDiscovering())
            adapter.cancelDiscovery();
        FendeLioController deviceController = controller.deviceController;
        BBUtils.log("[FendeLioController] [onBTScanTimeout] (2)");
        CallbackDispatcher.dispatch(deviceController, 1, FendeLioController.callbackData);
    }
}
