package callbacks;

/**
 * Told how a charge task goes: started, progress text, or failure.
 */
public interface ChargeCallback {
    void startTask();

    void onTaskProgress(String message);

    /**
     * A failure report carries both a displayable message and its exception.
     */
    void onTaskFailed(String message, Exception exception);
}
