package app.core;

import android.app.Activity;

/**
 * Platform permission calls for an activity.
 */
public abstract class Logger {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer comes back to the activity's onRequestPermissionsResult with this
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
