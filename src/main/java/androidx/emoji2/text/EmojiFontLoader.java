package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import actionmode.EmojiInitializer;
import app.allreceipts.login.ReceiptPrinter;

/**
 * Background load of the emoji font, run on the initializer's executor. No downloadable emoji font
 * provider is available to this app, so the load fails: the callback gets the error and the
 * executor is shut down; text is then shown with the system's own emoji.
 */
public final class EmojiFontLoader implements Runnable {
    public final EmojiInitializer a;
    public final ReceiptPrinter b;
    public final ThreadPoolExecutor c;
    public final int d;

    public EmojiFontLoader(EmojiInitializer initializer, ReceiptPrinter callback, ThreadPoolExecutor executor, int id) {
        this.a = initializer;
        this.b = callback;
        this.c = executor;
        this.d = id;
    }

    @Override
    public final void run() {
        try {
            // The error is reported on the executor's thread, not the UI thread.
            b.onError(new RuntimeException("EmojiCompat font provider not available on this device."));
        } finally {
            // The shutdown is in finally, so the executor ends even if onError throws.
            c.shutdown();
        }
    }
}
