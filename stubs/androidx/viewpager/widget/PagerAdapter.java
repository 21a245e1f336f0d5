// Stand-in for AndroidX PagerAdapter: supplies a ViewPager's pages; g() is the page count, h(i) the page title.
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    /** Number of pages. */
    public abstract int g();

    /** Title of a page. */
    public CharSequence h(int position) {
        return null;
    }

    public void startUpdate(ViewGroup container) {
    }

    /** Makes the page at the position and adds its view to the container; returns its key object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * This is abstract here, while in AndroidX it has a default that throws when not overridden.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    /** True when the view belongs to the page with the given key object. */
    public abstract boolean isViewFromObject(View view, Object object);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
