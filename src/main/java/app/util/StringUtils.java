package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Item image helpers: Base64 text of a bitmap, and the image picker.
 */
public abstract class StringUtils {
    /** Request code the picked image comes back with in onActivityResult. */
    public static final int PICK_IMAGE_REQUEST = 105;

    /** The bitmap compressed in the format, as Base64 text without line breaks; null for none. */
    public static String encodeBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; lossless formats such as PNG ignore it.
        bitmap.compress(format, 100, out);
        // NO_WRAP keeps the default line breaks every 76 characters out of the text.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Opens the system picker for one image. */
    public static void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any image MIME type.
        intent.setType("image/*");
        // The result arrives in onActivityResult with PICK_IMAGE_REQUEST.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }
}
