/*
 * Receives one MobileResult, which ResultDispatcher passes as null on failure.
 */
package app.callbacks;

import mobile.MobileResult;

public interface MobileResultListener {
    void onResult(MobileResult mobileResult);
}
