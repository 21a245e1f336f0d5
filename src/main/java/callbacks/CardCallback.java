package callbacks;

import aim.AimResult;

/**
 * Progress and result of a retained card-reading task, reported to the fragment that runs it.
 */
public interface CardCallback {
    void onCardResult(AimResult result);

    /**
     * message is the text to show; error is the exception behind the failure.
     */
    void onCardTaskFailed(String message, Exception error);

    void onCardTaskProgress(String message);
}
