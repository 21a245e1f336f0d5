package app.reader2;

import app.adapter.DelegatingAdapter;

/**
 * Posts a session step (0-based index and its flag) to the listener on the main thread.
 */
public final class IndexedResultTask implements Runnable {
    public final int index;
    public final boolean flag;

    public IndexedResultTask(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    /**
     * TerminalLink.listener must be a non-null DelegatingAdapter, or this throws.
     */
    @Override
    public final void run() {
        ((DelegatingAdapter) TerminalLink.listener).onSessionStep(index, flag);
    }
}
