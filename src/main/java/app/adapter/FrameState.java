package app.adapter;

/**
 * A receiver target that moves on to its next frame when its broadcast arrives.
 */
public interface FrameState {
    /**
     * Each arriving broadcast moves exactly one frame on.
     */
    void advance();
}
