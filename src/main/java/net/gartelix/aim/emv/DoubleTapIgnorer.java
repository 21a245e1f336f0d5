/*
 * Gesture listener that marks every double-tap event as unhandled by returning false.
 */
package net.gartelix.aim.emv;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapIgnorer extends GestureDetector.SimpleOnGestureListener {

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

}
