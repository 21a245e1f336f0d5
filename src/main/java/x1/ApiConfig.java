package x1;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * File helpers for exported catalogs: free space on shared storage and listing a written file
 * among the system's downloads.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when shared storage has at least bytes free. */
    public static boolean hasFreeSpace(long bytes) {
        try {
            // A bad or unmounted path makes StatFs throw IllegalArgumentException, which counts as
            // no free space.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= bytes;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Lists the written file at path, of length bytes, among the downloads as a CSV file. */
    public static void registerDownload(Context context, String title, String path, long length,
                                        boolean showNotification) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            // The title also serves as the description. A missing DownloadManager means the file
            // is simply not listed, with no error.
            manager.addCompletedDownload(title, title, true, "text/csv", path, length, showNotification);
        }
    }
}
