/*
 * Three edge kinds for a signal: none, rising or falling.
 */
package app.device;

public enum EdgeType {
    NO_EDGE,
    RAISING,
    FALLING
}
