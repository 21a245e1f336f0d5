package cim;

import android.os.ResultReceiver;

/**
 * A customer profile exchange in progress, with the receiver its results are relayed to.
 */
public class CimSession {
    /**
     * Final, so results of one exchange always go to the same receiver.
     */
    public final ResultReceiver resultReceiver;

    public CimSession(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }
}
