package app.callbacks;

import email.EmailResponse;

/**
 * Told how a receipt task (email, logout) ended.
 */
public interface ResultListener {
    void onSuccess(String success);

    void onFailure(EmailResponse errorDetail);

    /**
     * Carries both a text and the exception; onFailure carries the service's error detail instead.
     */
    void onException(String exceptionString, Exception e);
}
