package app.concurrent;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    public final int mode;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    /**
     * The command runs synchronously on the caller's thread, so any exception it throws reaches
     * the caller of execute.
     */
    @Override
    public final void execute(Runnable command) {
        // Runs the command directly on the calling thread
        int mode = this.mode;
        command.run();
    }
}
