package future;

/**
 * A thread blocked in get() of a future; waiters form a stack through next.
 */
public final class FutureWaiter {
    public volatile Thread thread;
    public volatile FutureWaiter next;

    public FutureWaiter() {
        // A waiter belongs to the thread that creates it, which is the thread about to block.
        this.thread = Thread.currentThread();
    }
}
