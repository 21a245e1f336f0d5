/*
 * Captures mono 16-bit audio at 44.1 kHz and turns the gathered PCM bytes into samples.
 * startRecording and stopRecording serialise on the class-wide RECORD_LOCK. Start builds an
 * AudioRecord, waits for it to initialise, begins capture and then starts an ActionRunnable for
 * this recorder on a new thread. Stop clears running, joins that thread and releases the recorder.
 * drainSamples empties pcmBuffer into a short array.
 */
package app.device;

import android.media.AudioFormat;
import android.media.AudioRecord;

import androidx.activity.ActionRunnable;

import java.io.ByteArrayOutputStream;

public final class AudioRecorder {
    public static final byte[] LEAD_BYTES = {86, 105, -75, -121};
    public static final Object RECORD_LOCK = new Object();
    /**
     * Fifty times the platform minimum buffer for this format, so capture has room while the
     * reading side is busy.
     */
    public static final int BUFFER_SIZE =
            50 * AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    public SwipeDecoder decoder;
    public ByteArrayOutputStream pcmBuffer;
    public boolean running = false;
    public AudioRecord record;
    public DeviceController controller;
    public int silentFrames = 0;
    public Thread recordThread;
    public boolean stopRequested = false;
    public boolean bufferReady = false;
    public int sampleCount = 0;
    /** Samples still to drop after recording starts. */
    public int skipSamples;
    /** Bad frames in a row. */
    public int errorCount;
    /** Set when an undecodable frame still looks like the reader's handshake answer. */
    public boolean handshakeSeen;

    /**
     * Builds a new SILENCE-type SwipeDecoder from the current AudioSettings values, replacing any
     * previous decoder and its state.
     */
    public final void initSilence() {
        this.decoder = new SwipeDecoder(
                WaveformType.SILENCE,
                AudioSettings.sampleRate,
                AudioSettings.streamMode,
                AudioSettings.bufferSize);
    }

    /**
     * Bytes are read as little-endian pairs, so 0x34, 0x12 gives the sample 0x1234. The loop reads
     * a pair at every even index, so pcmBuffer is expected to hold whole samples. bufferReady is
     * cleared first.
     */
    public final short[] drainSamples() {
        bufferReady = false;
        byte[] data = pcmBuffer.toByteArray();
        pcmBuffer.reset();

        short[] samples = new short[data.length / 2];
        for (int i = 0; i < data.length; i += 2) {
            int lo = data[i] & 0xFF;
            int hi = (data[i + 1] & 0xFF) << 8;
            samples[i / 2] = (short) (lo | hi);
        }
        return samples;
    }

    public final void startRecording() {
        synchronized (RECORD_LOCK) {
            // Calling start while already running is a no-op, so two callers cannot create two
            // recorders.
            if (this.running) {
                return;
            }

            // Set before the recorder is built so a concurrent caller returns early. It is cleared
            // again if initialisation fails.
            this.running = true;

            try {
                if (this.record != null) {
                    this.record.stop();
                }
            } catch (Exception e) {
            }

            this.record = new AudioRecord(
                    AudioSettings.frameCount,
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    BUFFER_SIZE);

            // State 0 is uninitialised; waits up to 1.2 s in two steps for the recorder to become
            // ready, then releases it and throws if it is still not ready.
            if (this.record.getState() == 0) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (this.record.getState() == 0) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (this.record.getState() == 0) {
                this.running = false;
                this.record.release();
                this.record = null;
                throw new IllegalStateException("AudioRecord not initialised");
            }

            this.record.startRecording();
        }

        // The worker thread is started after RECORD_LOCK is released, and only once recording has
        // started.
        ActionRunnable task = new ActionRunnable(9, this);
        this.recordThread = new Thread(task);
        this.recordThread.start();
    }

    public final void stopRecording() {
        synchronized (RECORD_LOCK) {
            // running is cleared before the join, so that thread can see the stop. The join waits
            // with no time limit while RECORD_LOCK is held.
            this.running = false;

            if (this.recordThread != null) {
                try {
                    this.recordThread.join();
                } catch (InterruptedException e) {
                }
            }

            if (this.record != null) {
                try {
                    this.record.stop();
                } catch (Exception e) {
                }

                this.record.release();
                this.record = null;
            }
        }
    }
}
