package compat;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewCompat {
    private ViewCompat() {}

    /** Runs the action on the view's next animation frame. */
    public static void m(View view, Runnable action) {
        // The action runs once on the UI thread, not on every frame.
        view.postOnAnimation(action);
    }
}
