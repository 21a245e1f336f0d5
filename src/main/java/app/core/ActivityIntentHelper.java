package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The intent that opens an activity's declared parent activity.
 */
public abstract class ActivityIntentHelper {
    /** The activity's parent intent, or null when the manifest declares no parent. */
    public static Intent getParentActivityIntent(Activity activity) {
        Intent intent = activity.getParentActivityIntent();
        if (intent != null) {
            return intent;
        }
        // Fallback: the parentActivityName from the activity's manifest entry, used when the
        // platform returns no intent.
        try {
            String parent = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).parentActivityName;
            if (parent == null) {
                return null;
            }
            return new Intent().setComponent(new ComponentName(activity, parent));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
