package app.codec;

import android.util.Base64;

/**
 * Base64 of a byte array, without line breaks (as the request signature header needs it).
 */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP keeps the whole output on one line, with no trailing newline.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
