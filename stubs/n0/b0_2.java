// Stand-in for the card-reader SDK's device controller (shrunk n0.b0_2), a device: it keeps the connection mode and
// reports errors to its listener, a reader session's (L.i_2) or a screen's (q_2); a screen's hears the device info of
// the reader that the app has connected, as the update stand-in (o0.l_2) gives it.
package n0;

import android.content.Context;
import android.util.Log;

public final class b0_2 {
    public static Context l;
    public static m0_2 q;
    public static w_2 w = w_2.NONE;
    public static b0_2 instance;
    public final Object listener;

    public b0_2(Object listener) {
        this.listener = listener;
    }

    /** Returns the controller, made once per process, reporting to the given listener. */
    public static synchronized b0_2 P(Context context, Object listener) {
        if (context != null) {
            l = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null || instance.listener != listener) {
            instance = new b0_2(listener);
            q = new m0_2(instance);
        }
        return instance;
    }

    /** Asks the reader for its device info, which a screen's listener hears; a reader session's cannot reach it. */
    public final void O() {
        java.util.Hashtable info = o0.l_2.c.deviceInfo();
        if (listener instanceof q_2 && info != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> ((q_2) listener).a(info));
        } else {
            X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Device not connected");
        }
    }

    /** Reports an error to the listener. */
    public final void X(app.fendelio.CardReaderError error, String message) {
        Log.w("CardReader", error + ": " + message);
        if (listener instanceof L.i_2) {
            ((L.i_2) listener).a(error, message);
        } else if (listener instanceof q_2) {
            ((q_2) listener).h0(error, message);
        }
    }
}
