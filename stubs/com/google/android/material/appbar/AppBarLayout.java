// Stand-in for Material AppBarLayout: a vertical LinearLayout at the top of a CoordinatorLayout that keeps its window insets and can lift (elevate) when content scrolls under it.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class AppBarLayout extends LinearLayout {
    /** Last window insets kept. */
    public K.H0_2 l;
    /** Lift on scroll. */
    public boolean o;
    /** Status bar foreground. */
    public Drawable y;
    public boolean lifted;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Top window inset. */
    public final int f() {
        return l != null ? l.d() : 0;
    }

    /** Sets the lifted state; true when it changed. */
    public final boolean j(boolean lift) {
        if (lifted == lift) {
            return false;
        }
        lifted = lift;
        setElevation(lift ? 4 * getResources().getDisplayMetrics().density : 0f);
        refreshDrawableState();
        return true;
    }

    /** Whether the bar should lift over the given scrolling view (it is scrolled away from its top). */
    public final boolean k(View scrolling) {
        return scrolling != null && (scrolling.canScrollVertically(-1) || scrolling.getScrollY() > 0);
    }

    /** Behavior that moves the bar with the content and snaps it fully shown or hidden. */
    public static class BaseBehavior extends scroll.OffsetBehavior {
        /** The first scrolling child of the coordinator other than an app bar. */
        public static View C(CoordinatorLayout parent) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!(child instanceof AppBarLayout) && (child.isNestedScrollingEnabled() || child.isScrollContainer())) {
                    return child;
                }
            }
            return null;
        }

        /** Snaps a partly hidden bar to fully shown or fully hidden, whichever is nearer. */
        public final void F(CoordinatorLayout parent, AppBarLayout bar) {
            int height = bar.getHeight();
            if (offset == 0 || offset == -height) {
                return;
            }
            setOffset(parent, bar, offset < -height / 2 ? -height : 0);
        }
    }
}
