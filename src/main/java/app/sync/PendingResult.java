package app.sync;

/**
 * A result another thread waits for: the worker sets ready once it has finished. kind tells what
 * is awaited and owner who waits.
 */
public final class PendingResult {
    public final int kind;
    public final Object owner;
    /**
     * Volatile so the waiting thread sees the worker's write without a lock.
     */
    public volatile boolean ready;

    public PendingResult(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
