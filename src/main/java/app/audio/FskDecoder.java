/*
 * Packs decoded bits, most significant bit first, into bytes in one of two 2048-byte buffers. A
 * filled buffer is handed over by swapping activeBuffer and idleBuffer. decodeSample writes each
 * bit at byteIndex and bitMask, and setState resets that position whenever the state changes.
 * reset must run before decodeSample, because it allocates the buffers and sets bitMask to 0x80.
 * The swapped flag allows one swap until setState(PREAMBLE) or reset clears it.
 */
package app.audio;

import app.util.DialogUtils;

public final class FskDecoder {
    public static final byte[] syncPattern = new byte[]{-73, 65, -80, 68};
    public DecodeState state;
    public byte[] bufferA;
    public byte[] bufferB;
    /**
     * activeBuffer receives incoming bits. idleBuffer points at the buffer last handed over and is
     * null until the first swap after reset.
     */
    public byte[] activeBuffer;
    public byte[] idleBuffer;
    public int byteIndex;
    /**
     * lastIndex holds the count of bytes finished in the buffer handed over by setState, and is 0
     * after the swap in decodeSample.
     */
    public int lastIndex;
    /**
     * bitMask is the bit written next; it starts at 0x80 and moves right once per sample.
     */
    public byte bitMask;
    public boolean swapped;

    public SilenceMode frameState;
    public int sampleCount;
    public DialogUtils[] levelRanges;
    public double thresholdLow;
    public double thresholdHigh;
    public double peakHigh;
    public double peakLow;
    public double signalMin;
    public double signalMax;
    public double noiseFloor;
    public double signalLevel;
    public double bitTime;


    public final void decodeSample(byte b) {
        // A sample of 0 clears the bit and 1 sets it. Any other value leaves the bit unchanged but
        // still advances bitMask.
        if (b == 0) {
            this.activeBuffer[this.byteIndex] &= ~bitMask;
        } else {
            if (b == 1) {
                this.activeBuffer[this.byteIndex] |= bitMask;
            }
        }

        // Bits are stored MSB first
        bitMask = (byte) ((bitMask >> 1) & 0x7F);

        if (bitMask == 0) {
            bitMask = (byte) 0x80;
            // byteIndex stops at 2047, so once a buffer is full, later bytes overwrite its last
            // slot instead of running past 2048.
            if (byteIndex < 2047) {
                this.byteIndex++;
            }

            if (this.frameState != SilenceMode.SILENCE) {
                if (this.frameState == SilenceMode.LENGTH) {
                    DialogUtils[] ranges = this.levelRanges;
                    if (ranges != null) {
                        int firstByte = this.activeBuffer[0] & 0xFF;
                        // After the first full byte, a non-zero first byte or an empty levelRanges
                        // array moves the state to IDLE. If the state changes, that resets
                        // byteIndex and bitMask.
                        if (this.byteIndex == 1) {
                            Boolean found = Boolean.FALSE;
                            for (DialogUtils range : ranges) {
                                if (firstByte == 0) {
                                    found = Boolean.TRUE;
                                    break;
                                }
                            }
                            if (!found) {
                                this.setState(DecodeState.IDLE);
                            }
                        } else if (byteIndex == 4) {
                            for (DialogUtils range : ranges)
                                if (firstByte == 0) break;
                        } else if (byteIndex > 4) {
                            if (byteIndex >= 0) {
                                // Beyond four bytes the frame ends: the state goes to IDLE. If no
                                // swap has happened yet, the buffers swap and the write position
                                // restarts at the first bit of byte 0.
                                setState(DecodeState.IDLE);
                                if (!swapped) {
                                    // Hand the filled buffer over and continue in the other one
                                    if (this.activeBuffer == this.bufferA) {
                                        this.activeBuffer = bufferB;
                                        idleBuffer = bufferA;
                                    } else {
                                        this.activeBuffer = bufferA;
                                        idleBuffer = bufferB;
                                    }
                                    swapped = true;
                                    this.byteIndex = 0;
                                    bitMask = (byte) 0x80;
                                    lastIndex = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Work happens only when the state actually changes. Entering IDLE resets the bit position,
     * and entering PREAMBLE also clears swapped so the next frame can swap again.
     */
    public final void setState(DecodeState newState) {
        DecodeState previous = this.state;
        if (newState != previous) {
            this.state = newState;
            if (newState == DecodeState.IDLE) {
                if (this.frameState == SilenceMode.SILENCE) {
                    // Only a DATA-to-IDLE move in SILENCE mode swaps. lastIndex takes byteIndex
                    // first, so three completed bytes leave lastIndex at 3.
                    if (previous == DecodeState.DATA && !swapped) {
                        if (activeBuffer == this.bufferA) {
                            activeBuffer = this.bufferB;
                            idleBuffer = bufferA;
                        } else {
                            activeBuffer = this.bufferA;
                            idleBuffer = bufferB;
                        }
                        swapped = true;
                        lastIndex = byteIndex;
                        byteIndex = 0;
                        bitMask = (byte) 0x80;
                    }
                }
                // Every move to IDLE resets the write position, whether or not a swap happened.
                byteIndex = 0;
                bitMask = (byte) 0x80;
            } else if (newState == DecodeState.PREAMBLE) {
                swapped = false;
                byteIndex = 0;
                bitMask = (byte) 0x80;
            }
        }
        if (previous != this.state) {
            if (!(previous == DecodeState.IDLE && this.state == DecodeState.PREAMBLE) && previous == DecodeState.PREAMBLE) {
                DecodeState idle = DecodeState.IDLE;
            }
        }
    }

    // Getter / reset
    public final boolean isSwapped() {
        return swapped;
    }

    public final double getPeakHigh() {
        return peakHigh;
    }

    public final double getPeakLow() {
        return peakLow;
    }

    public final double getSignalLevel() {
        return signalLevel;
    }

    public final void reset() {
        this.state = DecodeState.IDLE;
        // Fresh arrays are allocated, so references taken from the old buffers keep their old
        // contents.
        this.bufferA = new byte[2048];
        this.bufferB = new byte[2048];
        this.activeBuffer = this.bufferA;
        this.idleBuffer = null;
        this.byteIndex = 0;
        this.lastIndex = 0;
        this.bitMask = (byte) 0x80;
        this.swapped = false;
    }
}
