// Stand-in for AndroidX CoordinatorLayout.LayoutParams (shrunk y.e_2): a child's layout params with its behavior in field a.
package y;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Extends FrameLayout.LayoutParams, unlike CoordinatorLayout.LayoutParams, which extends
 * MarginLayoutParams.
 */
public class e_2 extends FrameLayout.LayoutParams {
    public CoordinatorLayout.Behavior a;

    public e_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public e_2(int width, int height) {
        super(width, height);
    }

    public e_2(ViewGroup.LayoutParams source) {
        super(source);
    }
}
