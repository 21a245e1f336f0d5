/*
 * Encrypts hex-encoded data with DESede in ECB mode without padding and returns the ciphertext as
 * uppercase hex. The hex key of 8, 16 or 24 bytes is first widened to 24 bytes by expandKey24.
 * toHex and fromHex convert the same way as HexUtil's methods.
 */
package device.ota;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class TripleDesUtil {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encryptDesEde(String plainText, String key) {
        byte[] encodedText = null;
        // With NoPadding the decoded data must be a whole number of 8-byte blocks, which is 16 hex
        // characters each; otherwise doFinal throws IllegalBlockSizeException, which is caught and
        // leaves encodedText null.
        byte[] data = fromHex(plainText);
        byte[] kb = fromHex(key);
        SecretKeySpec keySpec = new SecretKeySpec(expandKey24(kb), "DESede");
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            encodedText = cipher.doFinal(data);
        } catch (NoSuchPaddingException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (BadPaddingException e) {
        } catch (IllegalBlockSizeException e) {
        }
        // When any cipher step has thrown, encodedText is still null here and toHex throws
        // NullPointerException on bytes.length.
        return toHex(encodedText);
    }

    public static String toHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];

        for(int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            hex[i * 2] = HEX_DIGITS[(b & 255) >>> 4];
            hex[i * 2 + 1] = HEX_DIGITS[b & 15];
        }

        return new String(hex);
    }

    public static byte[] fromHex(String hexStr) {
        int len = hexStr.length();
        byte[] result = new byte[len / 2];

        for(int i = 0; i < len; i += 2) {
            if(Character.digit(hexStr.charAt(i), 16) != -1 && Character.digit(hexStr.charAt(i + 1), 16) != -1) {
                result[i / 2] = (byte)((Character.digit(hexStr.charAt(i), 16) << 4) + Character.digit(hexStr.charAt(i + 1), 16));
            } else {
                throw new IllegalArgumentException();
            }
        }

        return result;
    }

    public static byte[] expandKey24(byte[] key) {
        byte[] newKey = new byte[24];
        // An 8-byte key K becomes K,K,K; a 16-byte key K1K2 becomes K1,K2,K1; a 24-byte key is
        // copied as it is. Any other length returns the new 24-byte array without copying any key
        // bytes.
        if(key.length == 8) {
            int i;
            for(i = 0; i < 8; ++i) {
                newKey[i] = key[i];
                newKey[i + 8] = key[i];
                newKey[i + 16] = key[i];
            }
        } else if(key.length == 16) {
            int i;
            for(i = 0; i < 8; ++i) {
                newKey[i] = key[i];
                newKey[i + 8] = key[i + 8];
                newKey[i + 16] = key[i];
            }
        } else if(key.length == 24) {
            for(int i = 0; i < 24; ++i) {
                newKey[i] = key[i];
            }
        }
        return newKey;
    }
}
