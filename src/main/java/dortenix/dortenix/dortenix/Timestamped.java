/*
 * Comparable base class with a public timestamp field and an abstract timestamp getter.
 */
package dortenix.dortenix.dortenix;

public abstract class Timestamped implements Comparable
{
    public long timestamp;
    
    public abstract long getTimestamp();
}
