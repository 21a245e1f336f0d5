package app.fendelio;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame check values, hex conversion and the DES/triple-DES helpers of the reader protocol.
 * The check value of a frame is the XOR of its bytes (LRC).
 */
public final class CryptoUtils {
    /**
     * Masked shares of the card data key; the reader's shares are not part of this tree, so they
     * stay zero and a real reader's data does not decrypt.
     */
    public static final byte[] keyShare = new byte[4];
    public static final byte[] keyMask = new byte[4];
    public static final byte[] keyTail = new byte[4];

    private CryptoUtils() {
    }

    public static void log(String message) {
        Logger.log(message);
    }

    public static byte checksum(byte[] data) {
        int lrc = 0;
        for (byte b : data) {
            // Masking with 0xFF keeps lrc within 0..255. For example, bytes 0x12 and 0x34 give
            // 0x26. An empty array gives 0.
            lrc ^= b & 0xFF;
        }
        return (byte) lrc;
    }

    /** The one-byte check value of a block, compared with a byte that follows it. */
    public static byte crc(byte[] data) {
        return checksum(data);
    }

    public static int calculateCrc(byte[] data) {
        // Widened from the signed byte, so check values of 0x80 and up come back negative. Mask
        // with 0xFF before comparing with an unsigned value.
        return crc(data);
    }

    public static String bytesToHex(byte[] bytes) {
        return EmvHelper.bytesToHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        return EmvHelper.hexToBytes(hex);
    }

    /**
     * Encrypts whole 8-byte blocks: an 8-byte key is single DES, 16 or 24 bytes triple DES.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return cipher(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return cipher(Cipher.DECRYPT_MODE, data, key);
    }

    /** Hex in, hex out, with a hex key. */
    public static String decrypt(String hexData, String hexKey) {
        return bytesToHex(decrypt(hexToBytes(hexData), hexToBytes(hexKey)));
    }

    /**
     * A double-length key from text: its bytes, cut or padded with zeros to 16, as hex.
     */
    public static String deriveKey(String text) {
        // getBytes uses the platform charset, so non-ASCII text can yield different bytes. Null
        // counts as empty text. For example, "abc" gives 616263 followed by 26 zero hex digits, 32
        // characters in all.
        byte[] source = text == null ? new byte[0] : text.getBytes();
        byte[] key = new byte[16];
        System.arraycopy(source, 0, key, 0, Math.min(source.length, key.length));
        return bytesToHex(key);
    }

    private static byte[] cipher(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher;
            // The key length picks the algorithm. With no padding, the data must be a whole number
            // of 8-byte blocks, or doFinal fails.
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(key, "DES"));
            } else {
                byte[] full = new byte[24];
                System.arraycopy(key, 0, full, 0, 16);
                // A 16-byte key K1K2 becomes K1K2K1. Any length other than 24 reuses bytes 0-7 as
                // the third part. A key shorter than 16 bytes (other than 8) makes the first copy
                // throw, and that exception is not caught.
                System.arraycopy(key, key.length == 24 ? 16 : 0, full, 16, 8);
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(full, "DESede"));
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Checked cipher errors, such as a bad block size or key, reach callers as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
