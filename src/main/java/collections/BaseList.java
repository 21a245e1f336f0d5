package collections;

import java.util.AbstractList;

/**
 * Read-only list base: size comes from getSize, and changes are refused.
 */
public abstract class BaseList<E> extends AbstractList<E> {
    public BaseList() {
    }

    public abstract int getSize();

    @Override
    public final int size() {
        // Delegates to getSize. AbstractList's add, set and remove throw
        // UnsupportedOperationException unless a subclass overrides them.
        return getSize();
    }
}
