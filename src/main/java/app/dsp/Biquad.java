package app.dsp;

import android.os.Handler;
import android.os.Message;
import app.audio2.PosDeviceController;
import app.audio2.ReaderListener;

/**
 * Posts controller events to the controller's listener on the given handler, picked by code, and
 * bare codes or texts to a handler as messages. Also two small text helpers.
 */
public final class Biquad implements Runnable {
    public final PosDeviceController controller;
    public final int code;
    public final String text;

    public Biquad(PosDeviceController controller, int code, String text) {
        this.controller = controller;
        this.code = code;
        this.text = text;
    }

    public static StringBuilder appendPair(StringBuilder sb, String value, String separator) {
        sb.append(value);
        sb.append(separator);
        return sb;
    }

    /**
     * A null value is appended as the text "null".
     */
    public static String join(String prefix, String value) {
        return prefix + value;
    }

    /**
     * Codes: 1 to 3 device events (status, data, alert), 4, 8 and 14 disconnected, 5 audio
     * unplugged, 6 session ended, 7 waiting for card, 9 handed over to the link protocol, 10 serial
     * connected, 13 request confirm, 15 request time, 16 cancelled.
     */
    public static void postCode(PosDeviceController controller, int code, Handler handler) {
        // run executes on the handler's thread, so the listener is called there.
        handler.post(new Biquad(controller, code, null));
    }

    public static void postControllerCode(PosDeviceController controller, int code, Handler handler) {
        postCode(controller, code, handler);
    }

    /**
     * Codes: 0 log, 1 PIN data, 2 status message, 4 TLV data, 6 serial number, 8 plain text.
     */
    public static void postText(PosDeviceController controller, String text, int code, Handler handler) {
        // A null text becomes empty so that run takes the text branch; a null text would be read
        // as a bare code.
        handler.post(new Biquad(controller, code, text == null ? "" : text));
    }

    public static void postControllerText(PosDeviceController controller, String text, int code, Handler handler) {
        postText(controller, text, code, handler);
    }

    /**
     * A bare code for a handler that reads its messages by code.
     */
    public static void postCode(int code, Handler handler) {
        // These reach the handler's handleMessage by code, not run.
        handler.sendMessage(Message.obtain(handler, code));
    }

    public static void postText(int code, String text, Handler handler) {
        handler.sendMessage(Message.obtain(handler, code, text));
    }

    @Override
    public final void run() {
        // listener is read when the task runs, not when it is posted.
        ReaderListener listener = controller.listener;
        // A non-null text picks the text codes, so code 1 means onInfo with a text but onLoaded
        // without one.
        if (text != null) {
            switch (code) {
                case 0:
                    listener.onLog(text);
                    return;
                case 1:
                    listener.onInfo(text);
                    return;
                case 2:
                    listener.onDisplayText(text);
                    return;
                case 4:
                    listener.onDebug(text);
                    return;
                case 6:
                    listener.onDeviceInfo(text);
                    return;
                // Every other text code, 8 included, goes to onMessage.
                default:
                    listener.onMessage(text);
                    return;
            }
        }
        switch (code) {
            case 1:
                listener.onLoaded();
                return;
            case 2:
                listener.onInitialized();
                return;
            case 3:
                listener.onWaitingCancel();
                return;
            case 4:
            case 8:
            case 14:
                listener.onDisconnected();
                return;
            case 5:
                listener.onSuspend();
                return;
            case 6:
                listener.onFinished();
                return;
            case 7:
                listener.onInsertCard();
                return;
            case 9:
                // The reader answered in the link protocol: its connection is handed over as the
                // device link, which releases the connection waiting for it.
                PosDeviceController.deviceLink = app.audio2.AudioLink.connection;
                listener.onStandby();
                return;
            case 10:
                listener.onConnected();
                return;
            case 13:
                listener.onPrompt();
                return;
            case 15:
                listener.onRestart();
                return;
            case 16:
                listener.onCancel();
                return;
            // Codes without a case, such as 0, 11 and 12, reach onIdle.
            default:
                listener.onIdle();
                return;
        }
    }
}
