package app.device;

import android.util.Log;

import app.audio.ToneEncoder;

/**
 * Frame check values, hex conversion, key helpers and the tone signal of the reader protocol.
 * The check value of a frame is the XOR of its bytes (LRC).
 */
public final class Checksum {
    /**
     * Masked shares of the session key; the shares of the reader's key are not part of this
     * tree, so they stay zero and a real reader refuses the handshake.
     */
    public static final byte[] firstKeyShare = new byte[8];
    public static final byte[] secondKeyShare = new byte[8];

    private Checksum() {
    }

    /**
     * XOR of every byte; an empty array gives 0. Example: {0x12, 0x34} gives 0x26.
     */
    public static byte compute(byte[] data) {
        int lrc = 0;
        for (byte b : data) {
            lrc ^= b & 0xFF;
        }
        return (byte) lrc;
    }

    public static byte checksumByte(byte[] data) {
        return compute(data);
    }

    /**
     * The check value as 0..255.
     */
    public static int checksumValue(byte[] data) {
        return compute(data) & 0xFF;
    }

    /**
     * Hex text to bytes; a character that is not a hex digit throws IllegalArgumentException.
     */
    public static byte[] decode(String hex) {
        // An odd length gets a leading zero, so "ABC" decodes as 0x0A, 0xBC.
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /**
     * Bytes as upper-case hex; null gives null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Character.forDigit gives lower-case letters, hence the upper-casing.
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return sb.toString();
    }

    /**
     * A triple-DES key of 24 bytes: a 16-byte key gets its first 8 bytes again, an 8-byte key is
     * used three times.
     */
    public static byte[] expandKey(byte[] key) {
        byte[] out = new byte[24];
        // A longer key is cut to 24 bytes. Example: 16 bytes K1K2 become K1K2K1.
        if (key.length >= 24) {
            System.arraycopy(key, 0, out, 0, 24);
        } else if (key.length >= 16) {
            System.arraycopy(key, 0, out, 0, 16);
            System.arraycopy(key, 0, out, 16, 8);
        } else {
            // A key shorter than 16 bytes repeats cyclically; an empty key throws
            // ArithmeticException from i % 0.
            for (int i = 0; i < 24; i++) {
                out[i] = key[i % key.length];
            }
        }
        return out;
    }

    public static void log(String message) {
        Log.d("FendeLio", message);
    }

    /**
     * The tone signal that carries a frame to the reader over the headphone output: toneLength
     * samples per bit, gapLength samples of rest around each byte; option 1 inverts one channel.
     */
    public static byte[] transform(byte[] data, double sampleRate, int toneLength, int gapLength, int option) {
        return ToneEncoder.encodeFrame(data, sampleRate, toneLength, gapLength, option);
    }
}
