package app.fendelio;

/**
 * Runnable posted to the UI thread that tells the app's listener of an event without data;
 * kind 0 is ready, 1 stopped, any other kind (2, the end of print data) a successful print.
 */
public final class ListenerTask implements Runnable {
    public final int kind;
    public final FendeLioController controller;

    public ListenerTask(FendeLioController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, not when it is posted, so one cleared in
        // between gets nothing.
        ReaderListener listener = FendeLioController.listener;
        if (listener == null) {
            return;
        }
        switch (kind) {
            case 0:
                listener.onReady();
                return;
            case 1:
                listener.onStopped();
                return;
            // Every kind other than 0 and 1 lands here, so a new kind needs its own case above
            // this one.
            default:
                listener.onStatusUpdate(PrinterStatus.SUCCESS);
                return;
        }
    }
}
