// Stand-in for AndroidX GestureDetectorCompat's listener type (shrunk d0.w_2): gesture and double-tap callbacks.
package d0;

import android.view.GestureDetector;

public interface w_2 extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
}
