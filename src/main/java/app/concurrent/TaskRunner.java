/*
 * Task base whose isMainThread is true only when called on the main Looper's thread; its
 * constructor also builds a four-thread pool through WorkerFactory.
 */
package app.concurrent;

import android.os.Looper;

import java.util.concurrent.Executors;

import app.task.TaskBase;

public final class TaskRunner extends TaskBase {

    public Object holder;

    public TaskRunner() {
        super(2);
        Executors.newFixedThreadPool(4, new WorkerFactory());
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
