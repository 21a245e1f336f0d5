/*
 * Runnable that changes the volume of one audio stream when run, picking the change from the
 * action code fixed in its constructor. It reads the shared AudioSettings.format as an offset
 * below the stream maximum. When the stream does not keep the requested level, it hands that level
 * to a UiTaskRunnable posted on DeviceController.handler.
 */
package app.device;

import android.media.AudioManager;

/**
 * Adjusts the volume of audio stream 3 on the caller's thread. Action 0 sets it to maximum minus
 * AudioSettings.format; any other action mutes it.
 */
public final class AudioVolumeTask implements Runnable {

    public final int action;
    public final DeviceController owner;
    public final AudioManager audioManager;

    public AudioVolumeTask(DeviceController DeviceController, AudioManager audioManager, int action) {
        this.action = action;
        this.owner = DeviceController;
        this.audioManager = audioManager;
    }

    public final void run() {
        final int action = this.action;
        final DeviceController deviceController = this.owner;
        final AudioManager audioManager = this.audioManager;
        
        switch (action) {
            case 0:
                final int volume = audioManager.getStreamMaxVolume(3) - AudioSettings.format;
                audioManager.setStreamVolume(3, volume, 0);
                deviceController.getClass();
                Logger.log("[FendeLioController] [Audio] setStreamVolume: " + volume + " (2)");
                // Reads the level back. For example, a maximum of 15 with format 3 requests 12,
                // and any readback other than 12 posts the follow-up task, which carries the level
                // and this task.
                if (audioManager.getStreamVolume(3) != volume) {
                    DeviceController.handler.post(new UiTaskRunnable(volume, 0, this));
                    return;
                }
                return;
            default:
                audioManager.setStreamVolume(3, 0, 1);
                deviceController.getClass();
                return;
        }
    }
}
