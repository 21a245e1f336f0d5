package imaging;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the picture picked for a sale item: a file path for the picked content, decoding
 * it upright, and scaling it to the size the catalog stores.
 */
public final class EmvTags {

    /** longest side of a stored item picture, in pixels */
    public static final int MAX_SIDE = 512;

    private EmvTags() {
    }

    /**
     * The file path of the picked picture. Content without a file path in the media store is
     * copied to the app cache first, so EXIF data can always be read from a file.
     */
    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        // A file URI's path is returned without checking that it can be read.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // The query can return null or an empty cursor; both fall through to the copy.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // An unreadable or null path also falls through to the copy.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (IllegalArgumentException e) {
            // no DATA column for this content
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cache file has a fixed name, so every copy overwrites the last one; a returned path
        // is valid only until the next pick.
        File copy = new File(context.getCacheDir(), "picked_item_image");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try (OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The input is closed even when a write fails; the output is closed by
            // try-with-resources.
            in.close();
        }
        return copy.getAbsolutePath();
    }

    /**
     * Decodes the picture and turns it by its EXIF orientation.
     */
    public static Bitmap decodeWithOrientation(Context context, Uri uri, int orientation) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        Bitmap bitmap;
        try {
            // Decodes at full size; decodeStream returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        int degrees;
        // Mirrored and transposed orientations, and unknown values, return the bitmap unchanged.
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
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new rotated bitmap with filtering on; the unrotated bitmap is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the picture down so its longer side is at most MAX_SIDE; smaller pictures are kept.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, String path) {
        // A null bitmap passes through as null.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        // A side of exactly 512 is kept as it is.
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        // e.g. 2048x1536 gives a scale of 0.25, so the result is 512x384.
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }
}
