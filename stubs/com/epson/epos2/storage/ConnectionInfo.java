// Stand-in for the Epson ePOS2 SDK's ConnectionInfo: remembers the directory where the SDK keeps its connection data.
package com.epson.epos2.storage;

import android.content.Context;

public final class ConnectionInfo {
    private static String storagePath;

    private ConnectionInfo() {}

    public static void setStoragePath(Context context) {
        storagePath = context != null ? context.getFilesDir().getAbsolutePath() : null;
    }

    public static String getStoragePath() {
        return storagePath;
    }
}
