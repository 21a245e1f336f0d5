/*
 * Exposes an array of enum constants as a list and relies on each constant sitting at the index of
 * its ordinal, as in an enum's values() array. Because of this, membership and index lookups take
 * one array access instead of a scan.
 */
package app.enums;

import java.io.Serializable;

import collections.BaseList;

public final class EnumValuesList<T extends Enum<T>> extends BaseList<T> implements EnumCollection<T>, Serializable {
    public final T[] values;

    public EnumValuesList(T[] values) {
        this.values = values;
    }

    @Override
    public final boolean contains(Object o) {
        if (!(o instanceof Enum)) {
            return false;
        }
        Enum element = (Enum) o;
        int ordinal = element.ordinal();
        Enum[] values = this.values;
        // An ordinal outside the array means the element belongs to another enum type.
        return (ordinal >= 0 && ordinal <= values.length - 1 ? values[ordinal] : null) == element;
    }

    @Override
    public final T get(int i) {
        int length = this.values.length;
        if (i < 0 || i >= length) {
            throw new IndexOutOfBoundsException("index: " + i + ", size: " + length);
        }
        return this.values[i];
    }

    @Override
    public final int indexOf(Object o) {
        if (!(o instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) o;
        int ordinal = element.ordinal();
        Enum[] values = this.values;
        // Returns the ordinal only when the array holds this exact constant there, so a constant
        // of another enum with the same ordinal gives -1.
        if ((ordinal >= 0 && ordinal <= values.length - 1 ? values[ordinal] : null) == element) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof Enum) {
            Enum element = (Enum) o;
            // Each constant appears once, so its last index is the same as its first.
            return indexOf(element);
        }
        return -1;
    }

    @Override
    public final int getSize() {
        return this.values.length;
    }
}
