/*
 * Captures microphone audio for the reader link and builds the tone decoder that interprets it.
 * prepareDecoder reads the link settings from AudioConfig and stores a freshly reset SignalDecoder
 * made by newDecoder. startRecording replaces any previous AudioRecord with a 44100 Hz mono 16-bit
 * one, waits up to 1.2 seconds for it to initialise, starts it and then launches recordThread.
 * stopRecording clears the flags, joins that thread and releases the record. Start and stop both
 * hold the class-wide recordLock for their whole setup or teardown, so they never overlap, even
 * across instances.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Manages the microphone recording for the audio transport
 * and sets up the signal decoder.
 */
public final class AudioRecorder {

    public static final byte[] recordMagicBytes = {86, 105, -75, -121};

    /**
     * Static, so every AudioRecorder shares it, and the initialisation waits in startRecording
     * happen while it is held.
     */
    public static final Object recordLock = new Object();
    /**
     * Fifty times the platform minimum for the 44100 Hz mono 16-bit format used in startRecording,
     * evaluated once when the class loads.
     */
    public static final int bufferSize =
            AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) * 50;

    public CardReader listener;
    public AudioRecord audioRecord;
    /**
     * Guards against a double start: startRecording returns at once while it is true, and resets
     * it to false if the record cannot be initialised, so a later call can try again.
     */
    public boolean recording;
    /** Set once recording was stopped, cleared when it starts again. */
    public boolean stopped;
    public SignalDecoder decoder;
    public int frameCount;
    /** Bits collected for the byte being decoded. */
    public int bitCount;
    /** Samples still to drop after recording starts. */
    public int skipSamples;
    /** Bad frames in a row. */
    public int errorCount;
    public Thread recordThread;
    public int sampleIndex;

    /**
     * Rebuilds the decoder from the current AudioConfig values, so settings changed since the last
     * call take effect; the sample rate setting is truncated to an int.
     */
    public final void prepareDecoder() {
        SilenceMode initialMode = SilenceMode.SILENCE;
        int sampleCount = (int) AudioConfig.sampleRate;
        ReaderMode readerMode = AudioConfig.filterMode;
        int silenceThreshold = AudioConfig.thresholdLevel;
        this.decoder = newDecoder(initialMode, sampleCount, readerMode, silenceThreshold);
    }

    /** A decoder of the reader's tone signal for one link setting, reset and ready for samples. */
    public static SignalDecoder newDecoder(SilenceMode initialMode, int sampleCount, ReaderMode readerMode, int silenceThreshold) {
        FskDecoder bitConfig = new FskDecoder();
        bitConfig.state        = DecodeState.IDLE;
        bitConfig.swapped      = false;
        bitConfig.byteIndex    = 0;
        bitConfig.lastIndex    = 0;
        // -128 is 0x80 as a byte, with only its top bit set.
        bitConfig.bitMask      = -128;
        bitConfig.levelRanges  = null;
        bitConfig.frameState   = initialMode;
        bitConfig.sampleCount  = sampleCount;
        bitConfig.bufferA      = new byte[2048];
        bitConfig.bufferB      = new byte[2048];
        bitConfig.activeBuffer = bitConfig.bufferA;
        bitConfig.idleBuffer   = null;
        // Samples per bit at the fixed 44100 Hz capture rate; the thresholds below scale with it.
        // For sampleCount 1000 it is 44.1, giving 11.025, 17.64, 26.46, 33.075, 55.125, 77.175,
        // 99.225 and 264.6. The division is in floating point, so a zero sampleCount yields
        // Infinity rather than an exception.
        double bitTiming = 44100.0 / sampleCount;
        bitConfig.bitTime      = bitTiming;
        bitConfig.thresholdLow = bitTiming * 0.25;
        bitConfig.thresholdHigh = bitTiming * 0.4;
        bitConfig.peakHigh     = bitTiming * 0.6;
        bitConfig.peakLow      = bitTiming * 0.75;
        bitConfig.signalMin    = bitTiming * 1.25;
        bitConfig.signalMax    = bitTiming * 1.75;
        bitConfig.noiseFloor   = bitTiming * 2.25;
        bitConfig.signalLevel  = bitTiming * 6.0;
        bitConfig.reset();

        SignalDecoder decoder = new SignalDecoder();
        decoder.sampleIndex = 0;
        decoder.config   = bitConfig;
        decoder.mode     = readerMode;
        decoder.flags    = silenceThreshold;
        decoder.maxSamples = new double[24];
        decoder.minSamples = new double[24];
        decoder.window     = new int[48];
        decoder.bitBuffer  = new int[20];

        bitConfig.reset();
        decoder.sampleIndex = 0;
        decoder.headIndex   = SignalDecoder.wrapIndex(decoder.headIndex, 10);
        decoder.sampleTime  = 0L;
        decoder.idleCount   = 0;
        decoder.edge        = EdgeType.NO_EDGE;
        decoder.gap         = 99999;
        decoder.edgeTime    = 0L;
        decoder.prevEdge    = EdgeType.NO_EDGE;
        decoder.lastGap     = 99999;
        decoder.preambleCount = 0;
        decoder.currentBit  = 2;
        decoder.previousBit = 2;
        decoder.samples     = new double[64];
        decoder.levels      = new int[64];
        decoder.filtered    = new double[64];
        decoder.altSamples  = new double[64];
        decoder.diffs       = new int[64];
        decoder.absDiffs    = new int[64];
        decoder.gates       = new int[64];
        decoder.gatedDiffs  = new int[64];
        decoder.history     = new int[64];
        decoder.holdoff     = 7;
        decoder.lastEdgeTime = 0L;
        decoder.resetTracking(true);
        decoder.window      = new int[48];
        decoder.windowIndex = 0;
        decoder.windowSum   = 0;
        decoder.average     = 0.0;
        // The taps are taken after sampleIndex has been set to 0, so they are fixed offsets 1
        // through 11 from the start position.
        decoder.tap1  = SignalDecoder.wrapIndex(decoder.sampleIndex, 1);
        decoder.tap2  = SignalDecoder.wrapIndex(decoder.sampleIndex, 2);
        decoder.tap3  = SignalDecoder.wrapIndex(decoder.sampleIndex, 3);
        decoder.tap4  = SignalDecoder.wrapIndex(decoder.sampleIndex, 4);
        decoder.tap5  = SignalDecoder.wrapIndex(decoder.sampleIndex, 5);
        decoder.tap6  = SignalDecoder.wrapIndex(decoder.sampleIndex, 6);
        decoder.tap7  = SignalDecoder.wrapIndex(decoder.sampleIndex, 7);
        decoder.tap8  = SignalDecoder.wrapIndex(decoder.sampleIndex, 8);
        decoder.tap9  = SignalDecoder.wrapIndex(decoder.sampleIndex, 9);
        decoder.tap10 = SignalDecoder.wrapIndex(decoder.sampleIndex, 10);
        decoder.tap11 = SignalDecoder.wrapIndex(decoder.sampleIndex, 11);
        decoder.prevHeadIndex = SignalDecoder.wrapIndex(decoder.headIndex, 1);
        decoder.holdCount   = 0;
        decoder.resetCount  = 0;
        decoder.retryCount  = 0;
        decoder.cooldown    = 8;
        decoder.lastHistoryValue = 0;
        decoder.lastHistoryIndex = 0;
        decoder.lastHistoryTime  = 0L;
        // The bit cursor chain starts at bitBase and steps through a ring of 20, matching the 20
        // slots of bitBuffer.
        decoder.bitPos  = decoder.bitBase;
        decoder.bitIdx0 = SignalDecoder.nextIndex(decoder.bitPos, 20);
        decoder.bitIdx1 = SignalDecoder.nextIndex(decoder.bitIdx0, 20);
        decoder.bitSpan = 0;
        return decoder;
    }

    public final void startRecording() {
        synchronized (recordLock) {
            if (recording) return;
            recording = true;
            stopped = false;

            try {
                if (audioRecord != null) audioRecord.stop();
            } catch (Exception ignored) {}

            audioRecord = new AudioRecord(AudioConfig.audioSource,
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

            // A state of 0 is AudioRecord.STATE_UNINITIALIZED. The device gets one wait of 200 ms
            // and, if it is still not ready, another of 1000 ms; an interrupt during a wait only
            // prints its trace and moves on.
            if (audioRecord.getState() == 0) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (audioRecord.getState() == 0) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // When the waits fail, the record is released and nulled so the next start sees no
            // record, and the caller gets an IllegalStateException; stopped stays false.
            if (audioRecord.getState() == 0) {
                recording = false;
                audioRecord.release();
                audioRecord = null;
                throw new IllegalStateException("AudioRecord not initialised");
            }

            audioRecord.startRecording();
        }

        // The thread is created only after the record has started, and outside the lock; each
        // start replaces recordThread with a new one.
        Thread t = new Thread(new androidx.activity.ActionRunnable(19, this));
        recordThread = t;
        t.start();
    }

    public final void stopRecording() {
        synchronized (recordLock) {
            // recording is cleared before the join so a thread that checks it can end. Only after
            // the join, still under recordLock, is the record stopped, released and nulled, so the
            // next start builds a new one.
            recording = false;
            stopped = true;

            if (recordThread != null) {
                try {
                    recordThread.join();
                } catch (InterruptedException ignored) {}
            }

            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {}
                audioRecord.release();
                audioRecord = null;
            }
        }
    }
}
