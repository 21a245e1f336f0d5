package app.markers;

/**
 * Marks an iterator over a range of ints.
 */
public interface Range {
}
