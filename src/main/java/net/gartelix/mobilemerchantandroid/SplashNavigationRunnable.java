/*
 * Runnable posted by SplashInitThread that reads launchFlag from the session settings and passes
 * it to SplashScreen.openNextScreen.
 */
package net.gartelix.mobilemerchantandroid;

import app.cart.SessionState;
import app.cart.SessionData;

public final class SplashNavigationRunnable implements Runnable {

    public final SplashInitThread initThread;

    public SplashNavigationRunnable(SplashInitThread th) {
        initThread = th;
    }

    @Override
    public void run() {
        SessionState appSession = SessionState.getInstance();
        SessionData data = appSession.settings;
        boolean result = false;
        // With null settings the flag stays false.
        if (data != null) {
            result = data.launchFlag.booleanValue();
        }
        SplashInitThread th = initThread;
        SplashScreen.SplashTaskFragment sh = th.splashController;
        // Navigation happens only when sh.w() is non-null; that value is cast to SplashScreen.
        if (sh.w() != null) {
            ((SplashScreen) sh.w()).openNextScreen(result);
        }
    }
}
