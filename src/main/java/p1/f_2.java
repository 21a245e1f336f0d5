/*
 * Marker for elements: an h_2 that adds no methods of its own.
 */
package p1;

public interface f_2 extends h_2 {}
