package app.fendelio;

import android.content.BroadcastReceiver;

/**
 * Shared base for broadcast receivers; DEFAULT_CODE is zero.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;
}
