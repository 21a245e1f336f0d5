package idtech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.handler.TimeoutTask;
import app.printer.IdTechSwiper;
import java.io.File;
import taskqueue.TaskQueue;

/**
 * Stand-in for the ID TECH reader SDK. No reader is ever attached, so the readiness check
 * reports NO_READER (when asked for) and no swipe is ever started.
 */
public final class IdTechReader {
    /** Where the reader configuration file is, if any. */
    public static final class Config {
        public String filePath;
        public boolean loaded;
    }

    /** The audio-jack device of the reader; none is ever attached. */
    public final class Device {
        public final void stop() {
            attached = false;
            busy = false;
        }
    }

    /** Runs the reader's timeouts on the main thread once their time is up. */
    public static final class Scheduler {
        public final Handler handler = new Handler(Looper.getMainLooper());

        public final void schedule(TimeoutTask task) {
            handler.postDelayed(task, (long) (task.seconds * 1000.0));
        }
    }

    public final Device device = new Device();
    public final Scheduler scheduler = new Scheduler();
    public final IdTechSwiper listener;
    public final Context context;
    public final Config config = new Config();
    public final Entry entry = new Entry();
    public final TaskQueue taskQueue = new TaskQueue();
    public Object swipeSettings;
    public boolean attached;
    public boolean busy;

    public IdTechReader(IdTechSwiper listener, Context context) {
        this.listener = listener;
        this.context = context;
        entry.owner = this;
    }

    /**
     * Marks the configuration loaded when its file exists.
     */
    public final void loadConfig() {
        config.loaded = config.filePath != null && new File(config.filePath).exists();
    }

    /**
     * The first of the asked states that applies, SUCCESS when none does.
     */
    public final ReaderState checkState(ReaderState... checks) {
        for (int i = 0; i < checks.length; i++) {
            ReaderState check = checks[i];
            if (check == ReaderState.NO_READER && !attached) {
                return check;
            }
            if (check == ReaderState.SDK_BUSY && busy) {
                return check;
            }
            if (check == ReaderState.NO_CONFIG && !config.loaded) {
                return check;
            }
            if (check == ReaderState.NOT_CONNECTED && !attached) {
                return check;
            }
        }
        return ReaderState.SUCCESS;
    }

    /**
     * Drops a pending timeout or queued command of the reader, or all of them when task is null,
     * and frees the reader for the next command.
     */
    public final void clear(Object task) {
        if (task == null) {
            scheduler.handler.removeCallbacksAndMessages(null);
            taskQueue.cancelAll();
        } else {
            if (task instanceof Runnable) {
                scheduler.handler.removeCallbacks((Runnable) task);
            }
            synchronized (taskQueue) {
                taskQueue.pending.remove(task);
                if (taskQueue.current == task) {
                    taskQueue.cancelCurrent();
                }
            }
        }
        busy = false;
    }

    public final void refreshListener() {
        busy = false;
    }

    public final void reset() {
        busy = false;
    }

    public final void release() {
        attached = false;
        busy = false;
    }
}
