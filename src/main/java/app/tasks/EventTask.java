package app.tasks;

import app.fendelio.FendeLioController;
import app.fendelio.ReaderError;

/**
 * Carries one reader event with its value to the controller's listener; posted to the
 * controller's handler so that the listener is called on that thread. Code 25 is the audio
 * auto-configuration error (the value may be null when the reason had no match).
 */
public final class EventTask implements Runnable {
    public final FendeLioController controller;
    public final int code;
    public final Object value;

    /**
     * The parameter is a ReaderError, so value is always a ReaderError or null.
     */
    public EventTask(FendeLioController controller, int code, ReaderError value) {
        this.controller = controller;
        this.code = code;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (code) {
            case 25:
                // The listener is static; with none registered the event is dropped.
                if (FendeLioController.listener != null) {
                    FendeLioController.listener.onError((ReaderError) value);
                }
                return;
            default:
                // Only code 25 is handled; any other code fails at once.
                throw new IllegalArgumentException("Unknown event code " + code);
        }
    }
}
