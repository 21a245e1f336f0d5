package collections;

import android.util.LongSparseArray;

/**
 * Map from long keys to objects.
 */
public class LongKeyArray extends LongSparseArray<Object> {
    /**
     * LongSparseArray keeps its keys sorted and finds them by binary search, not by hashing.
     */
    public LongKeyArray() {
    }
}
