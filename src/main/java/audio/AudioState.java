package audio;

/**
 * Shared lock of the audio receiver's state.
 */
public final class AudioState {
    /**
     * A bare Object that carries no data; it is used as a lock to synchronize on.
     */
    public static final Object instance = new Object();
}
