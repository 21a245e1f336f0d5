package audio;

import app.device.RetryThread;
import java.util.ArrayList;

/**
 * Commands waiting for the audio link. current is the command in flight; its timer fires a
 * retry when no answer comes. Waiting senders are woken on lock.
 */
public final class CommandQueue {
    public final Object lock = new Object();
    public final ArrayList pending = new ArrayList();
    public ResponseMessage current;
    public int retryCount;
    public RetryThread timer;

    /**
     * The reader took the command in flight; the slot is free for the next one.
     */
    public final void acknowledge() {
        // There is no notify here. The slot frees, but waiting senders stay asleep until complete
        // runs.
        synchronized (lock) {
            current = null;
        }
    }

    /**
     * The command in flight got its final status: its timer is stopped, the retries reset and
     * the next waiting command may go.
     */
    public final void complete(StatusFrame status) {
        synchronized (lock) {
            RetryThread timer = this.timer;
            if (timer != null) {
                // The timer is flagged and the field cleared under the lock, so a later complete
                // finds no timer to stop.
                timer.cancelled = true;
                this.timer = null;
            }
            current = null;
            retryCount = 0;
            // Wakes only one waiting sender, matching the single slot freed.
            lock.notify();
        }
    }
}
