package app.audio;

import app.adapter.DelegatingAdapter;
import app.reader2.TerminalLink;

/**
 * Passes a text with a success flag: kind 5 to the reader link's listener as a command result,
 * any other kind to the audio reader's listener.
 */
public final class StringBooleanCommandTask implements Runnable {
    public final int kind;
    public final String text;
    public final boolean success;

    public StringBooleanCommandTask(int kind, String text, boolean success) {
        this.kind = kind;
        this.text = text;
        this.success = success;
    }

    @Override
    public final void run() {
        // Only kind 5 reaches the reader link's listener, which must be a DelegatingAdapter or the
        // cast throws ClassCastException.
        if (kind == 5) {
            ((DelegatingAdapter) TerminalLink.listener).onIccResponse(text, success);
        } else {
            CardReader.session.onCommandResult(text, success);
        }
    }
}
