package device.ota;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Form encoding of the values sent to the update server.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static String encode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is a caller error, so it surfaces unchecked instead of being
            // declared.
            throw new IllegalArgumentException(e);
        }
    }
}
