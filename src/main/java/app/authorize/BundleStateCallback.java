/*
 * Single-method callback that writes the implementer's state into the supplied Bundle.
 */
package app.authorize;

import android.os.Bundle;

public interface BundleStateCallback {
    void saveState(Bundle state);
}
