package fendelio;

/**
 * State of the reader's audio session as the links read it: 0 while no audio session runs.
 */
public final class AudioSession {
    /**
     * One static value shared by every link.
     */
    public static int state;

    private AudioSession() {
    }
}
