package dsp;

import android.os.Bundle;
import android.os.Message;

import android.os.Handler;

import app.audio.ReaderCommands;
import app.audio2.PosDeviceController;
import app.bluetooth.DeviceController2;
import app.callbacks.AppController;

/**
 * Small shared helpers: string building, network availability, message payloads, and posting
 * reader events to a controller's listener on the controller's handler.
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
        // Changes the builder in place; the returned text includes everything appended before.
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

    /** The text built so far, as a builder for the next labelled line. */
    public static StringBuilder appendValue(String text) {
        return new StringBuilder(text);
    }

    /** A "label->value" entry for log output. */
    public static String pair(String label, int value) {
        return label + value;
    }

    /** Throws NullPointerException for a null value. */
    public static void check(Object value) {
        if (value == null) {
            // Fails at the call site rather than at some later use of the value.
            throw new NullPointerException();
        }
    }

    /** Puts text into the message's data bundle under key. */
    public static void putMessageString(String key, String text, Message message) {
        // A new bundle replaces any data the message already carried.
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        message.setData(bundle);
    }

    /** True when the device has an available network connection. */
    public static boolean isNetworkAvailable() {
        return AppController.isNetworkAvailable();
    }

    /**
     * Same answer as isNetworkAvailable, as are isOnline, isAvailable and isConfigured.
     */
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

    /**
     * Runs one Bluetooth reader event on the listener. Codes: 1 busy, 2 started, 3 connected,
     * 4 paused, 6 ended, 9 disconnected, 18 timed out, 19 halted, 22 aborted, 23 cancelled,
     * 25 headset unplugged, 28 link lost; with a text: 0 log, 6 prompt, any other a message.
     */
    static final class PosEvent implements Runnable {
        final DeviceController2 controller;
        final int code;
        final String text;

        PosEvent(DeviceController2 controller, int code, String text) {
            this.controller = controller;
            this.code = code;
            this.text = text;
        }

        @Override
        public void run() {
            app.bluetooth.PosListener listener = controller.listener;
            // With no listener attached, the event is dropped, not kept for later.
            if (listener == null) {
                return;
            }
            // A text event is routed by its code alone, so 6 with a text is a prompt and 6 without
            // one is the end.
            if (text != null) {
                switch (code) {
                    case 0:
                        listener.onLog(text);
                        return;
                    case 6:
                        listener.onPrompt(text);
                        return;
                    default:
                        listener.onMessage(text);
                        return;
                }
            }
            switch (code) {
                case 1:
                    listener.onBusy(true);
                    return;
                case 2:
                    listener.onStarted();
                    return;
                case 3:
                    listener.onConnected();
                    return;
                case 4:
                    listener.onPause();
                    return;
                case 6:
                    listener.onEnd();
                    return;
                case 9:
                // A lost link (28) is reported the same way as a plain disconnect.
                case 28:
                    listener.onDisconnected();
                    return;
                case 18:
                    listener.onTimeout();
                    return;
                case 19:
                    listener.onHalt();
                    return;
                case 22:
                    listener.onAbort();
                    return;
                case 23:
                    listener.onCancelled();
                    return;
                case 25:
                    listener.onHeadset(false);
                    return;
                // Codes not listed here are ignored.
                default:
                    return;
            }
        }
    }

    public static void postEvent(DeviceController2 controller, int code, Handler handler) {
        // The event runs later on the handler's thread, not on the caller's.
        handler.post(new PosEvent(controller, code, null));
    }

    public static void post(DeviceController2 controller, int code, Handler handler) {
        handler.post(new PosEvent(controller, code, null));
    }

    public static void postTextEvent(DeviceController2 controller, String text, int code, Handler handler) {
        // A null text becomes empty so the event still takes the text branch instead of being read
        // as a status code.
        handler.post(new PosEvent(controller, code, text == null ? "" : text));
    }

    /** An event of the audio reader controller (see app.dsp.Biquad). */
    public static void postPos(PosDeviceController controller, int code, Handler handler) {
        app.dsp.Biquad.postCode(controller, code, handler);
    }

    public static void dispatch(PosDeviceController controller, int code, Handler handler) {
        app.dsp.Biquad.postCode(controller, code, handler);
    }

    /** An event for the card reader's terminal listener. */
    public static void post(int code, Handler handler) {
        // Goes to the card reader's command queue, not to a controller.
        ReaderCommands.CommandQueue.postEvent(code, handler);
    }

    public static void postEvent(int code, Handler handler) {
        ReaderCommands.CommandQueue.postEvent(code, handler);
    }

    public static void postMessage(int code, String text, Handler handler) {
        ReaderCommands.CommandQueue.postText(code, text, handler);
    }
}
