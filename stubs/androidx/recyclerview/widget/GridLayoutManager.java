// Stand-in for AndroidX GridLayoutManager: rows of spanCount equal-width cells, laid out top to bottom.
package androidx.recyclerview.widget;

public class GridLayoutManager extends LinearLayoutManager {
    public final int mSpanCount;

    public GridLayoutManager(int spanCount, int flags) {
        super(VERTICAL);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.mSpanCount = spanCount;
    }

    @Override
    public int spanCount() {
        return mSpanCount;
    }
}
