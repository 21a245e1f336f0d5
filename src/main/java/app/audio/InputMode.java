package app.audio;

/**
 * Card swipe/input mode for the reader.
 */
public enum InputMode {
    /**
     * Constant order fixes the ordinal() values; append rather than insert.
     */
    SWIPE,
    INSERT,
    TAP,
    SWIPE_OR_INSERT
}
