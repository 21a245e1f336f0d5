package app.task;

import app.audio2.DeviceConnection;

/**
 * Base of the reader's worker parts (stream readers, audio input): a type code, the connection
 * they serve and a closed flag. Subclasses stop their own loops in cancel().
 */
public abstract class TaskBase {
    public final int type;
    public DeviceConnection connection;
    /**
     * Volatile so loops on other threads see cancel, halt and flush.
     */
    public volatile boolean closed = false;

    public TaskBase(int type) {
        this.type = type;
    }

    /**
     * Stops the work; the base only marks the part closed.
     */
    public void cancel() {
        closed = true;
    }

    /**
     * Stops the part for good, after which it is closed.
     */
    public void halt() {
        cancel();
        // Set again in case an override of cancel does not call the base.
        closed = true;
    }

    /**
     * Lets a part that was stopped for an answer go on reading.
     */
    public void flush() {
        closed = false;
    }
}
