package app.bluetooth;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio manager while the reader's volume is raised for a send.
 */
public final class LoadingDialog {
    public final AudioManager audioManager;

    public LoadingDialog(Context context) {
        // Looked up once, at construction; the context must be able to supply the audio service.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
