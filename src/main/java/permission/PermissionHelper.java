package permission;

import android.content.Context;
import android.os.Process;

/**
 * Permission check of the calling process; 0 means granted.
 */
public abstract class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        // Checks this process's own pid and uid, not those of a binder caller.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
