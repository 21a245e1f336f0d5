/*
 * Receives an AIM payment's result, its progress text, or a failure message with an optional
 * exception.
 */
package app.callbacks;

import aim.AimResult;

public interface AimResultListener {
    void onAimResult(AimResult aimResult);

    void onProgress(String message);

    void onFailure(String errorMessage, Exception error);
}
