/*
 * An LruCache for Bitmaps weighed in whole kilobytes, so maxSize is a kilobyte budget and a bitmap
 * under 1024 bytes weighs nothing.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        int byteCount = bitmap.getByteCount();
        // size in kilobytes
        return byteCount / 1024;
    }
}
