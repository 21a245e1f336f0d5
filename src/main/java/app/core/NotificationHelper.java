/*
 * Holds the system NotificationManager, looked up by its service name from the context passed in
 * when constructed.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper
{
    public final NotificationManager mNotificationManager;

    static
    {
        new HashSet();
    }

    public NotificationHelper(Context context)
    {
        this.mNotificationManager = (NotificationManager) context.getSystemService("notification");
    }
}
