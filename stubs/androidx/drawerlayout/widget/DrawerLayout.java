// Stand-in for AndroidX DrawerLayout: the first child fills the layout, children with a start/end layout_gravity are drawers that slide in over it; opening and closing tells the drawer listeners.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import drawer.DrawerParams;

/**
 * Drawers move only by code and jump straight open or shut, and onDrawerStateChanged is never
 * called, unlike AndroidX, which drags, edge-swipes and animates them.
 */
public class DrawerLayout extends ViewGroup {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public boolean mChildrenCanceledTouch;
    private final ArrayList<DrawerListener> listeners = new ArrayList<>();
    private int lockModeStart = LOCK_MODE_UNLOCKED;
    private int lockModeEnd = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True when the view is an open drawer. */
    public static boolean l(View drawer) {
        ViewGroup.LayoutParams lp = drawer.getLayoutParams();
        return lp instanceof DrawerParams && ((DrawerParams) lp).open;
    }

    /** addDrawerListener */
    public void q(DrawerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Opens the start drawer. */
    public void p() {
        View drawer = e(Gravity.START);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity LEFT");
        }
        openDrawer(drawer);
    }

    /** closeDrawer(gravity) */
    public void b(int gravity) {
        View drawer = e(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        c(drawer, true);
    }

    /** closeDrawer(view, animate) */
    public void c(View drawer, boolean animate) {
        closeDrawer(drawer, animate);
    }

    /** closeDrawers: closes every open drawer, or only peeking ones when peekingOnly is set. */
    public void d(boolean peekingOnly) {
        closeDrawers(peekingOnly);
    }

    /** The drawer at the given edge (absolute or relative gravity), or null. */
    public View e(int gravity) {
        return findDrawerWithGravity(gravity);
    }

    /** getDrawerLockMode(view) */
    public int h(View drawer) {
        return getDrawerLockMode(drawer);
    }

    public View findDrawerWithGravity(int gravity) {
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((childGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK) == absolute) {
                return child;
            }
        }
        return null;
    }

    public int getDrawerLockMode(View drawer) {
        return (childGravity(drawer) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? lockModeStart : lockModeEnd;
    }

    /**
     * Only stores the mode, unlike AndroidX, which also opens the drawer for LOCK_MODE_LOCKED_OPEN
     * and closes it for LOCK_MODE_LOCKED_CLOSED.
     */
    public void setDrawerLockMode(int mode, View drawer) {
        if ((childGravity(drawer) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            lockModeStart = mode;
        } else {
            lockModeEnd = mode;
        }
    }

    public void openDrawer(View drawer) {
        DrawerParams lp = params(drawer);
        if (lp.open) {
            return;
        }
        lp.open = true;
        lp.isPeeking = false;
        lp.onScreen = 1f;
        requestLayout();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onDrawerSlide(drawer, 1f);
            listeners.get(i).onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(View drawer, boolean animate) {
        DrawerParams lp = params(drawer);
        boolean wasShown = lp.open || lp.isPeeking;
        lp.open = false;
        lp.isPeeking = false;
        lp.onScreen = 0f;
        requestLayout();
        if (wasShown) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onDrawerSlide(drawer, 0f);
                listeners.get(i).onDrawerClosed(drawer);
            }
        }
    }

    public void closeDrawers(boolean peekingOnly) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isDrawer(child)) {
                continue;
            }
            DrawerParams lp = (DrawerParams) child.getLayoutParams();
            if (!peekingOnly || lp.isPeeking) {
                closeDrawer(child, true);
            }
        }
        mChildrenCanceledTouch = false;
    }

    private boolean isDrawer(View child) {
        int g = childGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    private int childGravity(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int gravity = lp instanceof DrawerParams ? ((DrawerParams) lp).gravity : Gravity.NO_GRAVITY;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
    }

    private static DrawerParams params(View drawer) {
        ViewGroup.LayoutParams lp = drawer.getLayoutParams();
        if (!(lp instanceof DrawerParams)) {
            throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        }
        return (DrawerParams) lp;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            DrawerParams lp = (DrawerParams) child.getLayoutParams();
            if (isDrawer(child)) {
                // No minimum margin is kept, so a drawer may fill the whole width, unlike
                // AndroidX, which leaves a 64dp strip of content.
                int w = getChildMeasureSpec(widthSpec, lp.leftMargin + lp.rightMargin, lp.width);
                int h = getChildMeasureSpec(heightSpec, lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(w, h);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            DrawerParams lp = (DrawerParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (!isDrawer(child)) {
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + cw, lp.topMargin + ch);
                continue;
            }
            int shown = (int) (cw * lp.onScreen);
            int left = (childGravity(child) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? shown - cw : width - shown;
            child.layout(left, lp.topMargin, left + cw, lp.topMargin + ch);
            child.setVisibility(lp.onScreen > 0f ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A tap on the content beside an open drawer closes it.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawer(child) && l(child)) {
                    float x = event.getX();
                    if (x < child.getLeft() || x > child.getRight()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Any release closes every drawer, even one locked open, unlike AndroidX, which closes
            // only on a tap on the content and keeps a LOCK_MODE_LOCKED_OPEN drawer.
            closeDrawers(false);
        }
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new DrawerParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        DrawerParams lp = new DrawerParams(getContext(), attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
        lp.gravity = a.getInt(0, Gravity.NO_GRAVITY);
        a.recycle();
        return lp;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new DrawerParams((MarginLayoutParams) p) : new DrawerParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof DrawerParams;
    }

    /** Told as a drawer slides, opens and closes. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
