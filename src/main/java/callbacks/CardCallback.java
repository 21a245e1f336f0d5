package callbacks;

import card.CardReadResult;

/**
 * Progress and result of a retained card-reading task, reported to the fragment that runs it.
 */
public interface CardCallback {
    void onCardResult(CardReadResult result);

    void onCardTaskFailed(String message, Exception error);

    void onCardTaskProgress(String message);
}
