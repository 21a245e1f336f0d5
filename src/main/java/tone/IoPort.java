package tone;

import android.media.AudioTrack;

/**
 * The tone player: the track built for the current tone, with its sample buffer. A null handle
 * pauses the track.
 */
public final class IoPort {
    public IoHandle handle;
    public AudioTrack track;
    public byte[] buffer;

    public final void setHandle(IoHandle handle) {
        // Null only pauses; handle and track are kept so the same tone can go on.
        if (handle == null) {
            if (track != null) {
                track.pause();
            }
            return;
        }
        // A different tone stops and frees the old track and buffer; the same tone keeps them.
        if (this.handle != handle && track != null) {
            track.stop();
            track.release();
            track = null;
            buffer = null;
        }
        this.handle = handle;
    }
}
