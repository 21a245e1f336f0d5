package app.audio2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import app.task.TaskBase;

/**
 * The microphone input of an audio connection: records 16-bit mono at 44100 Hz and hands the
 * samples to the swipe decoder on its own thread (TaskRunnable code 3). The connection and the
 * closed flag come from TaskBase.
 */
public final class AudioInput extends TaskBase {
    public SwipeDecoder decoder;
    public AudioRecord recorder;
    public volatile boolean running;

    public AudioInput(int type) {
        super(type);
    }

    /**
     * A fresh decoder with the current algorithm and bit rate settings.
     */
    public final void initialize() {
        SwipeDecoder swipeDecoder = new SwipeDecoder();
        swipeDecoder.algorithm = CommandTask.algorithm;
        // A roundLimit of 0 or less falls back to 2000 bit/s; at 2000, one bit lasts 22.05
        // samples.
        swipeDecoder.config = new DecoderConfig(CommandTask.roundLimit > 0 ? CommandTask.roundLimit : 2000);
        swipeDecoder.resetTracking(true);
        this.decoder = swipeDecoder;
    }

    public final void startReading() {
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is at least 4096 bytes, which still holds when getMinBufferSize returns a
        // negative error code for an unsupported format.
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
        // A recorder that failed to initialise is released at once and the input marked closed, so
        // no reading thread starts.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            recorder = null;
            closed = true;
            return;
        }
        recorder.startRecording();
        // running is set before the thread starts, so the thread sees true from its first read.
        running = true;
        new Thread(new TaskRunnable(3, this)).start();
    }

    public final void stop() {
        running = false;
        if (recorder != null) {
            try {
                // AudioRecord.stop throws IllegalStateException on a recorder that is not
                // recording; it is ignored so that release still runs.
                recorder.stop();
            } catch (Exception e) {
            }
            recorder.release();
            recorder = null;
        }
        closed = true;
    }
}
