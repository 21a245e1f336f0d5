/*
 * Three constants for an edge kind: none, rising or falling.
 */
package app.audio;

public enum EdgeType {
    NO_EDGE,
    RAISING,
    FALLING
}
