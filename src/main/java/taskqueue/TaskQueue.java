package taskqueue;

import java.util.LinkedList;

import audio.task.AudioTask;

/**
 * Runs the reader's audio tasks one after another on a worker thread; current is the task
 * running now.
 */
public final class TaskQueue {
    public final LinkedList<AudioTask> pending = new LinkedList<>();
    public volatile AudioTask current;
    public Thread worker;

    public final synchronized void submit(AudioTask task) {
        pending.add(task);
        // Only one worker runs at a time; a new one starts only after the previous drain has
        // cleared worker.
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            });
            worker.start();
        }
    }

    private void drain() {
        while (true) {
            AudioTask task;
            synchronized (this) {
                // Polling and clearing worker happen under the same lock as submit, so a task
                // added at that moment starts a fresh worker.
                task = pending.poll();
                current = task;
                if (task == null) {
                    worker = null;
                    return;
                }
            }
            // A task cancelled while waiting is skipped.
            if (!task.cancelled) {
                // Runs outside the lock so submit and cancel are not held up by a long task.
                task.run();
            }
        }
    }

    public final synchronized void cancelCurrent() {
        if (current != null) {
            current.cancelled = true;
        }
    }

    public final synchronized void cancelAll() {
        for (AudioTask task : pending) {
            task.cancelled = true;
        }
        pending.clear();
        cancelCurrent();
    }
}
