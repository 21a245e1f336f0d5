/*
 * Receives a gateway notification response, progress text, or an error message string.
 */
package app.callbacks;

import gateway.GatewayResponse;

public interface NotificationListener {
    void onNotification(GatewayResponse result);

    void onProgress(String message);

    void onError3(String trim);
}
