package app.io;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import app.audio.SignalDecoder;
import audio.task.AudioTask;
import config.RecordSettings;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import tone.IoPort;

/**
 * The audio I/O of the headphone-jack reader shared by its tasks: the recorder that queues
 * sample blocks, the player of command sounds, the decoder that turns samples into frames and
 * the tone port. The task running a read sets activeTask and collects frames in results.
 */
public final class AudioIoContext {
    /**
     * Recording and playback both run at 44100 samples per second.
     */
    public static final int SAMPLE_RATE = 44100;

    public RecordSettings settings;
    public final Recorder recorder = new Recorder();
    public final Player player = new Player();
    public final Decoder decoder = new Decoder(this);
    public final IoPort port = new IoPort();
    public AudioTask activeTask;
    public List<byte[]> results;
    public final AudioManager audioManager;

    public AudioIoContext(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Sets the music stream to the given step, within its range.
     */
    public final void setVolume(int volume) {
        // Without an AudioManager the call does nothing.
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Clamped to 0..max. With flags 0 no volume panel is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
    }

    /**
     * Records 16-bit mono blocks on its own thread into queue.
     */
    public static final class Recorder {
        public final LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<short[]>();
        public AudioRecord record;
        public volatile boolean running;
        public RecordSettings settings;

        public final void configure(RecordSettings settings) {
            this.settings = settings;
            // Drops blocks left over from an earlier recording.
            queue.clear();
        }

        public final void start() {
            // The buffer is at least 4096 bytes. A negative error code from getMinBufferSize is
            // also replaced by 4096.
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            // A record that failed to initialise cannot record, so start fails here before any
            // thread is started.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("No audio input");
            }
            record.startRecording();
            running = true;
            // The thread reads from this local reference, so a later reassignment of record does
            // not change its source.
            final AudioRecord source = record;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // running is volatile, so stop() called on another thread ends this loop once
                    // the current read returns.
                    while (running) {
                        short[] block = new short[2048];
                        int read = source.read(block, 0, block.length);
                        if (read > 0) {
                            // Only the samples actually read are queued, so blocks vary in length,
                            // up to 2048.
                            short[] samples = new short[read];
                            System.arraycopy(block, 0, samples, 0, read);
                            queue.offer(samples);
                        }
                    }
                }
            }).start();
        }

        public final void stop() {
            running = false;
            if (record != null) {
                try {
                    // stop() on a record that is not recording throws IllegalStateException, which
                    // is ignored here.
                    record.stop();
                } catch (IllegalStateException e) {
                }
            }
        }

        public final void release() {
            if (record != null) {
                record.release();
                record = null;
            }
            queue.clear();
        }
    }

    /**
     * Plays a command sound (8-bit mono PCM) once.
     */
    public static final class Player {
        public AudioTrack track;

        public final void play(byte[] sound) {
            // Any earlier track is stopped and released first, so at most one exists at a time.
            stop();
            // In MODE_STATIC the whole sound must fit the buffer: the sound's length, but at least
            // 1024 bytes.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT, Math.max(sound.length, 1024), AudioTrack.MODE_STATIC);
            track.write(sound, 0, sound.length);
            track.play();
        }

        public final void stop() {
            if (track != null) {
                try {
                    // An IllegalStateException from stop is ignored so that release still runs.
                    track.stop();
                } catch (IllegalStateException e) {
                }
                track.release();
                track = null;
            }
        }
    }

    /**
     * Turns recorded samples into frames (two-phase coding, see SignalDecoder) and adds each
     * frame to the context's results; detected is set once any frame was seen.
     */
    public static final class Decoder {
        public final AudioIoContext context;
        public SignalDecoder signal;
        public boolean detected;

        public Decoder(AudioIoContext context) {
            this.context = context;
            reset();
        }

        public final void reset() {
            // Each reset builds a new decoder, so no tracking state carries over between reads.
            SignalDecoder decoder = new SignalDecoder();
            decoder.flags = 25;
            decoder.resetTracking(true);
            signal = decoder;
            detected = false;
        }

        public final void feed(short[] samples, int count) {
            for (int i = 0; i < count; i++) {
                if (signal.feed(samples[i])) {
                    // The frame is copied out so the list entry does not share signal.frame's
                    // array; complete is then cleared.
                    byte[] frame = new byte[signal.frame.length];
                    System.arraycopy(signal.frame.data, 0, frame, 0, frame.length);
                    signal.frame.complete = false;
                    detected = true;
                    List<byte[]> results = context.results;
                    // With no results list the frame is dropped, but detected is still set.
                    if (results != null) {
                        results.add(frame);
                    }
                }
            }
        }
    }
}
