/*
 * Forwards one Hashtable to the static FendeLioController listener, choosing the callback by kind:
 * 0 goes to onConfigChanged, 1 to onParamsReceived, 2 to onKeysReceived, and any other kind does
 * nothing.
 */
package app.fendelio;

import java.util.Hashtable;

public final class HashtableTask implements Runnable {
    public final int kind;
    public final Hashtable table;

    /**
     * The table comes before kind in the arguments, and the task passes the same table reference
     * on to the listener.
     */
    public HashtableTask(Hashtable table, int kind) {
        this.kind = kind;
        this.table = table;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {                      /* onTableReceived */
                FendeLioController.listener.onConfigChanged(this.table);
                return;
            }
            case 1: {                      /* onTableUpdated */
                FendeLioController.listener.onParamsReceived(this.table);
                return;
            }
            case 2: {                      /* onTableCleared */
                FendeLioController.listener.onKeysReceived(this.table);
                return;
            }
            default: {                     /* other kinds have no callback */
                return;
            }
        }
    }
}
