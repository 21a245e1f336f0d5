package app.device;

/**
 * A reader operation that a caller waits for: while one is in progress, the reader's cancel and
 * retry answers end it instead of being passed on as events.
 */
public final class ReaderOperation {
    public static final Object lock = new Object();
    public static boolean inProgress = false;
    public static boolean succeeded = false;
    public static String failure;

    private ReaderOperation() {
    }

    public static void start() {
        synchronized (lock) {
            inProgress = true;
            // Clearing the last result and failure keeps a new operation from reading the previous
            // one's outcome.
            succeeded = false;
            failure = null;
        }
    }

    public static void complete(boolean success) {
        synchronized (lock) {
            succeeded = success;
            inProgress = false;
            // Wakes every thread waiting on lock, so each one rechecks inProgress.
            lock.notifyAll();
        }
    }

    /**
     * Keeps the text of a failed answer for the waiting caller.
     */
    public static void reportFailure(String text) {
        synchronized (lock) {
            failure = text;
        }
    }
}
