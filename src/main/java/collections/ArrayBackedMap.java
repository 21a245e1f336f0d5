package collections;

import java.util.LinkedHashMap;

/**
 * Key-value map that keeps insertion order.
 */
public class ArrayBackedMap extends LinkedHashMap<Object, Object> {
    /**
     * This is the default LinkedHashMap, so iteration follows first insertion and putting an
     * existing key again keeps its place.
     */
    public ArrayBackedMap() {
    }
}
