/*
 * Callback for a load that reports only success, failure or progress text.
 */
package app.callbacks;

public interface LoadListener {
    void onSuccess();

    void onFailure(String errorMessage, Exception error);

    void onProgress(String message);
}
