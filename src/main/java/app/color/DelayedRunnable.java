package app.color;

import app.allreceipts.login.ReceiptPrinter;

/**
 * Reports a failed font load (reason code value) to the callback on the main thread.
 */
public final class DelayedRunnable implements Runnable {
    /**
     * The failure reason code that run hands to the callback.
     */
    public final int value;
    public final int mode;
    public final ReceiptPrinter callback;

    public DelayedRunnable(int value, int mode, ReceiptPrinter callback) {
        this.value = value;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The callback must be non-null; a null one throws here on the posting thread.
        callback.onNavItemSelected(value);
    }
}
