package handlers;

import android.os.Bundle;

/**
 * Handles a result bundle routed to it by a result receiver.
 */
public interface ResultHandler {

    /**
     * Receives the result bundle exactly as the receiver got it.
     */
    void handleResult(Bundle resultData);
}
