package idtech;

/**
 * The app side of an ID TECH reader: the object the reader reports to.
 */
public interface Holder {
}
