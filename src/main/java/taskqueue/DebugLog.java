package taskqueue;

/**
 * Whether the reader tasks log their steps.
 */
public final class DebugLog {
    /**
     * Static and mutable: one switch for all reader tasks, off by default.
     */
    public static boolean enabled = false;

    private DebugLog() {
    }
}
