package app.coroutine2;

import app.enums.EnumCollection;
import app.enums.EnumValuesList;

/**
 * Coroutine state enumeration
 * Represents the state of a coroutine
 */
public enum CoroutineState {
    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED;


    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final EnumCollection ENTRIES = new EnumValuesList(values());

    public static EnumCollection getEntries() {
        return ENTRIES;
    }
}
