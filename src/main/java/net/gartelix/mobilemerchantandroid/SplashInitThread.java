/*
 * Background thread that resets the card readers through AppController, then schedules a
 * SplashNavigationRunnable on ReaderBaseActivity.stateHolder to run 1000 ms later.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;
import app.callbacks.AppController;

public final class SplashInitThread extends Thread {

    public final SplashScreen.SplashTaskFragment splashController;

    public SplashInitThread(SplashScreen.SplashTaskFragment sh) {
        splashController = sh;
    }

    @Override
    public void run() {
        AppController deviceConfig = AppController.getInstance();
        deviceConfig.resetCardReaders();
        int resultCode = SplashScreen.NO_RESULT;

        // The one-second delay starts only after resetCardReaders returns, since the reset runs on
        // this thread first.
        ReaderBaseActivity.stateHolder.postDelayed(new SplashNavigationRunnable(this), 1000L);
    }
}
