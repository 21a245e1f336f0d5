/*
 * Assembles decoded bits into bytes across two 2048-byte buffers. shiftBit writes each bit most
 * significant first into activeBuffer. When a frame ends, setState or shiftBit swaps the buffers,
 * so the finished frame sits in inactiveBuffer while the next fills the other. Amplitude-derived
 * thresholds are computed separately, and reset must run before any bits are shifted, since it
 * allocates the buffers.
 */
package app.device;

public final class ToneDecoder {
    public static final byte[] PREAMBLE_BYTES = {-73, 65, -80, 68};
    public DecodeState state;
    public byte[] bufferA;
    public byte[] bufferB;
    public byte[] activeBuffer;
    public byte[] inactiveBuffer;
    public int bitIndex;
    public int lastBitIndex;
    public int frameLength;
    public boolean preambleDone;
    public WaveformType signal;
    public Checksum[] handlers;
    public double amplitude;
    public double threshold025;
    public double threshold040;
    public double threshold060;
    public double threshold075;
    public double threshold125;
    public double threshold175;
    public double threshold225;
    public double threshold600;
    public byte bitMask;

    /**
     * Acts only on a real change of state. Entering IDLE always rewinds index and mask. Entering
     * PREAMBLE also clears preambleDone, so the next completed frame can be swapped out.
     */
    public final void setState(DecodeState newState) {
        DecodeState prev = this.state;
        if (newState != prev) {
            this.state = newState;
            if (newState == DecodeState.IDLE) {
                if (this.signal == WaveformType.SILENCE &&
                        prev == DecodeState.DATA &&
                        !this.preambleDone) {
                    // A SILENCE signal ending DATA before a swap hands the filled buffer to
                    // inactiveBuffer. The byte count is kept in lastBitIndex before the index is
                    // rewound.
                    if (this.activeBuffer == this.bufferA) {
                        this.activeBuffer = this.bufferB;
                        this.inactiveBuffer = this.bufferA;
                    } else {
                        this.activeBuffer = this.bufferA;
                        this.inactiveBuffer = this.bufferB;
                    }
                    this.preambleDone = true;
                    this.lastBitIndex = this.bitIndex;
                    this.bitIndex = 0;
                    this.bitMask = -128;
                }
                this.bitIndex = 0;
                this.bitMask = -128;
            } else if (newState == DecodeState.PREAMBLE) {
                this.preambleDone = false;
                this.bitIndex = 0;
                this.bitMask = -128;
            }
        }

        if (prev != this.state) {
            if (prev == DecodeState.IDLE &&
                    this.state == DecodeState.PREAMBLE) {}
            else if (prev == DecodeState.PREAMBLE) {
                DecodeState uiState = DecodeState.IDLE;
            }
        }
    }

    /**
     * bitIndex counts bytes and bitMask picks the bit inside the current byte. Bit 0 clears it,
     * bit 1 sets it, and any other value leaves the byte as it was but still uses up the position.
     */
    public final void shiftBit(byte bit) {
        if (bit == 0) {
            byte[] buf = this.activeBuffer;
            int idx = this.bitIndex;
            buf[idx] = (byte) (buf[idx] & ~(int) this.bitMask);
        } else if (bit == 1) {
            byte[] buf = this.activeBuffer;
            int idx = this.bitIndex;
            buf[idx] = (byte) (buf[idx] | this.bitMask);
        }

        // The & 127 stops sign extension of the byte. The mask walks 0x80, 0x40 … 0x01 and then
        // reaches 0, which completes the byte.
        this.bitMask = (byte) ((byte) (this.bitMask >> 1) & 127);

        int idx = this.bitIndex;
        if (idx < 2 && idx != 0 && idx == 1) {
            int descriptor = this.activeBuffer[0];
        }

        if (this.bitMask != 0) {
            return;
        }

        this.bitMask = -128;
        // The index stops at 2047, so extra bytes overwrite the last slot instead of running past
        // the 2048-byte buffer.
        if (idx < 2047) {
            this.bitIndex = idx + 1;
        }

        if (this.signal != WaveformType.SILENCE && this.signal == WaveformType.LENGTH &&
                this.handlers != null) {
            int descriptor = this.activeBuffer[0];
            int i = this.bitIndex;
            if (i == 1) {
                if (this.handlers.length > 0) {
                    Checksum handler = this.handlers[0];
                    throw new NullPointerException();
                }
                this.setState(DecodeState.IDLE);
            } else if (i == 4) {
                if (this.handlers.length > 0) {
                    Checksum handler = this.handlers[0];
                    throw new NullPointerException();
                }
            } else if (i > 4 && i >= 0) {
                // For a LENGTH signal, once a byte beyond the fourth completes, the frame ends.
                // setState(IDLE) swaps only for SILENCE signals, so the swap is done here, with
                // lastBitIndex set to 0.
                this.setState(DecodeState.IDLE);
                if (!this.preambleDone) {
                    if (this.activeBuffer == this.bufferA) {
                        this.activeBuffer = this.bufferB;
                        this.inactiveBuffer = this.bufferA;
                    } else {
                        this.activeBuffer = this.bufferA;
                        this.inactiveBuffer = this.bufferB;
                    }
                    this.preambleDone = true;
                    this.bitIndex = 0;
                    this.bitMask = -128;
                    this.lastBitIndex = 0;
                }
            }
        }
    }

    /**
     * Fixed multiples of amplitude; with an amplitude of 1000 they are 250, 400, 600, 750, 1250,
     * 1750, 2250 and 6000. They must be recomputed whenever amplitude changes.
     */
    public final void computeThresholds() {
        this.threshold025 = 0.25 * this.amplitude;
        this.threshold040 = 0.4 * this.amplitude;
        this.threshold060 = 0.6 * this.amplitude;
        this.threshold075 = 0.75 * this.amplitude;
        this.threshold125 = 1.25 * this.amplitude;
        this.threshold175 = 1.75 * this.amplitude;
        this.threshold225 = 2.25 * this.amplitude;
        this.threshold600 = 6.0 * this.amplitude;
    }

    public final boolean isPreambleDone() {
        return this.preambleDone;
    }

    public final double getMaxThreshold() {
        return this.threshold600;
    }

    /**
     * Returns to IDLE with fresh zeroed buffers. inactiveBuffer stays null until the first frame
     * is swapped out.
     */
    public final void reset() {
        DecodeState state = DecodeState.IDLE;
        this.state = state;
        this.bufferA = new byte[2048];
        this.bufferB = new byte[2048];
        this.activeBuffer = this.bufferA;
        this.inactiveBuffer = null;
        this.bitIndex = 0;
        this.lastBitIndex = 0;
        this.bitMask = -128;
        this.preambleDone = false;
    }
}
