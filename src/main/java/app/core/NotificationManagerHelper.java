/*
 * Static helpers that forward directly to NotificationManager for whether notifications are
 * enabled and for the importance level.
 */
package app.core;

import android.app.NotificationManager;

public abstract class NotificationManagerHelper
{
    public static boolean areNotificationsEnabled(NotificationManager notificationManager)
    {
        return notificationManager.areNotificationsEnabled();
    }

    public static int getImportance(NotificationManager notificationManager)
    {
        return notificationManager.getImportance();
    }
}
