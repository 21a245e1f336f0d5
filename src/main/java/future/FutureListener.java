package future;

import java.util.concurrent.Executor;

/**
 * A completion listener of a future and the executor it runs on; listeners form a stack through
 * next.
 */
public final class FutureListener {
    public final Runnable task;
    public final Executor executor;
    /**
     * The listener added before this one; the newest listener is the top of the stack.
     */
    public FutureListener next;

    public FutureListener(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
