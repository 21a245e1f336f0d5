package app.audio;

import java.io.ByteArrayOutputStream;

/**
 * Check values of the audio frames and the tone signal that carries a frame to the reader over
 * the headphone output (44100 Hz, 8-bit, stereo).
 */
public final class ToneEncoder {
    private ToneEncoder() {
    }

    /**
     * CRC-8 with polynomial 0x07, initial value 0, no reflection.
     */
    public static byte checksum8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            // Masking with 0xFF keeps a negative byte from sign-extending into the high bits of
            // crc.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x80) != 0) {
                    // The mask after each shift keeps crc within one byte, so bit 7 is always the
                    // next bit tested.
                    crc = ((crc << 1) ^ 0x07) & 0xFF;
                } else {
                    crc = (crc << 1) & 0xFF;
                }
            }
        }
        return (byte) crc;
    }

    /**
     * The CRC-8 as a value 0..255, as the chunked link writes it.
     */
    public static int checksum(byte[] data) {
        return checksum8(data) & 0xFF;
    }

    /**
     * Sum of the bytes read as unsigned, kept to its low byte (0..255).
     */
    public static int checksumCrc16(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum = (sum + (b & 0xFF)) & 0xFFFF;
        }
        // Only the low byte is returned; for example, bytes 0xFF and 0x02 sum to 0x101, which
        // gives 0x01.
        return sum & 0xFF;
    }

    public static byte[] buildSignal(byte[] data, int frequency, int toneLength, int gapLength, int option) {
        return encodeFrame(data, frequency, toneLength, gapLength, option);
    }

    /**
     * Two-phase (F2F) coding: each bit starts with a level change; a 1 changes level again in the
     * middle of the bit. A bit lasts toneLength samples, each byte is sent LSB first after a 0
     * start bit and is followed by gapLength samples of rest. The frame starts and ends with
     * gapLength samples of rest. Both channels carry the signal; with option 1 the right channel
     * is inverted.
     */
    public static byte[] encodeFrame(byte[] data, double sampleRate, int toneLength, int gapLength, int option) {
        // Bits shorter than 2 samples are widened to 2, so each half of a 1 bit gets at least one
        // sample.
        int bit = Math.max(2, toneLength);
        // With an odd bit length, the second half of a 1 is one sample longer; toneLength 5 gives
        // 2 then 3 samples.
        int half = bit / 2;
        // This maps volumeLevel 0..32767 onto 0..127 and clamps it to 1..127, so a tone never goes
        // silent; 16384 gives 63.
        int amplitude = Math.max(1, Math.min(127, AudioConfig.volumeLevel * 127 / 32767));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rest(out, gapLength);
        boolean high = false;
        for (int n = 0; n < data.length; n++) {
            // The shift puts the 0 start bit in bit 0, and bits go out from bit 0 up; 0x01 becomes
            // 0x002 and is sent as 0,1,0,0,0,0,0,0,0.
            int value = (data[n] & 0xFF) << 1;
            for (int i = 0; i < 9; i++) {
                boolean one = ((value >> i) & 1) != 0;
                // high carries over between bits and across the rests, so every bit starts with a
                // change from the level before it.
                high = !high;
                if (one) {
                    level(out, half, high, amplitude, option);
                    high = !high;
                    level(out, bit - half, high, amplitude, option);
                } else {
                    level(out, bit, high, amplitude, option);
                }
            }
            rest(out, gapLength);
        }
        rest(out, gapLength);
        return out.toByteArray();
    }

    private static void level(ByteArrayOutputStream out, int count, boolean high, int amplitude, int option) {
        // Unsigned 8-bit PCM centres on 128; with an amplitude of 1..127, left stays within
        // 1..255.
        int left = 128 + (high ? amplitude : -amplitude);
        // 256 - left mirrors the level about 128, so 200 becomes 56.
        int right = option == 1 ? 256 - left : left;
        for (int i = 0; i < count; i++) {
            out.write(left);
            out.write(right);
        }
    }

    /**
     * 128 is the unsigned midpoint, so a rest is silence on both channels.
     */
    private static void rest(ByteArrayOutputStream out, int count) {
        for (int i = 0; i < count; i++) {
            out.write(128);
            out.write(128);
        }
    }
}
