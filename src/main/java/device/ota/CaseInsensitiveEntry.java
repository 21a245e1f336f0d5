/*
 * Key-value pair ordered by key, ignoring case; comparing with another type throws
 * ClassCastException.
 */
package device.ota;

public final class CaseInsensitiveEntry implements Comparable {
    public String key;
    public String value;

    @Override
    public final int compareTo(Object obj) {
        CaseInsensitiveEntry ent = (CaseInsensitiveEntry) obj;
        return key.compareToIgnoreCase(ent.key);
    }
}
