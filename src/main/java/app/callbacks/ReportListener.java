/*
 * Receives a single OfflineOrder report or an error message.
 */
package app.callbacks;

import offline.OfflineOrder;

public interface ReportListener {
    void onReport(OfflineOrder transaction);

    void onError(String trim);
}
