// Stand-in for AndroidX CoordinatorLayout: a FrameLayout whose children may carry a Behavior in their layout params; it keeps the last window insets it was given.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Extends FrameLayout and never calls a Behavior, unlike AndroidX, which extends ViewGroup and
 * lets behaviors lay out children.
 */
public class CoordinatorLayout extends FrameLayout {
    /** Last window insets applied. */
    public K.H0_2 r;
    /** Whether the status bar area is drawn (there was a top inset). */
    public boolean s;

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new y.e_2(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new y.e_2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new y.e_2(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof y.e_2;
    }

    /** The behavior set on a child, or null. */
    public static Behavior behaviorOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof y.e_2 ? ((y.e_2) lp).a : null;
    }

    /** Interaction behavior of a child view. */
    public abstract static class Behavior {
        public Behavior() {
        }
    }
}
