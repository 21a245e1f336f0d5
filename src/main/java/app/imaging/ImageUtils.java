package app.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.HashMap;

/**
 * Receipt helpers: decode a receipt image and look up an EMV tag value.
 */
public abstract class ImageUtils {
    /** A Bitmap as is, image bytes, or Base64 image text (with or without a data-URI prefix). */
    public static Bitmap toBitmap(Object image) {
        if (image instanceof Bitmap) {
            return (Bitmap) image;
        }
        byte[] bytes = null;
        if (image instanceof byte[]) {
            bytes = (byte[]) image;
        } else if (image instanceof String) {
            String text = (String) image;
            // Everything up to and including the first comma is dropped, which strips a
            // "data:image/png;base64," prefix. With no comma, indexOf gives -1 and the whole text
            // is decoded.
            bytes = Base64.decode(text.substring(text.indexOf(',') + 1), Base64.DEFAULT);
        }
        if (bytes == null) {
            // Any type other than Bitmap, byte[] or String gives null.
            return null;
        }
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The value of an EMV tag, looked up in either letter case; null when absent. */
    public static String tagValue(HashMap tags, String tag) {
        if (tags == null || tag == null) {
            return null;
        }
        Object value = tags.get(tag);
        if (value == null) {
            value = tags.get(tag.toUpperCase());
        }
        if (value == null) {
            value = tags.get(tag.toLowerCase());
        }
        return value == null ? null : value.toString();
    }
}
