package helpers;

import android.os.Bundle;
import android.os.Message;

import app.callbacks.AppController;
import app.cart.SessionState;

/**
 * Network and reader availability checks and message payload helpers.
 */
public abstract class TextUtils2 {
    /**
     * isOnline, isConnected, isAvailable and isNetworkAvailable all return the same network check.
     */
    public static boolean isOnline() {
        return AppController.isNetworkAvailable();
    }

    public static boolean isConnected() {
        return AppController.isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return AppController.isNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        return AppController.isNetworkAvailable();
    }

    /** True while a card reader is connected. */
    public static boolean isReaderAvailable() {
        // Reads only the shared session's readerConnected flag.
        return SessionState.getInstance().readerConnected;
    }

    /** Puts text into the message's data bundle under key. */
    public static void putMessageData(String key, String text, Message message) {
        // A new bundle replaces any data already on the message.
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        message.setData(bundle);
    }

    /**
     * The builder is changed in place; the return value is its whole content, not just the
     * appended text.
     */
    public static String appendTo(StringBuilder builder, String text, String suffix) {
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }
}
