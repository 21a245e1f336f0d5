// Stand-in for AndroidX LinearLayoutManager: one row per line, vertical (1) or horizontal (0).
package androidx.recyclerview.widget;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public final int mOrientation;

    public LinearLayoutManager(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.mOrientation = orientation;
    }

    @Override
    public int orientation() {
        return mOrientation;
    }
}
