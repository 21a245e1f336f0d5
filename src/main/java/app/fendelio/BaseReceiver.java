package app.fendelio;

import android.content.BroadcastReceiver;

/**
 * Shared base for broadcast receivers; DEFAULT_CODE is zero.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;
    /** The receiving mode of the audio link; DEFAULT_CODE until a receiver sets it. */
    public static int mode = DEFAULT_CODE;
}
