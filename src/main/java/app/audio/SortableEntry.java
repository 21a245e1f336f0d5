package app.audio;

import java.util.List;

/**
 * Wraps a string key with a value, a flag and a list.
 * Implements Comparable for ordering by key, ignoring case.
 */
public final class SortableEntry implements Comparable {
    public String key;
    public String value;
    public List children;
    public boolean selected;

    /**
     * Throws ClassCastException for other types, and NullPointerException if either key is null.
     */
    @Override
    public final int compareTo(final Object other) {
        return this.key.compareToIgnoreCase(((SortableEntry) other).key);
    }
}
