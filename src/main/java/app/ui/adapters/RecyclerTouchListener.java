/*
 * Turns taps on RecyclerView rows into onItemClick calls by running intercepted touch events
 * through a GestureDetector that uses LongPressListener.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.IndexProvider;


public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

	public final GestureDetector detector;
	public final ItemClickListener listener;

	public RecyclerTouchListener(Context context, RecyclerView recyclerView, ItemClickListener clickListener) {
		listener = clickListener;
		detector = new GestureDetector(context, new LongPressListener(recyclerView, clickListener));
	}

	@Override
	public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
		View view = recyclerView.B(motionEvent.getX(), motionEvent.getY());
		// Because && stops early, the detector only sees events where a view comes back and a
		// listener is set. It returns true on a completed single tap, and returning true here
		// consumes the event.
		if (view != null && listener != null && detector.onTouchEvent(motionEvent)) {
			IndexProvider holder = RecyclerView.K(view);
			listener.onItemClick(holder != null ? holder.getIndex() : -1);
			return true;
		}
		return false;
	}

	@Override
	public final void onTouchEvent(MotionEvent motionEvent) {
	}

	@Override
	public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
	}
}
