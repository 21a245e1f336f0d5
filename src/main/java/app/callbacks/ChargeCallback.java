package app.callbacks;

/**
 * Told how a receipt task (email, logout) goes while it runs.
 */
public interface ChargeCallback {
    void onTaskStarted();

    void onProgress(String progress);

    /**
     * Warnings are text only and do not end the task; ResultListener reports the end.
     */
    void onWarning(String warning);
}
