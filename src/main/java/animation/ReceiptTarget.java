package animation;

import android.view.View;

/**
 * Callbacks of a view property animation.
 */
public interface ReceiptTarget {
    void onAnimationStart();

    void onAnimationEnd();

    /**
     * Gets the view whose animation was cancelled.
     */
    void onAnimationCancel(View view);
}
