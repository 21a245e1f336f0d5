package app.audio;

import android.media.AudioManager;
import app.audio2.CommandTask;
import app.audio2.VolumeConfig;

/**
 * Runnable that sets STREAM_MUSIC volume; command picks the level and whether the volume UI is
 * shown.
 */
public final class VolumeTask implements Runnable {
    public final int command;
    public final AudioManager audioManager;

    public VolumeTask(AudioManager audioManager, int command) {
        this.command = command;
        this.audioManager = audioManager;
    }

    @Override
    public final void run() {
        switch (this.command) {
            case 0:
                // Max volume minus the offset, showing the volume UI
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.volumeOffset, 1);
                return;
            case 1:
                // Set volume silently, then verify and retry if needed
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.volumeOffset, 0);
                // Some devices ignore a silent set; a mismatch reposts command 0 on the handler,
                // which sets it again with the UI flag.
                if (this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        != this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.volumeOffset) {
                    CardReader.handler.post(new VolumeTask(this.audioManager, 0));
                }
                return;
            case 2:
                // Mute, showing the volume UI
                this.audioManager.setStreamVolume(3, 0, 1);
                return;
            case 3:
                // Max volume minus the offset, showing the volume UI
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.volumeOffset, 1);
                return;
            case 4:
                // Delay, then mute silently
                try {
                    // The delay lets playback already queued finish before muting; an interrupt
                    // only logs and the mute still happens.
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                return;
            case 5:
                // Max volume minus the configured reduction, showing the volume UI
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - CommandTask.cppMode, 1);
                return;
            case 6:
                // Max volume minus the configured reduction, showing the volume UI
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - CommandTask.cppMode, 1);
                return;
            case 7:
                // Mute, showing the volume UI
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 1);
                return;
            default:
                // Default behavior same as case 4
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }
}
