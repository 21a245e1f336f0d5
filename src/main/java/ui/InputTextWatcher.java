package ui;

import util.AmountWatcher;

/**
 * Watcher of the cloud login's user name and password fields (see AmountWatcher id 1).
 */
public final class InputTextWatcher extends AmountWatcher {
    /**
     * With id 1, owner must be a cloud CardEntryMode3, or the cast in afterTextChanged fails.
     */
    public InputTextWatcher(int id, Object owner) {
        super(id, owner);
    }
}
