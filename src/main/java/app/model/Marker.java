package app.model;

/**
 * A mutable reference to one value.
 */
public final class Marker {
    public Object element;

    public Marker() {
    }

    public Marker(Object element) {
        this.element = element;
    }

    @Override
    public String toString() {
        // A null element prints as "null".
        return String.valueOf(element);
    }
}
