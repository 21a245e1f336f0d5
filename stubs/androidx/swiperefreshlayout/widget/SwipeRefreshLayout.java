// Stand-in for AndroidX SwipeRefreshLayout: wraps one scrolling child; pulling it down past the trigger distance while it is at its top shows a spinner and calls the refresh listener.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    /** Refresh listener. */
    public h0.i_2 g;
    /** Refreshing. */
    public boolean h;
    /** Distance in pixels the child must be pulled to start a refresh. */
    public int j;
    private final ProgressBar spinner;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        j = (int) (64 * context.getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(spinner, lp);
    }

    /** setRefreshing; showing or hiding the spinner does not call the listener. */
    public void m(boolean refreshing) {
        h = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        spinner.bringToFront();
    }

    public void setRefreshing(boolean refreshing) {
        m(refreshing);
    }

    public boolean isRefreshing() {
        return h;
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = target();
        if (!isEnabled() || h || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > 0 && event.getY() - downY > j / 4f) {
                    pulling = true;
                }
                break;
            default:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Unlike AndroidX, the spinner does not follow the finger during the pull; it
                // shows only when a release at least j below the press starts the refresh.
                if (pulling && event.getY() - downY >= j) {
                    m(true);
                    if (g != null) {
                        g.j();
                    }
                }
                pulling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != spinner && spinner != null) {
            spinner.bringToFront();
        }
    }
}
