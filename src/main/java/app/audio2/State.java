package app.audio2;

/**
 * States of the swipe decoder while it scans the audio signal (as SwipeDecoder uses them).
 */
public enum State {
    /**
     * Renaming a constant changes what name() and valueOf() give.
     */
    IDLE,
    PREAMBLE,
    DATA
}
