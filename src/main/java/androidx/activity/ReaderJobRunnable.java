package androidx.activity;

import android.media.AudioManager;

import java.io.ByteArrayOutputStream;

import app.audio.CardReader;
import app.audio.DeviceStatus;
import app.device.ApduCommand;
import app.device.Checksum;
import app.device.DeviceController;
import app.device.DeviceError;

/**
 * Three reader jobs in one Runnable, chosen by kind: 0 reports a device status answer (status,
 * hex data, data length) to the audio reader's listener; 6 keeps setting the music stream to the
 * volume until the stream reports it (at most 10 tries, a second apart); 7 sends one chunk of
 * DeviceController.chunkedData as command 66, framed [chunk count][1-based chunk number][data].
 */
public final class ReaderJobRunnable implements Runnable {
    public final int kind;
    public final DeviceController controller;
    public final Object target;
    public final String text;
    public final int value;

    /**
     * The status report job, with kind fixed at 0.
     */
    public ReaderJobRunnable(DeviceStatus status, String data, int length) {
        this.kind = 0;
        this.controller = null;
        this.target = status;
        this.text = data;
        this.value = length;
    }

    public ReaderJobRunnable(DeviceController controller, AudioManager audioManager, int volume, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.target = audioManager;
        this.text = null;
        this.value = volume;
    }

    public ReaderJobRunnable(DeviceController controller, byte[] chunk, int length, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.target = chunk;
        this.text = null;
        this.value = length;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CardReader.session.onDeviceStatus((DeviceStatus) target, text, value);
                return;
            case 6: {
                AudioManager audioManager = (AudioManager) target;
                int attempts = 0;
                // The volume is set before the first check, so at least one set is always made.
                do {
                    // Flag 1 is AudioManager.FLAG_SHOW_UI, so each try shows the volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 1);
                    Checksum.log("[FendeLioController] [Audio] setStreamVolume: " + value + " (6)");
                    attempts++;
                    // The tenth set returns without a final check. Sleeps come only between tries,
                    // so the loop waits at most 9 seconds.
                    if (attempts >= 10) {
                        return;
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                } while (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != value);
                return;
            }
            // Any kind other than 0 and 6 sends a chunk, not only 7.
            default: {
                byte[] chunk = (byte[]) target;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Chunk count rounded up: 500 bytes in chunks of 240 gives 3. The shared index is
                // pre-incremented, so the first chunk carries 1 and the next sendChunk reads on.
                out.write((int) Math.ceil((double) DeviceController.chunkedData.length / 240.0));
                out.write(++DeviceController.chunkIndex);
                // Only the first value bytes of chunk are sent, so value must not exceed
                // chunk.length.
                out.write(chunk, 0, value);
                if (!DeviceController.sendCommand(new ApduCommand((byte) 66, out.toByteArray()))) {
                    // A refused send is reported as DEVICE_BUSY, and by then chunkIndex has
                    // already moved on.
                    controller.reportError(DeviceError.DEVICE_BUSY, "");
                }
                return;
            }
        }
    }
}
