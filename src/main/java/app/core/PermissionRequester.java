/*
 * Validates runtime permission requests and answers rationale queries, with a special case for the
 * notification permission when PermissionPolicy reports it unsupported. requestPermissions rejects
 * null or empty entries and builds a copy without unsupported notification entries. It returns
 * early if nothing would remain, then forwards to Logger. The rationale check picks a helper by
 * SDK level.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import dsp.Biquad;
import app.compat.BaseCompat;
import app.policy.PermissionPolicy;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PermissionRequester extends BaseCompat
{
    public static final int DEFAULT_FLAGS = 0;

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        Object filtered;
        HashSet hashSet = new HashSet();
        // TextUtils.isEmpty is true for null too, so either case throws, with the whole array in
        // the message.
        for (int index = 0; index < permissions.length; index++)
        {
            if (!TextUtils.isEmpty(permissions[index]))
            {
                if (!PermissionPolicy.supportsNotificationPermission() && TextUtils.equals(permissions[index], "android.permission.POST_NOTIFICATIONS"))
                {
                    hashSet.add(Integer.valueOf(index));
                }
            }
            else
            {
                throw new IllegalArgumentException(Biquad.concat(new StringBuilder("Permission request for permissions "), Arrays.toString(permissions), " must not contain null or empty values"));
            }
        }
        // size counts dropped entries, so three permissions with one unsupported notification
        // entry give a two-slot copy.
        int size = hashSet.size();
        if (size > 0)
        {
            filtered = new String[permissions.length - size];
        }
        else
        {
            filtered = permissions;
        }
        if (size > 0)
        {
            // When every entry was dropped, as with a lone notification permission, the method
            // returns without requesting anything.
            if (size == permissions.length)
            {
                return;
            }
            int target = 0;
            for (int source = 0; source < permissions.length; source++)
            {
                if (!hashSet.contains(Integer.valueOf(source)))
                {
                    ((String[]) filtered)[target] = permissions[source];
                    target++;
                }
            }
        }
        if (activity instanceof ApplicationData)
        {
            ((ApplicationData) activity).getClass();
        }
        // The filtered copy is not forwarded; the original request is passed on.
        Logger.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission)
    {
        if (!PermissionPolicy.supportsNotificationPermission() && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))
        {
            return false;
        }
        // After the notification case is answered false, SDK 32 and up, exactly 31, and older
        // versions each use a different helper.
        if (Build.VERSION.SDK_INT >= 32)
        {
            return CardData.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (Build.VERSION.SDK_INT == 31)
        {
            return CardEntryMode.shouldShowRequestPermissionRationale(activity, permission);
        }
        return Logger.shouldShowRequestPermissionRationale(activity, permission);
    }
}
