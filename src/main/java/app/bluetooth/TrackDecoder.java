package app.bluetooth;

/**
 * Frame state of the audio decoder: bit timing derived from the reader's bit rate at the 44100 Hz
 * recording rate, and the bytes built from the decoded bits. Bytes come LSB first after a 0 start bit. In SILENCE mode a frame ends
 * when the line goes quiet; in LENGTH mode the first byte gives the number of bytes that follow.
 */
public final class TrackDecoder {
    /** Rate the reader's signal is recorded at. */
    public static final double SAMPLE_RATE = 44100.0;

    public final SilenceMode mode;
    public final double bitPeriod;
    public final double quarterBit;
    public final double fourTenthsBit;
    public final double sixTenthsBit;
    public final double threeQuartersBit;
    public final double oneAndQuarterBit;
    public final double oneAndThreeQuartersBit;
    public final double twoAndQuarterBit;
    public final double sixBit;
    public FrameState state = FrameState.IDLE;
    public final byte[] spareBuffer = new byte[1024];
    public int lastByteIndex;
    public boolean dataDone;
    public boolean leadingBit;
    public int currentByte;
    public int bitIndex = -1;
    public int expectedLength = -1;

    /**
     * bitRate is the reader's bit rate (2000, 4000 or 7350 bit/s), so a bit lasts
     * 44100 / bitRate samples.
     */
    public TrackDecoder(SilenceMode mode, int bitRate) {
        this.mode = mode;
        // e.g. 44100 / 2000 = 22.05 samples per bit; at 7350 bit/s exactly 6. A bitRate of 0 would
        // make every width Infinity.
        bitPeriod = SAMPLE_RATE / bitRate;
        quarterBit = 0.25 * bitPeriod;
        fourTenthsBit = 0.4 * bitPeriod;
        sixTenthsBit = 0.6 * bitPeriod;
        threeQuartersBit = 0.75 * bitPeriod;
        oneAndQuarterBit = 1.25 * bitPeriod;
        oneAndThreeQuartersBit = 1.75 * bitPeriod;
        twoAndQuarterBit = 2.25 * bitPeriod;
        sixBit = 6.0 * bitPeriod;
    }

    /**
     * Unlike setState, this also drops a finished frame.
     */
    public void reset() {
        state = FrameState.IDLE;
        lastByteIndex = 0;
        dataDone = false;
        leadingBit = false;
        currentByte = 0;
        bitIndex = -1;
        expectedLength = -1;
    }

    /**
     * Moving back to IDLE ends the frame: in SILENCE mode the bytes collected so far become a
     * finished frame. Entering PREAMBLE starts a new, empty frame.
     */
    public void setState(FrameState next) {
        // Only an unfinished frame still in DATA is closed here; in LENGTH mode a frame cut short
        // by silence loses its bytes.
        if (next == FrameState.IDLE && state == FrameState.DATA && !dataDone) {
            if (mode == SilenceMode.SILENCE && lastByteIndex > 0) {
                dataDone = true;
            } else {
                lastByteIndex = 0;
            }
        }
        // A finished frame survives a new PREAMBLE until the caller clears dataDone.
        if (next == FrameState.PREAMBLE && !dataDone) {
            lastByteIndex = 0;
            currentByte = 0;
            bitIndex = -1;
            expectedLength = -1;
            leadingBit = false;
        }
        state = next;
    }

    /**
     * Takes one decoded bit; 2 means no polarity yet and is ignored. A finished frame is kept
     * until the caller clears dataDone.
     */
    public void appendBit(byte bit) {
        // Reads as (neither 0 nor 1) or dataDone.
        if (bit != 0 && bit != 1 || dataDone) {
            return;
        }
        if (bitIndex < 0) {
            // waiting for the start bit of the next byte
            if (bit == 0) {
                bitIndex = 0;
                currentByte = 0;
                leadingBit = true;
            }
            return;
        }
        // LSB first: bits 1,0,1,0,0,0,0,0 build 0x05.
        currentByte |= (bit & 1) << bitIndex;
        bitIndex++;
        if (bitIndex < 8) {
            return;
        }
        bitIndex = -1;
        // In LENGTH mode the first byte is the count and is not stored; a count of 0 ends the
        // frame at once.
        if (mode == SilenceMode.LENGTH && expectedLength < 0) {
            expectedLength = currentByte;
            if (expectedLength == 0) {
                dataDone = true;
            }
            return;
        }
        // Bytes past 1024 are never stored; a full buffer also ends the frame, whatever the mode.
        if (lastByteIndex < spareBuffer.length) {
            spareBuffer[lastByteIndex++] = (byte) currentByte;
        }
        if (mode == SilenceMode.LENGTH && lastByteIndex >= expectedLength || lastByteIndex >= spareBuffer.length) {
            dataDone = true;
        }
    }
}
