package holder;

/**
 * Something that belongs to an owner object.
 */
public abstract class OwnerHolder {
    /**
     * Null until set.
     */
    public Object owner;
}
