package grants;

import android.content.Context;
import android.os.Process;

/**
 * Runtime permission check of this app; 0 means granted, -1 denied.
 */
public abstract class PermissionChecker {
    public static int check(Context context, String permission) {
        // Uses this process's pid and uid, so the result is for this app itself and not for a
        // caller.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
