/*
 * Holds an alias, name, selection flag and item list; entries sort case-insensitively by alias.
 */
package app.device;

import java.util.List;

public final class NamedEntry implements Comparable<Object> {
    public String alias;
    public String name;
    public boolean selected;
    public List items;

    @Override
    public final int compareTo(Object obj) {
        return this.alias.compareToIgnoreCase(((NamedEntry) obj).alias);
    }
}
