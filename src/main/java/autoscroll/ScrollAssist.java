package autoscroll;

import android.view.View;
import android.widget.ListView;

/**
 * Edge auto-scroll state of a list: the view touched, the list scrolled, the ramp, and the
 * flags the scroll frame reads (animating, reset and cancel pending).
 */
public final class ScrollAssist {
    public final View target;
    public final ListView scrollTarget;
    public final ScrollAnimator scroller = new ScrollAnimator();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public ScrollAssist(View target, ListView scrollTarget) {
        this.target = target;
        this.scrollTarget = scrollTarget;
    }

    /** True while the ramp has a direction and the list can still scroll that way. */
    public final boolean shouldAnimate() {
        float velocity = scroller.targetVelocity;
        // Zero velocity has no direction, so nothing animates wherever the list is.
        if (velocity == 0.0f) {
            return false;
        }
        // canScrollList takes a direction sign: positive checks scrolling down, negative up. It is
        // false once the list's end is reached that way.
        return scrollTarget.canScrollList(velocity > 0 ? 1 : -1);
    }
}
