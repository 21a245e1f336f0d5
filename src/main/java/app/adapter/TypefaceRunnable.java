package app.adapter;

import android.graphics.Typeface;

import app.allreceipts.login.ReceiptPrinter;

/**
 * Hands a loaded typeface to the callback on the main thread.
 */
public final class TypefaceRunnable implements Runnable {
    public final ReceiptPrinter callback;
    public final int mode;
    public final Typeface typeface;

    public TypefaceRunnable(ReceiptPrinter callback, int mode, Typeface typeface) {
        this.callback = callback;
        this.mode = mode;
        this.typeface = typeface;
    }

    /**
     * Post it to a main-looper handler. run only passes the typeface on, and mode is not read.
     */
    @Override
    public final void run() {
        callback.setTypeface(typeface);
    }
}
