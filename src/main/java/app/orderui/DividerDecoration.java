/*
 * Paints a horizontal divider drawable under every child currently attached to the RecyclerView,
 * spanning the space between the view's left and right padding.
 */
package app.orderui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import d0.Q_2;
import d0.V_2;

public final class DividerDecoration extends Q_2 {

    /**
     * Must be set before drawing starts, since it is read for every child; its intrinsic height is
     * the divider's thickness.
     */
    public Drawable divider;

    // Draws the divider just below each child, inside the horizontal padding.
    @Override
    public final void f(Canvas canvas, RecyclerView recyclerView) {
        int left = recyclerView.getPaddingLeft();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (V_2) child.getLayoutParams();
            // Example: a child with bottom 200, bottom margin 8 and a divider 2 high gets bounds
            // from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
