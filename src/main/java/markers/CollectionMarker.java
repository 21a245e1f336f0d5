package markers;

/**
 * Marks a read-only collection that reports its size.
 */
public interface CollectionMarker {
    /**
     * Number of elements held; zero for an empty collection.
     */
    int getSize();
}
