package app.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loading of picked images: file path of a content URI, a size-limited decode, and rotation by
 * the file's EXIF orientation.
 */
public abstract class ImageUtils {
    /** Longest side, in pixels, of a loaded image. */
    public static final int MAX_SIZE = 1024;

    /** The file path behind a content URI, or the URI's own path when it has none. */
    public static String getRealPath(Activity activity, Uri uri) {
        // A file URI already holds the path, so no content resolver query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        // The query returns null when no provider answers; the URI path is used instead.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The index is -1 when the provider has no DATA column, and moveToFirst fails on an
            // empty cursor; either case falls back to the URI path.
            if (column >= 0 && cursor.moveToFirst()) {
                String path = cursor.getString(column);
                if (path != null) {
                    return path;
                }
            }
            return uri.getPath();
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes the image at most MAX_SIZE pixels on its longest side. The EXIF orientation tells
     * whether the stored width and height are swapped on screen (90 and 270 degrees).
     */
    public static Bitmap loadScaledBitmap(Activity activity, Uri uri, int orientation) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only outWidth and outHeight and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Transpose and transverse also swap the axes, not only the two rotations.
        boolean swapped = orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        int width = swapped ? bounds.outHeight : bounds.outWidth;
        int height = swapped ? bounds.outWidth : bounds.outHeight;
        int sample = 1;
        // Power-of-two steps with integer division; 3000 gives 3000/2 = 1500 >= 1024, so 2, then
        // 3000/4 = 750 stops. A failed bounds decode leaves -1 sizes and sample 1.
        while (Math.max(width, height) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        // The first stream was consumed by the bounds pass, so a fresh one is opened.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /** Rotates the bitmap upright by the EXIF orientation of the image file. */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null || path == null) {
            return bitmap;
        }
        // A file without the tag reads as ORIENTATION_NORMAL.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Normal and the mirrored orientations come back unrotated.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
