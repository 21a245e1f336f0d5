package collections;

import java.util.HashMap;

/**
 * Key-value map of the app's lookups.
 */
public class CompactMap extends HashMap<Object, Object> {
    /**
     * This is a plain HashMap: iteration order is unspecified, and null keys and values are
     * allowed.
     */
    public CompactMap() {
    }
}
