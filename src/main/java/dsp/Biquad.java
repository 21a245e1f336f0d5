package dsp;

import android.os.Bundle;
import android.os.Message;

import app.callbacks.AppController;

/**
 * Small shared helpers: string building, network availability and message payloads.
 */
public abstract class Biquad {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** Appends value and suffix to builder and returns the text. */
    public static String concat(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    /** Hands back the builder so the next labelled line can be appended to it. */
    public static StringBuilder appendValue(StringBuilder builder) {
        return builder;
    }

    /** A "label->value" entry for log output. */
    public static String pair(String label, int value) {
        return label + value;
    }

    /** Throws NullPointerException for a null value. */
    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Puts text into the message's data bundle under key. */
    public static void putMessageString(String key, String text, Message message) {
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        message.setData(bundle);
    }

    /** True when the device has an available network connection. */
    public static boolean isNetworkAvailable() {
        return AppController.isNetworkAvailable();
    }

    public static boolean isConnected() {
        return AppController.isNetworkAvailable();
    }

    public static boolean isOnline() {
        return AppController.isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return AppController.isNetworkAvailable();
    }

    public static boolean isConfigured() {
        return AppController.isNetworkAvailable();
    }
}
