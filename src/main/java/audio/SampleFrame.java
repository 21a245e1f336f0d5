package audio;

/**
 * The bytes of one frame decoded from the audio input; complete once the frame has ended.
 */
public final class SampleFrame {
    /**
     * Fixed 4096-byte buffer; length tells how many of its bytes are valid.
     */
    public final byte[] data = new byte[4096];
    public int length;
    public boolean complete;
}
