package app.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Permission rationale query for API level 31, where the package manager answers for the
 * application and the activity's own method is only the fallback.
 */
public final class CardEntryMode {
    private CardEntryMode() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        try {
            PackageManager packageManager = activity.getApplication().getPackageManager();
            // Looked up reflectively, so any failure, such as a missing method, falls back to the
            // activity's answer.
            Method method = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class);
            return (Boolean) method.invoke(packageManager, permission);
        } catch (Exception e) {
            // Also covers access errors and a null result that fails to unbox.
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }
}
