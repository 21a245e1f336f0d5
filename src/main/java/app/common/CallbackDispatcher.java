package app.common;

import app.fendelio.FendeLioController;
import app.fendelio.ReaderListener;

/**
 * Hands an event of the reader controller to the app's listener on the main thread. Kind 1, the
 * one the controller sends, is a Bluetooth scan that found no reader in time; data is what the
 * controller keeps for that callback.
 */
public final class CallbackDispatcher implements Runnable {
    public final FendeLioController controller;
    public final int kind;
    public final Object data;

    public CallbackDispatcher(FendeLioController controller, int kind, Object data) {
        this.controller = controller;
        this.kind = kind;
        this.data = data;
    }

    public static void dispatch(FendeLioController controller, int kind, Object data) {
        // Posting rather than calling keeps the listener on the main thread, whatever thread the
        // controller uses.
        FendeLioController.mainHandler.post(new CallbackDispatcher(controller, kind, data));
    }

    @Override
    public final void run() {
        ReaderListener listener = FendeLioController.listener;
        // The listener may have been released while the event waited on the handler.
        if (listener == null) {
            return;
        }
        // Any other kind is dropped without a call.
        if (kind == 1) {
            listener.onReset();
        }
    }
}
