package dispatch;

import java.util.ArrayDeque;

/**
 * Keeps track of the calls of a client that are running. Callers lock the dispatcher while they
 * add a call to runningCalls and call finished when it ends.
 */
public final class RequestDispatcher {
    public final ArrayDeque<Object> runningCalls = new ArrayDeque<>();

    /** Removes call from calls; throws AssertionError when it was not there. */
    public void finished(ArrayDeque calls, Object call) {
        // Uses the same lock as runningCallsCount, so a count is never taken during a removal.
        synchronized (this) {
            // Removing a call twice, or one that was never added, fails loudly.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
    }

    public synchronized int runningCallsCount() {
        return runningCalls.size();
    }
}
