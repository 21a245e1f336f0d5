package util;

import android.os.Handler;

import app.fendelio.ConnectionStateTask;
import app.fendelio.FendeLioController;

/**
 * Posts one of the controller's connection tasks (ConnectionStateTask, by its task id) to a
 * handler, so it runs on that handler's thread.
 */
public final class TaskPoster {
    private TaskPoster() {
    }

    public static void post(FendeLioController controller, int taskId, Handler handler) {
        // Each post makes a new task, which runs later on the handler's thread, not inside this
        // call.
        handler.post(new ConnectionStateTask(controller, taskId));
    }
}
