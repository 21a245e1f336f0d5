package headset;

import handlers.ResultHandler;
import receivers.HeadsetResultHandler;

/**
 * The two receivers of activity results: request 1008 goes to transport, 1009 to
 * headsetReceiver. Either may be null.
 */
public class HeadsetCallback {
    /**
     * A null field means results for that request code have no handler.
     */
    public ResultHandler transport;
    public HeadsetResultHandler headsetReceiver;
}
