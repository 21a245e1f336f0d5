package app.widget;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import app.converter.Asn1Converter;
import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

/**
 * One class with several roles, chosen by kind:
 * 17 a failed network exchange (message, cause);
 * 20 the JavaScript bridge of the maintenance web page (message and detail are the activity);
 * 23 a pair of BigInteger values (message, detail) used as a precomputed curve constant;
 * 26 the Gson converter that reads a JSON response body (message is the Gson, detail the adapter);
 * any other kind an encoding failure described by message.
 */
public final class NetworkException extends Exception implements Asn1Converter {
    private static final long serialVersionUID = 1L;

    public final int kind;
    /**
     * Transient because these hold Gson, adapters, activities or numbers; a serialized copy loses
     * them.
     */
    public final transient Object message;
    public final transient Object detail;

    public NetworkException(Object message, int kind, Object detail) {
        // Kinds 23 and 26 get no message text. detail becomes the cause only when it is a
        // Throwable.
        super(kind == 23 || kind == 26 ? null : message == null ? null : String.valueOf(message),
                detail instanceof Throwable ? (Throwable) detail : null);
        this.kind = kind;
        this.message = message;
        this.detail = detail;
    }

    /**
     * Same as above, with kind and detail in the other order.
     */
    public NetworkException(Object message, Object detail, int kind) {
        this(message, kind, detail);
    }

    /**
     * Kind 26: reads the JSON body (a Reader, or text) with the adapter. Other kinds have nothing
     * to convert and throw.
     */
    @Override
    public final Object convert(Object value) throws IOException {
        if (kind != 26) {
            throw new IOException("Not a converter");
        }
        // A null body reads as empty text.
        Reader reader = value instanceof Reader ? (Reader) value : new StringReader(value == null ? "" : value.toString());
        try {
            // newJsonReader applies the Gson instance's own reader settings.
            return ((TypeAdapter) detail).read(((Gson) message).newJsonReader(reader));
        } finally {
            // The reader is closed even when reading fails.
            reader.close();
        }
    }

    /**
     * Kind 20: a message from the web page. "close" ends the maintenance screen; any other message
     * is answered with the message and the current merchant session.
     */
    @JavascriptInterface
    public final void postMessage(String msg) {
        // Only the bridge kind handles page messages.
        if (kind != 20) {
            return;
        }
        // Bridge calls arrive on the WebView's JavaScript thread, not the main thread.
        MaintenanceActivity activity = (MaintenanceActivity) message;
        // Matching is case-insensitive, so "Close" also ends the screen.
        if ("close".equalsIgnoreCase(msg)) {
            activity.finish();
        } else {
            activity.sendMessageToWeb(msg);
        }
    }

    @Override
    public final String toString() {
        if (kind == 23) {
            // Kind 23 prints the pair, e.g. "(3, 7)".
            return "(" + message + ", " + detail + ")";
        }
        return super.toString();
    }
}
