package app.bluetooth;

/**
 * Audio output of an audio link: frames go to the player, which turns them into the tone signal.
 * inverted records the signal polarity; the retry timer flips it before a resend.
 */
public final class AudioChannel {
    public final AudioPlayer player;
    public boolean inverted;

    public AudioChannel(AudioPlayer player) {
        this.player = player;
    }

    /**
     * Writes the frame straight to the player; no framing or polarity change happens here.
     */
    public void sendBytes(byte[] data) {
        player.write(data);
    }

    public void close() {
        player.close();
    }
}
