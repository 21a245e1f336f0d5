package reader;

import android.os.Build;

/**
 * Hardware of the terminal the app runs on, as the serial reader set-up checks it.
 */
public final class HardwareInfo {
    public final String version;

    public HardwareInfo() {
        // Read once at construction. A null Build.HARDWARE becomes "", so version is never null.
        version = Build.HARDWARE == null ? "" : Build.HARDWARE;
    }
}
