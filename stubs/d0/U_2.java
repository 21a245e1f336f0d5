// Stand-in for AndroidX RecyclerView.LayoutManager (shrunk d0.U_2): how rows are placed (orientation and columns); the RecyclerView does the placing.
package d0;

import androidx.recyclerview.widget.RecyclerView;

public abstract class U_2 {
    public RecyclerView a;
    public int width;
    public int height;

    /** 1 lays rows out top to bottom, 0 left to right. */
    public int orientation() {
        return 1;
    }

    /** Number of columns (or rows, when horizontal) per line. */
    public int spanCount() {
        return 1;
    }

    /** Left padding of the attached list. */
    public final int C() {
        return a != null ? a.getPaddingLeft() : 0;
    }

    /** Top padding of the attached list. */
    public final int E() {
        return a != null ? a.getPaddingTop() : 0;
    }

    public final int getRightInset() {
        return a != null ? a.getPaddingRight() : 0;
    }

    public final int getBottomInset() {
        return a != null ? a.getPaddingBottom() : 0;
    }

    /** Smooth scroll to a position; the stand-in scrolls there directly. */
    public void w0(RecyclerView recyclerView, int position) {
        // The base LayoutManager only logs an error here; its subclasses scroll smoothly.
        recyclerView.g0(position);
    }
}
