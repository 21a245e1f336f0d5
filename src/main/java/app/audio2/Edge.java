package app.audio2;

/**
 * Signal edge the swipe decoder found in a sample (as SwipeDecoder uses them).
 */
public enum Edge {
    /**
     * NO_EDGE means the sample shows no change of level.
     */
    NO_EDGE,
    RAISING,
    FALLING
}
