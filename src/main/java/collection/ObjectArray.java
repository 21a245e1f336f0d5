package collection;

import java.util.Arrays;

/**
 * A growable array of objects: values holds the items in slots 0..size-1.
 */
public final class ObjectArray {
    public Object[] values = new Object[16];
    public int size;

    public ObjectArray() {
    }

    public final void add(Object value) {
        if (size == values.length) {
            // When full, capacity doubles, e.g. 16 slots grow to 32, so a run of adds copies the
            // array only now and then.
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }
}
