/*
 * Hands a boolean and a Hashtable to the TerminalController listener for only two codes, 3 for
 * onCheckDone and 4 for onStatusWithParams; every other code, listed or not, returns without doing
 * anything.
 */
package app.fendelio;

import java.util.Hashtable;

public final class TableActionTask implements Runnable {

    public final int action;
    public final boolean flag;
    /**
     * A raw Hashtable passed to the listener as given; its keys and values are not inspected here.
     */
    public final Hashtable table;

    public TableActionTask(boolean flag, Hashtable table, int action) {
        this.action = action;
        this.flag = flag;
        this.table = table;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                TerminalController.listener.onCheckDone(flag, table);
                return;
            case 4:
                TerminalController.listener.onStatusWithParams(flag, table);
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                return;
            case 8:
                return;
            case 9:
                return;
            default:
                return;
        }
    }
}
