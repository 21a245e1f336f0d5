package app.audio;

import java.util.ArrayList;

/**
 * Passes the list of found devices from the reader link to the terminal listener.
 */
public final class ListTask implements Runnable {
    public final int kind;
    public final ArrayList items;

    public ListTask(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final void run() {
        // The kind field is never read; the same list object reaches onList, not a copy.
        CardReader.session.onList(items);
    }
}
