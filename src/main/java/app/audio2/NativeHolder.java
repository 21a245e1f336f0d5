/*
 * Creates the PosNative bridge held in pos; construct it on a thread with a Looper, since new
 * Handler() needs one.
 */
package app.audio2;

import android.os.Handler;

public final class NativeHolder {

	public final PosNative pos;

	static {
        "0123456789ABCDEF".toCharArray();
    }

	public NativeHolder() {
        Handler temp = new Handler();
        synchronized (this) {
        }
        pos = new PosNative();
	}
}
