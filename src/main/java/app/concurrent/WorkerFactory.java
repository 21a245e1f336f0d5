package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the worker threads of the task pool: numbered, background priority.
 */
public final class WorkerFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    public WorkerFactory() {
    }

    @Override
    public Thread newThread(final Runnable task) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Set inside the new thread, because setThreadPriority without a thread id applies
                // to the calling thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                task.run();
            }
        }, "worker-" + count.getAndIncrement());
        return thread;
    }
}
