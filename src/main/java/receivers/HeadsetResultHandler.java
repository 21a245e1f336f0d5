package receivers;

import android.os.Bundle;

/**
 * Takes the result extras that the headset activity hands back.
 */
public interface HeadsetResultHandler {
    /**
     * Called with the result extras; the headset activity sets the Bundle's keys.
     */
    void handleResult(Bundle result);
}
