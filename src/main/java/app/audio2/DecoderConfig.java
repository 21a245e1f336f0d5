package app.audio2;

import app.audio.SilenceMode;

/**
 * Frame state of the swipe decoder: the decoding phase, the bytes collected (MSB first) and the
 * timing limits, all in samples and derived from the bit period.
 */
public final class DecoderConfig {
    public State state = State.IDLE;
    public SilenceMode lengthMode = SilenceMode.SILENCE;
    /**
     * A frame holds at most 2048 bytes; addBit ignores bits beyond that.
     */
    public final byte[] data = new byte[2048];
    public int length;
    public int bitMask = 0x80;
    public boolean complete;
    public boolean frameStarted;
    public boolean receiving;

    public double bitPeriod;
    public double longGapMin;
    public double shortGapMin;
    public double shortGapMax;
    public double mediumGapMin;
    public double mediumGapMax;
    public double averageMin;
    public double averageMax;
    /** Samples without an edge after which a frame is given up. */
    public int timeout;

    /**
     * Limits for a bit of bitRate bits per second at 44100 samples per second.
     */
    public DecoderConfig(int bitRate) {
        // At 2000 bit/s one bit is 22.05 samples: the short gap is 8.8..13.2, the medium gap
        // 16.5..27.6, the average 38.6..49.6, and the timeout 132 samples.
        bitPeriod = 44100.0 / bitRate;
        longGapMin = bitPeriod * 0.25;
        shortGapMin = bitPeriod * 0.4;
        shortGapMax = bitPeriod * 0.6;
        mediumGapMin = bitPeriod * 0.75;
        mediumGapMax = bitPeriod * 1.25;
        averageMin = bitPeriod * 1.75;
        averageMax = bitPeriod * 2.25;
        timeout = (int) (bitPeriod * 6.0);
    }

    public final double minAverage() {
        return averageMin;
    }

    public final double maxAverage() {
        return averageMax;
    }

    /**
     * Adds one bit to the frame; any value other than 0 or 1 keeps the bit as it was but still
     * moves on.
     */
    public final void addBit(int bit) {
        if (length >= data.length) {
            return;
        }
        if (bit == 0) {
            // Bits are cleared as well as set, because data is reused from frame to frame and
            // still holds old bits.
            data[length] &= (byte) ~bitMask;
        } else if (bit == 1) {
            data[length] |= (byte) bitMask;
        }
        bitMask >>= 1;
        if (bitMask == 0) {
            bitMask = 0x80;
            length++;
        }
    }

    /**
     * A preamble starts a new frame; the end of the data phase completes it when it holds
     * bytes.
     */
    public final void setState(State newState) {
        State previous = state;
        // Repeating the current state does nothing, so a second PREAMBLE keeps the bytes already
        // collected.
        if (newState == previous) {
            return;
        }
        state = newState;
        if (newState == State.PREAMBLE) {
            length = 0;
            bitMask = 0x80;
            complete = false;
            frameStarted = true;
        } else if (newState == State.DATA) {
            receiving = true;
        } else if (newState == State.IDLE) {
            // Only leaving DATA with at least one whole byte completes a frame; complete then
            // stays true until the next PREAMBLE.
            if (previous == State.DATA && length > 0) {
                complete = true;
            } else {
                frameStarted = false;
                receiving = false;
            }
            // Bits of an unfinished byte no longer count, because the next frame starts a fresh
            // byte.
            bitMask = 0x80;
        }
    }
}
