package app.callbacks;

import app.notification.AimNotificationResult;

/**
 * Receives type 2 results directly on the dispatcher's thread, not posted to a UI handler.
 */
public interface NotificationListener {
    void onNotification(AimNotificationResult result);

    void onProgress(String message);

    void onError3(String trim);
}
