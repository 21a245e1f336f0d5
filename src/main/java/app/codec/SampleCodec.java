/*
 * expandBits yields four symbols per input byte, each from 0 to 3, so a result of expandBits is a
 * valid bytes argument for estimateLength, which adds up one rounded duration per symbol.
 */
package app.codec;

import app.util.CardEntryMode;

/**
 * Splits bytes into two-bit symbols, lowest bits first, and sums the
 * per-symbol durations of such a sequence.
 */
public final class SampleCodec implements CardEntryMode {

    public static byte[][] blocks;
    public static int blockIndex;
    public static int blockCount;

    public static final int[] SAMPLE_RATES = {2400, 3000, 3400, 4000};

    public static byte[] expandBits(byte[] values) {
        byte[] expanded = new byte[values.length * 4];
        int index = 0;
        for (byte input : values) {
            for (int part = 0; part < 4; part++) {
                expanded[index] = (byte) ((input >> (2 * part)) & 3);
                index++;
            }
        }
        return expanded;
    }

    public static int estimateLength(int samples, byte[] bytes) {
        int[] durations = new int[4];
        for (int i = 0; i < durations.length; i++) {
            // Duration i is samples divided by SAMPLE_RATES[i], rounded: 12000 samples gives 5, 4,
            // 4 (from 3.53) and 3.
            durations[i] = (int) Math.round((double) samples / SAMPLE_RATES[i]);
        }

        int total = 0;
        for (byte value : bytes) {
            // A value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            total += durations[value];
        }
        return total;
    }
    
}
