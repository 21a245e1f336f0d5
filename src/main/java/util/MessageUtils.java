package util;

import android.os.Bundle;
import android.os.Message;

/**
 * Puts a text payload into a handler message.
 */
public abstract class MessageUtils {
    /**
     * Each call makes a new Bundle, so setData replaces whatever data the message carried before.
     */
    public static void putBundleString(String key, String text, Message message) {
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        message.setData(bundle);
    }

    public static void putString(String key, String text, Message message) {
        putBundleString(key, text, message);
    }
}
