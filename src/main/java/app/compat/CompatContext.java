package app.compat;

/**
 * Holds the lock that guards the compat helpers' shared state.
 */
public final class CompatContext {
    /**
     * One lock for all helpers, so holding it across a slow call blocks the others.
     */
    public static final Object lock = new Object();

    private CompatContext() {}
}
