package scroll;

import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behavior of a header that moves vertically by an offset; a fling runs on the scroller and each
 * frame applies the scroller's position through setOffset.
 */
public abstract class OffsetBehavior extends CoordinatorLayout.Behavior {
    public OverScroller scroller;
    public int offset;

    /** Moves the view to the offset (0 is its laid-out position); returns the change applied. */
    public int setOffset(CoordinatorLayout parent, View view, int newOffset) {
        int consumed = newOffset - offset;
        // A repeated offset applies no change and returns 0, so fling frames that land on the same
        // position leave the view where it is.
        if (consumed != 0) {
            view.offsetTopAndBottom(consumed);
            offset = newOffset;
        }
        return consumed;
    }
}
