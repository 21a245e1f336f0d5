package text;

import util.AmountWatcher;

/**
 * Watcher of the keypad screen's amount and item name fields (see AmountWatcher id 6).
 */
public final class AmountTextWatcher extends AmountWatcher {
    public AmountTextWatcher(int id, Object owner) {
        // All behavior comes from AmountWatcher, selected by the id passed in.
        super(id, owner);
    }
}
