package future;

/**
 * The state of a future that atomic helpers update: its value once set, and the stacks of
 * listeners and waiting threads.
 */
public class FutureState {
    /**
     * Null until set; volatile so every thread sees updates made by the atomic helpers.
     */
    public volatile Object value;
    public volatile FutureListener listeners;
    public volatile FutureWaiter waiters;
}
