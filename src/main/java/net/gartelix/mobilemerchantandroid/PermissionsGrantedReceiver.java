/*
 * Broadcast receiver bound to a SplashScreen. On the ALL_PERMISSIONS_GRANTED_BROADCAST action it
 * starts a new SplashInitThread for the splash screen's taskFragment.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PermissionsGrantedReceiver extends BroadcastReceiver {

    public final SplashScreen splashScreen;

    public PermissionsGrantedReceiver(SplashScreen ss) {
        splashScreen = ss;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored. Each matching broadcast starts its own thread, so duplicates
        // start more than one.
        if (action.equals("ALL_PERMISSIONS_GRANTED_BROADCAST")) {
            SplashScreen.SplashTaskFragment sh = splashScreen.taskFragment;

            SplashInitThread th = new SplashInitThread(sh);
            th.start();
        }
    }
}
