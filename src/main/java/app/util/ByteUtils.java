/*
 * Static byte and device helpers that share no state, apart from crcTable, which only the static
 * initializer writes. It provides a 256-entry CRC lookup table built once when the class loads,
 * hex and short text forms of byte arrays, and a byte-level substring search. It also has Android
 * storage path lookups and a builder for one period of a waveform made of two-byte entries. The
 * class is abstract and has only static members, so callers use it without an instance.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

import app.device.DeviceType;

public abstract class ByteUtils
{
    public static final DeviceType defaultType = DeviceType.UNKNOWN;
    
    /**
     * Indexed by a byte value 0..255. Each entry holds the 16-bit remainder for that byte placed
     * in the high half. Entries are stored as short, so a value at or above 0x8000 reads back
     * negative unless it is masked with 0xFFFF.
     */
    public static final short[] crcTable = new short[256];
    
    /**
     * Fills crcTable once at class initialization by shifting each index through eight bit steps,
     * most significant bit first, with generator 0x1021. Example: i = 1 gives invDivisor 0x0100;
     * its set bit reaches bit 15 on the eighth step while remainder is still 0, so the entry
     * becomes 0x1021. i = 0 stays 0.
     */
    static
    {
        int remainder;
        int invDivisor;
        int b;
        for (int i = 0; i < 256; i++)
        {
            remainder = 0;
            invDivisor = 0xFF00 & (i << 8);
            for (int j = 0; j < 8; j++)
            {
                // Tests bit 15 of remainder XOR the shifted input byte; when it is set, the shift
                // is followed by an XOR with the generator.
                b = (remainder ^ invDivisor) & 0xFFFF;
                if ((b & 0x8000) != 0)
                {
                    // Because & binds tighter than ^, this is ((remainder << 1) & ~1) ^ 0x1021.
                    // Bits above 16 may remain, but only the low 16 bits feed the bit-15 test and
                    // the final cast.
                    remainder = (remainder << 1) & ((short) ~0x01) ^ 0x1021;
                }
                else
                {
                    remainder = (remainder << 1) & 0xFFFE;
                }
                invDivisor = (invDivisor << 1) & 0xFFFE;
                
            }
            // The cast keeps only the low 16 bits of the remainder.
            crcTable[i] = (short) remainder;
        }
    }
    
    /**
     * Writes two uppercase hex digits per byte, high nibble first, so {0x0A, (byte) 0xFF} gives
     * "0AFF". An empty array gives an empty string, and a null array throws NullPointerException
     * at bytes.length.
     */
    public static String toHex(byte[] bytes)
    {
        char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++)
        {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255, so v >>> 4 stays
            // within 0..15 and can index hexArray.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return String.copyValueOf(hexChars);
    }
    
    /**
     * Searches naively, comparing byte by byte at each start offset and returning at the first
     * full match. Only the low 8 bits of each needle char are compared. Example: the bytes of
     * "ABCD" with needle "BC" match at offset 1.
     */
    public static boolean containsPattern(byte[] haystack, String needle)
    {
        byte[] pattern = new byte[needle.length()];
        char[] pch = needle.toCharArray();
        for (int i = 0; i < pch.length; i++)
        {
            pattern[i] = (byte) (0xFF & (int) pch[i]);
        }
        
        final int pLen = pattern.length;
        // Start offsets run 0..haystack.length - pLen. A needle longer than the haystack makes the
        // bound negative, so the method returns false. An empty needle passes at offset 0 and
        // returns true, even for an empty haystack.
        for (int i = 0; i < haystack.length - pLen + 1; i++)
        {
            boolean match = true;
            for (int j = 0; j < pLen; j++)
            {
                if (haystack[i + j] != pattern[j])
                {
                    match = false;
                    break;
                }
            }
            if (match)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Rejoins the parent and name of the files directory with the platform separator, which names
     * the same directory that getFilesDir() returns.
     */
    public static String getDataDirPath(Context ctx)
    {
        File filesDir = ctx.getFilesDir();
        return filesDir.getParent() + File.separator + filesDir.getName();
    }
    
    /**
     * Gives the byte count, the first two bytes, "..." when there are four or more bytes, and then
     * the last byte, all in uppercase hex. Examples: null gives "(null)", {} gives "0 bytes: []",
     * {1,2,3} gives "3 bytes: [010203]" and {1,2,3,4} gives "4 bytes: [0102...04]".
     */
    public static String describeBytes(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        if (bytes == null)
        {
            sb.append("(null)");
        }
        else
        {
            int len = bytes.length;
            String b0 = "", b1 = "", b3 = "", ll = "";

            if (len >= 1)
                b0 = String.format(Locale.US, "%02X", bytes[0]);
            
            if (len >= 2)
                b1 = String.format(Locale.US, "%02X", bytes[1]);
            
            if (len >= 4)
                b3 = "...";
            
            // With exactly three bytes the last byte is bytes[2], so all three bytes appear and no
            // ellipsis is added.
            if (len >= 3)
                ll = String.format(Locale.US, "%02X", bytes[len-1]);

            sb.append(len + " bytes: [");
            sb.append(b0 + b1 + b3 + ll);
            sb.append("]");
                
        }
        return sb.toString();
    }
    
    /**
     * Returns a path only when the state equals MEDIA_MOUNTED. Any other state, read-only mounts
     * included, gives null, so callers must check for null.
     */
    public static String getExternalStoragePath()
    {
        String externalStoragePath;
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED))
        {
            File storageDirectory = Environment.getExternalStorageDirectory();
            externalStoragePath = storageDirectory.toString();
        }
        else
        {
            externalStoragePath = null;
        }
        return externalStoragePath;
    }
    
    /**
     * A null path gives false without building a File.
     */
    public static boolean fileExists(String path)
    {
        if (path == null)
            return false;
        
        File file = new File(path);
        boolean fileExists = file.exists();
        return fileExists;

    }

    /**
     * Lays out one period: a midpoint entry {-128,-128}, u_len up entries, another midpoint entry,
     * then d_len down entries. A nonzero callback swaps the up and down patterns. Non-positive hz
     * or rate throws IllegalArgumentException.
     */
    public static byte[] buildWaveform(int hz, int rate, int callback)
    {

        if (hz <= 0 || rate <= 0)
            throw new IllegalArgumentException();

        // Steps per period, rounded to the nearest whole step: rate 44100 and hz 1000 give 44.1,
        // which rounds to 44.
        int period = (int) Math.round((double) rate / (double) hz);

        byte[] dc = new byte[]{-128, -128};
        byte[] up = new byte[]{-1, 1};
        byte[] dn = new byte[]{1, -1};

        int u_len, d_len;

        // an odd period gives the upper half one extra sample
        d_len = period / 2 - 1;
        // Worked numbers: period 44 gives d_len 21 and u_len 21, and period 45 gives d_len 21 and
        // u_len 22.
        u_len = (period & 1) + d_len;

        if (callback != 0)
        {

            byte[] temp = up;
            up = dn;
            dn = temp;
        }

        // Each step takes two bytes. For any period of 2 or more the writes fill the buffer
        // exactly: period 44 gives 88 = 2 + 21*2 + 2 + 21*2, and period 45 gives 90 = 2 + 22*2 + 2
        // + 21*2.
        int frame_size = period * 2;
        byte[] data = new byte[frame_size];

        int offset = 0;
        System.arraycopy(dc, 0, data, offset, 2);
        offset += 2;

        for (int i = 0; i < u_len; ++i)
        {
            System.arraycopy(up, 0, data, offset, 2);
            offset += 2;
        }
        System.arraycopy(dc, 0, data, offset, 2);
        offset += 2;

        for (int i = 0; i < d_len; ++i)
        {
            System.arraycopy(dn, 0, data, offset, 2);
            offset += 2;
        }

        return data;
    }
}
