/*
 * Thread that resets the card readers through AppController, then posts a SplashDelayRunnable to
 * ReaderBaseActivity.stateHolder with a 1000L delay.
 */
package net.gartelix.mobilemerchantandroid;

import app.callbacks.AppController;
import app.activity.ReaderBaseActivity;

public final class SplashLoaderThread extends Thread {
    public final LoginActivity.InitTaskFragment host;

    public SplashLoaderThread(LoginActivity.InitTaskFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        AppController.getInstance().resetCardReaders();
        ReaderBaseActivity.stateHolder.postDelayed(new SplashDelayRunnable(this), 1000L);
    }
}
