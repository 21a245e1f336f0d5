// Stand-in for Material CarouselLayoutManager: a horizontal RecyclerView layout manager whose bounds helper (q) measures the carousel's edges.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.CarouselBoundsCalculator;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    /** Orientation: 0 horizontal, 1 vertical. */
    public final int orientation;
    /** Bounds helper for the orientation. */
    public CarouselBoundsCalculator q;

    public CarouselLayoutManager(int orientation) {
        this.orientation = orientation;
        this.q = new CarouselBoundsCalculator(0, this, orientation);
    }

    @Override
    public int orientation() {
        return orientation;
    }

    /** isHorizontal */
    public final boolean B0() {
        return orientation == 0;
    }
}
