package app.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared main-thread handler (ReaderBaseActivity.stateHolder) that task fragments and
 * background work post their UI updates to.
 */
public final class BarcodeSymbology extends Handler {

    public BarcodeSymbology() {
        // Bound to the main looper, so posted work runs on the UI thread whichever thread creates
        // this or posts to it.
        super(Looper.getMainLooper());
    }
}
