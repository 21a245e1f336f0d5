/*
 * Abstract base for ResultReceiver callbacks, which deliver results through the given Handler.
 */
package app.callbacks;

import android.os.Handler;
import android.os.ResultReceiver;

public abstract class ResultCallback extends ResultReceiver {
    public ResultCallback(Handler handler) {
        super(handler);
    }
}
