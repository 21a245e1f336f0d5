package app.drag;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * Slides a child view of a parent to a target position over a few frames (drawers, bottom
 * sheets). settle() moves the view one step and tells whether it is still moving.
 */
public final class DragHelper {
    public final int edgeSize;
    public final OverScroller scroller;
    public View captured;

    public DragHelper(Context context) {
        // 20 dp in pixels, rounded: at density 2.0 it is 40 px, at 1.5 it is 30.
        this.edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        this.scroller = new OverScroller(context, new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Quintic ease-out: f(t) = (t-1)^5 + 1 starts fast and slows to f(1) = 1; f(0.5)
                // is about 0.97.
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        });
    }

    /** Starts sliding the view to (left, top); false when it is already there. */
    public final boolean smoothSlideViewTo(View child, int left, int top) {
        captured = child;
        int dx = left - child.getLeft();
        int dy = top - child.getTop();
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            return false;
        }
        // A fixed 256 ms slide, whatever the distance.
        scroller.startScroll(child.getLeft(), child.getTop(), dx, dy, 256);
        return true;
    }

    /** Moves the view one step; true while it has not reached its target. */
    public final boolean settle() {
        if (captured == null) {
            return false;
        }
        boolean moving = scroller.computeScrollOffset();
        int dx = scroller.getCurrX() - captured.getLeft();
        int dy = scroller.getCurrY() - captured.getTop();
        if (dx != 0) {
            captured.offsetLeftAndRight(dx);
        }
        if (dy != 0) {
            captured.offsetTopAndBottom(dy);
        }
        // Stops as soon as the target is reached, instead of waiting out the scroll's remaining
        // time.
        if (moving && scroller.getCurrX() == scroller.getFinalX() && scroller.getCurrY() == scroller.getFinalY()) {
            scroller.abortAnimation();
            moving = false;
        }
        if (!moving) {
            // Releasing the view makes later settle calls return false until the next slide.
            captured = null;
        }
        return moving;
    }
}
