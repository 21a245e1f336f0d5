/*
 * Runs one deferred step for a DeviceMessageHandler, chosen by type: 0 sleeps 100 ms, then calls
 * the owner's callback sendDataChunks; any other value reports a "No data" communication error
 * through OtaController.
 */
package app.fendelio;

import device.ota.OtaController;

public final class DelayedAction implements Runnable {
    public final int type;
    public final DeviceMessageHandler owner;

    public DelayedAction(DeviceMessageHandler owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    private final void runSendDataChunks() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
        this.owner.callback.sendDataChunks();
    }

    private final void runReportNoData() {
        try {
            OtaController.getInstance(null, null).reportCommError("No data", true);
        } catch (Throwable th) {
            // Any Throwable from getInstance or reportCommError is turned into an UNKNOWN error on
            // the owner's callback.
            this.owner.callback.onError(DeviceErrorCode.UNKNOWN, "");
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                runSendDataChunks();
                return;
            default:
                runReportNoData();
                return;
        }
    }
}
