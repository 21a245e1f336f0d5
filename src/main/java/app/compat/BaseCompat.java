package app.compat;

/**
 * Base of the compat helper classes: the lock that guards their shared state.
 */
public class BaseCompat {
    /**
     * The same object as CompatContext.lock, so both guard the same state.
     */
    public static final Object lock = CompatContext.lock;

    public BaseCompat() {
    }
}
