package app.audio;

/**
 * State of the reader as reported to the listener.
 */
public enum DeviceState {
    /**
     * NONE is the only constant, so every reported state equals it.
     */
    NONE
}
