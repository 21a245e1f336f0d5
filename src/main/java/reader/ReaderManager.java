package reader;

import android.content.Context;

import common.CallbackAdapter;
import app.reader2.GattController;
import app.reader2.TerminalLink;
import terminal.TerminalDevice;

/**
 * The reader started on a transport by the reader tasks (see androidx.activity.ActionRunnable):
 * the context and listener it was started with, the transport, its Bluetooth link and the
 * terminal that talks to the reader, and the callback the terminal reports through.
 */
public final class ReaderManager {
    /**
     * All state is static, so the process holds one started reader at a time, and a new start
     * overwrites these fields.
     */
    public static Context context;
    public static Object listener;
    public static CallbackAdapter callback;
    public static ConnectionType connectionType = ConnectionType.NONE;
    public static GattController gattController;
    public static TerminalDevice terminal;
    public static boolean started;

    private ReaderManager() {
    }

    /** Reports a start-up error to the reader listener, as the link's error of the same name. */
    public static void reportError(ErrorCode error, String message) {
        // Codes are matched by constant name. A null error, or a name with no counterpart, is
        // reported as UNKNOWN.
        app.reader2.ErrorCode code = app.reader2.ErrorCode.UNKNOWN;
        if (error != null) {
            for (app.reader2.ErrorCode candidate : app.reader2.ErrorCode.values()) {
                if (candidate.name().equals(error.name())) {
                    code = candidate;
                    break;
                }
            }
        }
        TerminalLink.reportError(code, message);
    }
}
