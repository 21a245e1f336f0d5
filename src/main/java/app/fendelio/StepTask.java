package app.fendelio;

import app.audio2.PosDeviceController;

/**
 * Runnable posted to a PosDeviceController's handler that hands a session step and its flag to
 * the controller's listener; kind 2 reports it as the transaction status, any other kind as
 * progress.
 */
public final class StepTask implements Runnable {
    public final PosDeviceController controller;
    public final int step;
    public final boolean flag;
    public final int kind;

    public StepTask(PosDeviceController controller, int step, boolean flag, int kind) {
        this.controller = controller;
        this.step = step;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The kind only picks the listener call; step and flag go through unchanged either way.
        switch (kind) {
            case 2:
                // controller.listener is read when the task runs and must be set by then.
                controller.listener.onTransactionStatus(step, flag);
                return;
            default:
                controller.listener.onProgress(step, flag);
                return;
        }
    }
}
