/*
 * Gesture callbacks for the detector built by RecyclerTouchListener; the long-press handler looks
 * up the row's holder only when both a view and a listener are present.
 */
package app.ui.adapters;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.IndexProvider;

public final class LongPressListener extends GestureDetector.SimpleOnGestureListener {

	public final RecyclerView recyclerView;
	public final ItemClickListener listener;

	public LongPressListener(RecyclerView recyclerView, ItemClickListener listener) {
		this.recyclerView = recyclerView;
		this.listener = listener;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionEvent) {
		// Returning true makes the detector report the completed tap, which RecyclerTouchListener
		// turns into an item click.
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent motionEvent) {
		View view = recyclerView.B(motionEvent.getX(), motionEvent.getY());
		if (view != null && listener != null) {
			IndexProvider holder = RecyclerView.K(view);
			if (holder != null) {
				holder.getIndex();
			}
		}
	}

}
