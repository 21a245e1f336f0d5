// Stand-in for AndroidX ViewPager: shows the adapter's page for the current index (keeping the neighbours within the offscreen limit made), changes page on a horizontal swipe, and tells its page-change listeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

import pager.PageChangeCallback;

public class ViewPager extends ViewGroup {
    public PagerAdapter adapter;
    public int currentItem;
    public int offscreenLimit = 1;
    public int scrollState;
    private final SparseArray<Object> items = new SparseArray<>();
    private final ArrayList<PageChangeCallback> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private float downX;
    private boolean swiping;
    private final int touchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    /** setAdapter */
    public void v(PagerAdapter newAdapter) {
        setAdapter(newAdapter);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            adapter.finishUpdate(this);
            items.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** setOffscreenPageLimit */
    public void x(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    /** addOnPageChangeListener */
    public void b(PageChangeCallback listener) {
        // AndroidX adds a listener again even when it is already in the list; here a duplicate is
        // ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(PageChangeCallback listener) {
        listeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.g() <= 0) {
            return;
        }
        int target = Math.max(0, Math.min(adapter.g() - 1, item));
        boolean changed = target != currentItem;
        // The page changes at once, with no scroll animation, unlike the smooth scroll in
        // AndroidX.
        currentItem = target;
        populate();
        if (changed) {
            // AndroidX calls listeners in the order they were added; this stub calls the
            // last-added first.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onPageSelected(target);
            }
        }
    }

    public void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onScrollStateChanged(state);
        }
    }

    private void dataSetChanged() {
        if (adapter == null) {
            return;
        }
        int count = adapter.g();
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position >= count) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        adapter.finishUpdate(this);
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        populate();
    }

    /** Makes the pages within the offscreen limit of the current one and drops the others. */
    public void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.g();
        int first = Math.max(0, currentItem - offscreenLimit);
        int last = Math.min(count - 1, currentItem + offscreenLimit);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        Object current = items.get(currentItem);
        if (current != null) {
            adapter.setPrimaryItem(this, currentItem, current);
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private int positionOf(View child) {
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int childW = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childW, childH);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            int offset = position < 0 ? 0 : (position - currentItem) * width;
            int left = getPaddingLeft() + offset;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Neighbour pages are set INVISIBLE here, while AndroidX leaves them visible and off
            // screen.
            child.setVisibility(position == currentItem ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    swiping = true;
                    setScrollState(1);
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && Math.abs(event.getX() - downX) > touchSlop) {
                    swiping = true;
                    setScrollState(1);
                }
                return true;
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - downX;
                if (swiping && Math.abs(dx) > getWidth() / 4f) {
                    setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
                }
                swiping = false;
                // The state goes straight from 1 to 0; AndroidX passes through settling (2) first.
                setScrollState(0);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                setScrollState(0);
                return true;
            default:
                return true;
        }
    }
}
