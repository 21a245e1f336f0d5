// Stand-in for the card-reader SDK's device controller (shrunk n0.b0_2), a device: it keeps the connection mode and reports errors to its listener.
package n0;

import android.content.Context;
import android.util.Log;

public final class b0_2 {
    public static Context l;
    public static m0_2 q;
    public static w_2 w = w_2.NONE;
    public static b0_2 instance;
    public final L.i_2 listener;

    public b0_2(L.i_2 listener) {
        this.listener = listener;
    }

    /** Returns the controller, made once per process, reporting to the given listener. */
    public static synchronized b0_2 P(Context context, L.i_2 listener) {
        if (context != null) {
            l = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null || instance.listener != listener) {
            instance = new b0_2(listener);
            q = new m0_2(instance);
        }
        return instance;
    }

    /** Asks the reader for its device info; no reader is connected here, so the listener gets an error. */
    public final void O() {
        X(app.fendelio.J_2.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Device not connected");
    }

    /** Reports an error to the listener. */
    public final void X(app.fendelio.J_2 error, String message) {
        Log.w("CardReader", error + ": " + message);
        if (listener != null) {
            listener.a(error, message);
        }
    }
}
