package app.core;

import android.app.Activity;

/**
 * Permission rationale check of API 32 and later.
 */
public final class CardData {
    private CardData() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // This only forwards; the API-level choice is the caller's.
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
