package app.audio;

import java.util.ArrayList;

/**
 * Passes the candidate list to the terminal listener.
 */
public final class ListRunnable implements Runnable {
    public final int kind;
    public final ArrayList entries;

    public ListRunnable(ArrayList entries, int kind) {
        this.kind = kind;
        this.entries = entries;
    }

    @Override
    public final void run() {
        // The kind field is never read; every instance calls onEntries with the list as given.
        CardReader.session.onEntries(entries);
    }
}
