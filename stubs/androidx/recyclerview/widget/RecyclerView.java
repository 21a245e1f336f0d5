// Stand-in for AndroidX RecyclerView: a ViewGroup that makes one row view per adapter item through its view holders, lays the rows out by its layout manager, scrolls them, and rebinds on the adapter's change notices.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

import d0.Q_2;
import d0.U_2;
import d0.V_2;
import d0.i0_2;

public class RecyclerView extends ViewGroup {
    /** Layout suppressed: scrolling requests are ignored while set. */
    public boolean C_3;
    /** Item animator (durations only). */
    public i0_2 R = new d0.k_2();
    /** Told about each row view taken off the list for reuse. */
    public RecyclerListener n0;
    /** Layout manager. */
    public U_2 s;
    /** Rows keep a fixed size (set by callers; a layout hint only). */
    public boolean y;

    public Adapter adapter;
    public final ArrayList<Q_2> decorations = new ArrayList<>();
    public final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebind();
        }
    };
    private OnItemTouchListener activeTouchListener;
    private int contentExtent;
    private float lastTouch;
    private boolean dragging;
    private final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** The view holder of a row view, or null if the view is not a row of a RecyclerView. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewHolder> T K(View child) {
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? (T) ((LayoutParams) lp).holder : null;
    }

    /** The topmost row under the given point (in this view's coordinates), or null. */
    public View B(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    /** addItemDecoration */
    public void g(Q_2 decoration) {
        // This only redraws. Unlike RecyclerView, it asks for no relayout, and decorations add no
        // offsets to rows here.
        decorations.add(decoration);
        invalidate();
    }

    /** scrollToPosition */
    public void g0(int position) {
        if (C_3) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = K(getChildAt(i));
            if (holder != null && holder.position == position) {
                View row = getChildAt(i);
                if (isVertical()) {
                    scrollTo(0, clampScroll(row.getTop() - getPaddingTop()));
                } else {
                    scrollTo(clampScroll(row.getLeft() - getPaddingLeft()), 0);
                }
                return;
            }
        }
    }

    /** addOnItemTouchListener */
    public void h(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** setAdapter */
    public void h0(Adapter newAdapter) {
        setAdapter(newAdapter);
    }

    /** setItemAnimator */
    public void i0(i0_2 animator) {
        R = animator;
    }

    /** setLayoutManager */
    public void j0(U_2 layoutManager) {
        setLayoutManager(layoutManager);
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
            adapter.onDetachedFromRecyclerView(this);
        }
        recycleAll();
        pool.clear();
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(observer);
            newAdapter.onAttachedToRecyclerView(this);
        }
        rebind();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(U_2 layoutManager) {
        if (s != null) {
            s.a = null;
        }
        s = layoutManager;
        if (layoutManager != null) {
            // Unlike RecyclerView, a layout manager already attached to another list is taken over
            // without an exception.
            layoutManager.a = this;
        }
        requestLayout();
    }

    public U_2 getLayoutManager() {
        return s;
    }

    /** Drops every row and makes and binds one row per adapter item again. */
    void rebind() {
        recycleAll();
        if (adapter != null) {
            int count = adapter.getItemCount();
            // Unlike RecyclerView, every item gets a bound row view, not only the ones on screen,
            // so a long list makes one view per item.
            for (int i = 0; i < count; i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder holder = null;
                ArrayList<ViewHolder> free = pool.get(type);
                if (free != null && !free.isEmpty()) {
                    holder = free.remove(free.size() - 1);
                }
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.itemViewType = type;
                }
                holder.position = i;
                holder.preLayoutPosition = -1;
                adapter.onBindViewHolder(holder, i);
                View row = holder.itemView;
                ViewGroup.LayoutParams lp = row.getLayoutParams();
                LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                        : lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
                params.holder = holder;
                addViewInLayout(row, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private void recycleAll() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ViewHolder holder = K(getChildAt(i));
            if (holder != null) {
                if (n0 != null) {
                    n0.onViewRecycled(holder);
                }
                holder.position = -1;
                ArrayList<ViewHolder> free = pool.get(holder.itemViewType);
                if (free == null) {
                    free = new ArrayList<>();
                    pool.put(holder.itemViewType, free);
                }
                free.add(holder);
            }
        }
        removeAllViewsInLayout();
    }

    private boolean isVertical() {
        return s == null || s.orientation() != 0;
    }

    private int span() {
        return s == null ? 1 : Math.max(1, s.spanCount());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int span = span();
        int count = getChildCount();
        int extent = 0;
        if (isVertical()) {
            int cell = Math.max(0, (width - padH) / span);
            for (int i = 0; i < count; i += span) {
                int line = 0;
                for (int j = i; j < Math.min(count, i + span); j++) {
                    View child = getChildAt(j);
                    measureRow(child, cell, true);
                    line = Math.max(line, child.getMeasuredHeight() + margins(child, true));
                }
                extent += line;
            }
            contentExtent = extent;
            int measuredH = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? extent + padV
                    : MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ? Math.min(height, extent + padV) : height;
            setMeasuredDimension(width, measuredH);
        } else {
            int cell = Math.max(0, (height - padV) / span);
            for (int i = 0; i < count; i += span) {
                int line = 0;
                for (int j = i; j < Math.min(count, i + span); j++) {
                    View child = getChildAt(j);
                    measureRow(child, cell, false);
                    line = Math.max(line, child.getMeasuredWidth() + margins(child, false));
                }
                extent += line;
            }
            contentExtent = extent;
            int measuredW = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? extent + padH
                    : MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST ? Math.min(width, extent + padH) : width;
            setMeasuredDimension(measuredW, height);
        }
        if (s != null) {
            s.width = getMeasuredWidth();
            s.height = getMeasuredHeight();
        }
    }

    private void measureRow(View child, int cell, boolean vertical) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
        int crossSize = Math.max(0, cell - crossMargins);
        int crossLp = vertical ? lp.width : lp.height;
        int mainLp = vertical ? lp.height : lp.width;
        int crossSpec = crossLp >= 0 ? MeasureSpec.makeMeasureSpec(crossLp, MeasureSpec.EXACTLY)
                : crossLp == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.AT_MOST);
        int mainSpec = mainLp >= 0 ? MeasureSpec.makeMeasureSpec(mainLp, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (vertical) {
            child.measure(crossSpec, mainSpec);
        } else {
            child.measure(mainSpec, crossSpec);
        }
    }

    private static int margins(View child, boolean vertical) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int span = span();
        int count = getChildCount();
        boolean vertical = isVertical();
        int cell = vertical ? (getWidth() - getPaddingLeft() - getPaddingRight()) / span
                : (getHeight() - getPaddingTop() - getPaddingBottom()) / span;
        int main = vertical ? getPaddingTop() : getPaddingLeft();
        for (int i = 0; i < count; i += span) {
            int line = 0;
            for (int j = i; j < Math.min(count, i + span); j++) {
                View child = getChildAt(j);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int col = j - i;
                if (vertical) {
                    int left = getPaddingLeft() + col * cell + lp.leftMargin;
                    int top = main + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    line = Math.max(line, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                } else {
                    int left = main + lp.leftMargin;
                    int top = getPaddingTop() + col * cell + lp.topMargin;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    line = Math.max(line, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                }
            }
            main += line;
        }
        if (vertical) {
            scrollTo(0, clampScroll(getScrollY()));
        } else {
            scrollTo(clampScroll(getScrollX()), 0);
        }
    }

    private int clampScroll(int value) {
        int visible = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int max = Math.max(0, contentExtent - visible);
        return Math.max(0, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < decorations.size(); i++) {
            decorations.get(i).f(canvas, this);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (!isVertical()) {
            return false;
        }
        return direction < 0 ? getScrollY() > 0 : getScrollY() < clampScroll(Integer.MAX_VALUE);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (isVertical()) {
            return false;
        }
        return direction < 0 ? getScrollX() > 0 : getScrollX() < clampScroll(Integer.MAX_VALUE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
        }
        for (int i = 0; i < touchListeners.size(); i++) {
            OnItemTouchListener listener = touchListeners.get(i);
            if (listener.onInterceptTouchEvent(this, event) && action != MotionEvent.ACTION_CANCEL) {
                activeTouchListener = listener;
                return true;
            }
        }
        float pos = isVertical() ? event.getY() : event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos - lastTouch) > touchSlop) {
                    dragging = true;
                    lastTouch = pos;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // with no child taking the touch, the events after the first come here unintercepted
        for (int i = 0; activeTouchListener == null && event.getActionMasked() != MotionEvent.ACTION_DOWN && i < touchListeners.size(); i++) {
            if (touchListeners.get(i).onInterceptTouchEvent(this, event)) {
                activeTouchListener = touchListeners.get(i);
                return true;
            }
        }
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        float pos = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (lastTouch - pos);
                lastTouch = pos;
                if (!C_3) {
                    if (isVertical()) {
                        scrollTo(0, clampScroll(getScrollY() + delta));
                    } else {
                        scrollTo(clampScroll(getScrollX() + delta), 0);
                    }
                }
                return true;
            }
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (int i = 0; i < touchListeners.size(); i++) {
            touchListeners.get(i).onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Row layout params; they also tie a row view to its view holder. */
    public static class LayoutParams extends V_2 {
        ViewHolder holder;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Places rows: orientation and cells per line. */
    public abstract static class LayoutManager extends U_2 {
    }

    /** One row view and the item position it shows. */
    public abstract static class ViewHolder {
        public final View itemView;
        public int position = -1;
        public int preLayoutPosition = -1;
        public int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position the row shows, or -1 when it shows none. */
        public int getIndex() {
            return preLayoutPosition == -1 ? position : preLayoutPosition;
        }
    }

    /** Receives the adapter's change notices. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        /**
         * Unlike RecyclerView's empty defaults, every range notice falls back to onChanged, so any
         * notify call rebinds all rows.
         */
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }

    /** Makes and binds the row view holders and sends change notices to its lists. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(RecyclerView parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // A repeated register is ignored here; Android's Observable throws
            // IllegalStateException instead.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // Removing an observer that is not registered does nothing here; Android's Observable
            // throws IllegalStateException.
            observers.remove(observer);
        }

        public void notifyDataSetChanged() {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onChanged();
            }
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeChanged(positionStart, itemCount);
            }
        }

        public void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public void notifyItemInserted(int position) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeInserted(position, 1);
            }
        }

        public void notifyItemRemoved(int position) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeRemoved(position, 1);
            }
        }
    }

    /** Sees the list's touches before it scrolls; may take over a gesture. */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallow);
    }

    /** Told when a row view is taken off the list for reuse. */
    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }
}
