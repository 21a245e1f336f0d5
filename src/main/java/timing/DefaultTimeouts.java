package timing;

/**
 * Default durations of the HTTP client, counted in the unit they are paired with.
 */
public final class DefaultTimeouts {
    /** How long an idle connection is kept. */
    public static final long DEFAULT = 5L;

    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private DefaultTimeouts() {
    }
}
