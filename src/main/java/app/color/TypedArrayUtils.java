package app.color;

import android.content.res.TypedArray;

/**
 * TypedArray helpers.
 */
public final class TypedArrayUtils {
    private TypedArrayUtils() {}

    /** The TypedValue type of the value at the index (TYPE_STRING is 3, TYPE_REFERENCE 1). */
    public static int getType(TypedArray array, int index) {
        // Lets callers tell a string value from a reference before reading it.
        return array.getType(index);
    }
}
