/*
 * Named entry with a title, summary, hidden flag and item list, sorted case-insensitively by name.
 */
package app.audio2;

import java.util.List;

public final class NamedItem implements Comparable {
	public String name;
	public String title;
	public String summary;
	public boolean hidden;
	public List items;

	/**
	 * Both names must be non-null, and an argument that isn't a NamedItem throws
	 * ClassCastException.
	 */
	@Override
	public final int compareTo(Object o) {
        String this_name = name;
        NamedItem compare = (NamedItem) o;
        String compare_name = compare.name;
        return (this_name.compareToIgnoreCase(compare_name));
    }
}
