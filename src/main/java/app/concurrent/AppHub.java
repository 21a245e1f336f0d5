/*
 * Lazily provides one shared hub that owns a TaskRunner; getInstance reads the volatile field
 * once, then checks it again under the class lock, so racing first calls build only one hub.
 */
package app.concurrent;

import app.task.TaskBase;

public final class AppHub extends TaskBase {

    public final TaskRunner runner;

    public static volatile AppHub instance;

    public AppHub() {
        super(2);
        this.runner = new TaskRunner();
    }

    public static AppHub getInstance() {
        AppHub local = instance;
        if (local != null) {
            return local;
        }
        synchronized (AppHub.class) {
            if (instance == null) {
                instance = new AppHub();
            }
            return instance;
        }
    }
}
