/*
 * Calls openNextScreen on the SplashScreen reached through splash.host.w(), passing SessionState's
 * settings.hasSession flag.
 */
package net.gartelix.mobilemerchantandroid;

import app.cart.SessionState;

public final class SplashDelayRunnable implements Runnable {
    public final SplashLoaderThread splash;

    public SplashDelayRunnable(SplashLoaderThread splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        ((SplashScreen) this.splash.host.w()).openNextScreen(
                SessionState.getInstance().settings.hasSession);
    }
}
