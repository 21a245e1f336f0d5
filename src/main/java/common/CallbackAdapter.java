package common;

/**
 * The callback a terminal reports through; it hands the terminal's reports to owner (the
 * reader manager's listener). id tells the reader managers' callbacks apart.
 */
public final class CallbackAdapter {
    /**
     * Fixed for the adapter's life, so a callback's id and owner never change.
     */
    public final int id;
    public final Object owner;

    public CallbackAdapter(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }
}
