package mapping;

/**
 * A task code with its argument, handed to a terminal part that reports its steps to it.
 */
public final class HandlerTask {
    public final int code;
    public final Object argument;

    /**
     * Both values are fixed here; code picks the task and argument goes with it.
     */
    public HandlerTask(int code, Object argument) {
        this.code = code;
        this.argument = argument;
    }
}
