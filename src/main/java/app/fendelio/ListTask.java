/*
 * Passes one List to the static FendeLioController listener: kind 0 goes to onListReceived and
 * every other kind to onSlotsListed.
 */
package app.fendelio;

import java.util.List;

public final class ListTask implements Runnable {
    public final int kind;
    public final List list;

    public ListTask(List list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {                      /* onListReceived */
                FendeLioController.listener.onListReceived(this.list);
                return;
            }
            default: {                     /* onListUpdated */
                FendeLioController.listener.onSlotsListed(this.list);
                return;
            }
        }
    }
}
