package idtech;

/**
 * Stand-in for the ID TECH reader SDK: the app side of an ID TECH reader: the object the reader reports to.
 */
public interface Holder {
}
