/*
 * Base class holding a single int, fixed at construction, that subclasses pass up.
 */
package app.carousel;

public abstract class CarouselSlot {
    public final int position;

    public CarouselSlot(int position) {
        this.position = position;
    }
}
