package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void crcTableIsCcittPolynomial1021() {
        // Entries are masked to 16 bits, so the comparison does not depend on sign extension.
        assertEquals(0x0000, ByteUtils.crcTable[0] & 0xFFFF);
        assertEquals(0x1021, ByteUtils.crcTable[1] & 0xFFFF);
        assertEquals(0x8108, ByteUtils.crcTable[8] & 0xFFFF);
        assertEquals(0x1EF0, ByteUtils.crcTable[255] & 0xFFFF);
        // CRC-16/XMODEM of "123456789" through the table is 0x31C3
        int crc = 0;
        for (byte b : "123456789".getBytes()) {
            // Bytes go in MSB first, indexing the table with the high crc byte XOR the input byte.
            // The & 0xFF undoes the sign of b.
            crc = ((crc << 8) ^ ByteUtils.crcTable[((crc >> 8) ^ b) & 0xFF]) & 0xFFFF;
        }
        assertEquals(0x31C3, crc);
    }

    @Test
    public void bytesAreLoggedAsHexSummaries() {
        assertEquals("0AFF80", ByteUtils.toHex(new byte[]{0x0A, -1, -128}));
        assertEquals("(null)", ByteUtils.describeBytes(null));
        assertEquals("2 bytes: [0102]", ByteUtils.describeBytes(new byte[]{1, 2}));
        assertEquals("3 bytes: [010203]", ByteUtils.describeBytes(new byte[]{1, 2, 3}));
        // Beyond three bytes, the summary shows the first two and the last.
        assertEquals("5 bytes: [0102...05]", ByteUtils.describeBytes(new byte[]{1, 2, 3, 4, 5}));
        // Pattern characters are compared as single bytes: é matches 0xE9, as in Latin-1.
        assertTrue(ByteUtils.containsPattern(new byte[]{'x', 'O', 'K', (byte) 0xE9}, "K\u00e9"));
        assertFalse(ByteUtils.containsPattern(new byte[]{'O'}, "OK"));
    }

    @Test
    public void waveformIsOnePeriodOfASquareWave() {
        // 7 samples: marker, 3 up, marker, 2 down
        byte[] up = ByteUtils.buildWaveform(1000, 7000, 0);
        assertArrayEquals(new byte[]{-128, -128, -1, 1, -1, 1, -1, 1, -128, -128, 1, -1, 1, -1}, up);
        byte[] inverted = ByteUtils.buildWaveform(1000, 7000, 1);
        assertArrayEquals(new byte[]{-128, -128, 1, -1, 1, -1, 1, -1, -128, -128, -1, 1, -1, 1}, inverted);
        // 44100 / 1000 truncates to 44 samples, or 88 bytes.
        assertEquals(88, ByteUtils.buildWaveform(1000, 44100, 0).length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void waveformNeedsAPositiveFrequency() {
        ByteUtils.buildWaveform(0, 44100, 0);
    }
}
