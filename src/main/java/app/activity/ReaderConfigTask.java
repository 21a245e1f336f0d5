/*
 * Runnable for ReaderConfigActivity's reader setup. Mode 0 passes the host activity, a flag that
 * is true only when AppController.environment is SANDBOX, and the activity's emvCallback to
 * EmvReaderConfig.c; any other mode calls waitForReaderRestart.
 */
package app.activity;

import app.callbacks.AppController;
import env.Environment2;
import net.gartelix.aim.emv.EmvReaderConfig;
import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;

public final class ReaderConfigTask implements Runnable {
    public final int mode;
    public final ReaderConfigActivity activity;

    public ReaderConfigTask(ReaderConfigActivity readerConfigActivity, int mode) {
        this.mode = mode;
        this.activity = readerConfigActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        ReaderConfigActivity readerConfigActivity = this.activity;
        switch (mode) {
            case 0:
                // The sandbox flag is read when run executes, so the environment in effect at that
                // moment decides it.
                EmvReaderConfig.c(readerConfigActivity.hostActivity, AppController.environment == Environment2.SANDBOX, readerConfigActivity.emvCallback);
                return;
            default:
                readerConfigActivity.waitForReaderRestart();
                return;
        }
    }
}
