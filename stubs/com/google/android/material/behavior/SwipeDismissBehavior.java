// Stand-in for Material SwipeDismissBehavior: a child behavior that lets a view be swiped away and tells its dismiss listener.
package com.google.android.material.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SwipeDismissBehavior extends CoordinatorLayout.Behavior {
    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;
    /** Dismiss listener. */
    public R0.h_2 g;
    /** Swipe direction. */
    public int j = SWIPE_DIRECTION_ANY;

    /** canSwipeDismissView */
    public boolean w(View view) {
        return true;
    }
}
