package net.gartelix.mobilemerchantandroid;

import config.DeviceConfig;
import ui.BaseActivity;

/**
 * Resets card readers off the main thread, then posts the next-screen step after a 1000 ms delay.
 */
public final class SplashLoaderThread extends Thread {
    public final LoginActivity.InitTaskFragment host;

    public SplashLoaderThread(LoginActivity.InitTaskFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        DeviceConfig.getInstance().resetCardReaders();
        // Posting through the shared handler brings the screen change back to the handler's
        // thread.
        BaseActivity.stateHolder.postDelayed(new SplashDelayRunnable(this), 1000L);
    }
}
