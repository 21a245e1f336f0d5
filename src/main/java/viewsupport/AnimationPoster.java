package viewsupport;

import android.view.View;

/**
 * Posts work to a view's next animation frame.
 */
public final class AnimationPoster {
    private AnimationPoster() {}

    public static void postOnAnimation(View view, Runnable action) {
        // The action runs on the UI thread, before the view's next frame is drawn.
        view.postOnAnimation(action);
    }
}
