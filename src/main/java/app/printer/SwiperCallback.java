/*
 * Receives a swiper's connection changes, timeouts, errors and swiped card data.
 */
package app.printer;

import account.AccountType;

public interface SwiperCallback {
    void onConnected();

    void onDisconnected();

    void onTimeout();


    void onError(String message);

    void onCardSwiped(String track1, String track2, AccountType card, String encryptedData);
}
