/*
 * Gives the right and bottom edges of a carousel layout manager's area, subtracting the end inset
 * only on the axis chosen by orientation.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselBoundsCalculator extends CarouselSlot
{
    public final int orientation;
    public final CarouselLayoutManager layoutManager;

    public CarouselBoundsCalculator(int size, CarouselLayoutManager layoutManager, int state)
    {
        super(size);
        this.orientation = state;
        this.layoutManager = layoutManager;
    }

    /**
     * Orientation 0 trims the right inset, so a width of 1080 with an inset of 40 gives 1040; any
     * other value returns the full width.
     */
    public final int getRightWithDecorations()
    {
        if (this.orientation != 0)
        {
            return this.layoutManager.width;
        }
        return this.layoutManager.width - this.layoutManager.getRightInset();
    }

    public final int getBottomWithDecorations()
    {
        if (this.orientation != 0)
        {
            return this.layoutManager.height - this.layoutManager.getBottomInset();
        }
        return this.layoutManager.height;
    }
}
