package app.audio;

import audio.SampleFrame;

/**
 * Decodes the reader's answer from the recorded 16-bit samples. The signal is two-phase (F2F):
 * a level change starts every bit and a 1 has a second change in its middle. Each byte starts
 * with a 0 bit and carries 8 bits LSB first; a rest of four bit lengths ends the frame. The ring
 * buffers keep the last 64 samples and edges for the tracking state that prepareDecoder sets up.
 */
public final class SignalDecoder {
    public FskDecoder config;
    public ReaderMode mode;
    /** Silence threshold level; a sample counts as signal above flags * 40. */
    public int flags;

    public int sampleIndex;
    public int headIndex;
    public int prevHeadIndex;
    public long sampleTime;
    public int idleCount;
    public EdgeType edge;
    public EdgeType prevEdge;
    public int gap;
    public int lastGap;
    public long edgeTime;
    public long lastEdgeTime;
    public int preambleCount;
    public int currentBit;
    public int previousBit;
    public int holdoff;
    public int holdCount;
    public int resetCount;
    public int retryCount;
    public int cooldown;

    public double[] maxSamples;
    public double[] minSamples;
    public double[] samples;
    public double[] filtered;
    public double[] altSamples;
    public int[] levels;
    public int[] diffs;
    public int[] absDiffs;
    public int[] gates;
    public int[] gatedDiffs;
    public int[] history;
    public int lastHistoryValue;
    public int lastHistoryIndex;
    public long lastHistoryTime;

    public int[] window;
    public int windowIndex;
    public int windowSum;
    public double average;

    public int tap1, tap2, tap3, tap4, tap5, tap6, tap7, tap8, tap9, tap10, tap11;

    public int[] bitBuffer;
    public int bitBase;
    public int bitPos;
    public int bitIdx0;
    public int bitIdx1;
    public int bitSpan;

    public final SampleFrame frame = new SampleFrame();
    public boolean halfSeen;
    public boolean inByte;
    public int bitIndex;
    public int value;
    public boolean delivered;

    /** The index n places before index in a ring of 64. */
    public static int wrapIndex(int index, int n) {
        // "& 63" keeps the result in 0..63 even when index - n is negative: wrapIndex(2, 5) is 61.
        return (index - n) & 63;
    }

    /** The index after index in a ring of the given size. */
    public static int nextIndex(int index, int size) {
        // "%" keeps a negative index negative, so index must be 0 or more and size above 0;
        // nextIndex(63, 64) is 0.
        return (index + 1) % size;
    }

    /**
     * Forgets the bit timing and the byte in progress; with all set, the frame bytes as well.
     */
    public final void resetTracking(boolean all) {
        edge = EdgeType.NO_EDGE;
        prevEdge = EdgeType.NO_EDGE;
        gap = 0;
        lastGap = 0;
        idleCount = 0;
        halfSeen = false;
        inByte = false;
        bitIndex = 0;
        value = 0;
        bitSpan = 0;
        // A partial reset drops only the timing, so bytes already read survive a break inside a
        // frame.
        if (all) {
            frame.length = 0;
            frame.complete = false;
            delivered = false;
        }
    }

    /**
     * Takes one sample; true when it ended a frame, which then stays in frame until its complete
     * flag is cleared.
     */
    public final boolean feed(short sample) {
        // A completed frame blocks all input, and samples are dropped until the caller clears
        // complete.
        if (frame.complete) {
            return false;
        }
        // The delivered bytes are cleared on the first sample after complete is cleared, not
        // before.
        if (delivered) {
            delivered = false;
            frame.length = 0;
        }
        if (samples != null) {
            samples[sampleIndex] = sample;
            // "& 63" requires samples to hold at least 64 entries.
            sampleIndex = (sampleIndex + 1) & 63;
        }
        sampleTime++;
        // A flags value of 0 or less still gives a threshold of 40; flags 25 gives 1000.
        int threshold = Math.max(1, flags) * 40;
        EdgeType level = sample > threshold ? EdgeType.RAISING : (sample < -threshold ? EdgeType.FALLING : EdgeType.NO_EDGE);
        gap++;
        if (level == EdgeType.NO_EDGE) {
            if (edge != null && edge != EdgeType.NO_EDGE) {
                // the rest after a byte ends its last bit
                transition(gap);
                edge = EdgeType.NO_EDGE;
                gap = 0;
            }
            idleCount++;
            // With bitSpan 10, more than 40 quiet samples end the frame; before the first edge
            // bitSpan is 0, so silence ends nothing.
            if (bitSpan > 0 && idleCount > 4 * bitSpan) {
                // Silence with no bytes read only resets the timing and reports nothing.
                boolean ended = frame.length > 0;
                resetTracking(false);
                if (ended) {
                    frame.complete = true;
                    delivered = true;
                    return true;
                }
            }
            return false;
        }
        idleCount = 0;
        // The first level after silence starts timing, and the gap counted during the silence is
        // dropped.
        if (edge == null || edge == EdgeType.NO_EDGE) {
            gap = 0;
        } else if (level != edge) {
            prevEdge = edge;
            lastGap = gap;
            lastEdgeTime = edgeTime;
            edgeTime = sampleTime;
            // Only a change between opposite levels is an edge; a repeated level keeps counting
            // the gap.
            transition(gap);
            gap = 0;
        }
        edge = level;
        return false;
    }

    private void transition(int length) {
        // The first interval sets the bit length and counts as a 0, the start bit of a byte.
        if (bitSpan == 0) {
            bitSpan = length;
            bit(0);
            return;
        }
        // An interval shorter than 3/4 of the bit length is a half bit: with bitSpan 20, anything
        // under 15 is a half, and two halves make a 1.
        if (length * 4 < bitSpan * 3) {
            if (halfSeen) {
                halfSeen = false;
                bit(1);
            } else {
                halfSeen = true;
            }
            return;
        }
        halfSeen = false;
        // Each full bit moves the estimate a quarter of the way toward it: 20 and 24 give 21.
        bitSpan = (bitSpan * 3 + length) / 4;
        bit(0);
    }

    private void bit(int b) {
        previousBit = currentBit;
        currentBit = b;
        // Outside a byte, 1 bits are idle; only a 0 starts a byte.
        if (!inByte) {
            if (b == 0) {
                inByte = true;
                bitIndex = 0;
                value = 0;
            }
            return;
        }
        // LSB first: bit i lands at weight 2^i.
        value |= b << bitIndex;
        if (++bitIndex == 8) {
            // Bytes past the buffer's capacity are dropped without notice, and the frame carries
            // on.
            if (frame.length < frame.data.length) {
                frame.data[frame.length++] = (byte) value;
            }
            inByte = false;
        }
    }
}
