/*
 * Base for tasks that always pass 0 to the TaskBase constructor.
 */
package app.audio2;

import app.task.TaskBase;

public abstract class AbstractTask extends TaskBase {
    protected AbstractTask() {
        super(0);
    }
}
