/*
 * Declares five named reader modes; no behavior is attached to them here.
 */
package app.audio;

public enum ReaderMode {
    NORMAL,
    MOTOROLA,
    NexusOneWithOldSwiper,
    DiffNew2K,
    DiffNew4K;
}
