package app.policy;

import android.os.Build;

/**
 * Which runtime permissions the platform knows.
 */
public final class PermissionPolicy {
    private PermissionPolicy() {}

    /** POST_NOTIFICATIONS is a runtime permission from API 33. */
    public static boolean supportsNotificationPermission() {
        // API 33 is Android 13; below it there is no such permission to request.
        return Build.VERSION.SDK_INT >= 33;
    }
}
