package touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.cart3.CartSwipeCallback;

/**
 * Swipe-to-delete for the cart list: a row dragged sideways (in a direction its callback's swipe
 * flags allow: 4 left, 8 right) follows the finger, and released past a third of its width it is
 * deleted through the cart adapter; otherwise it slides back.
 */
public final class SwipeHelper implements RecyclerView.OnItemTouchListener {
    /**
     * Same bits as the callback's swipe flags; 12 allows both directions.
     */
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public final CartSwipeCallback callback;
    public RecyclerView recyclerView;
    private View row;
    private float downX;
    private float downY;
    private boolean swiping;
    private int touchSlop;

    public SwipeHelper(CartSwipeCallback callback) {
        this.callback = callback;
    }

    public final void attach(RecyclerView list) {
        attachTo(list);
    }

    public final void attachTo(RecyclerView list) {
        // The same list again returns early; a null list only clears the field.
        if (recyclerView == list) {
            return;
        }
        recyclerView = list;
        if (list != null) {
            // Slop is scaled for the list's display and read again on each attach.
            touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
            list.h(this);
        }
    }

    private boolean allowed(float dx) {
        int flags = callback.swipeFlags;
        return dx < 0 ? (flags & LEFT) != 0 : (flags & RIGHT) != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The row under the finger is kept for the whole gesture; null means there is
                // nothing to drag.
                row = list.B(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe starts only once horizontal movement passes the slop, beats vertical
                // movement and goes an allowed way, e.g. dx -20, dy 5, slop 8 with LEFT allowed.
                if (row != null && !swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && allowed(dx)) {
                    swiping = true;
                }
                // Returning true takes the gesture from the list, so later events go to
                // onTouchEvent.
                return swiping;
            }
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (row == null) {
            return;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Dragged back past the start into a blocked direction, the row is held at 0.
                row.setTranslationX(allowed(dx) ? dx : 0);
                return;
            case MotionEvent.ACTION_UP: {
                View swiped = row;
                // Gesture state is cleared first, whatever the outcome.
                row = null;
                swiping = false;
                RecyclerView.ViewHolder holder = RecyclerView.K(swiped);
                // The delete threshold is a third of the width: a 300 px row needs more than 100
                // px.
                if (holder != null && allowed(dx) && Math.abs(dx) > swiped.getWidth() / 3f) {
                    // Translation is reset before deleting so the view does not stay shifted.
                    swiped.setTranslationX(0);
                    callback.adapter.deleteItem(callback.recyclerView, holder.getIndex());
                } else {
                    // Below the threshold the row slides back over 150 ms.
                    swiped.animate().translationX(0).setDuration(150).start();
                }
                return;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps the row back without animation.
                row.setTranslationX(0);
                row = null;
                swiping = false;
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
