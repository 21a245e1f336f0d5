package audio;

import app.adapter.DelegatingAdapter;
import app.reader2.TerminalLink;

/**
 * Passes a key answer (length, KSN, data, success) from the reader link to its listener as one
 * session step.
 */
public final class NamedItemCommandTask implements Runnable {
    public final int length;
    public final int kind;
    public final String ksn;
    public final String data;
    public final boolean success;

    public NamedItemCommandTask(int length, int kind, String ksn, String data, boolean success) {
        this.length = length;
        this.kind = kind;
        this.ksn = ksn;
        this.data = data;
        this.success = success;
    }

    /**
     * Only length and success reach the listener; kind, ksn and data are kept but not passed on.
     * The cast throws ClassCastException unless the listener is a DelegatingAdapter.
     */
    @Override
    public final void run() {
        ((DelegatingAdapter) TerminalLink.listener).onSessionStep(length, success);
    }
}
