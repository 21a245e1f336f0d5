package bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitArrayTest {

    @Test
    public void bitsAppendMostSignificantFirstAcrossWords() {
        BitArray bits = new BitArray();
        // The bits go in as 101 then 32 ones: 35 bits, which round up to 5 bytes and 2 int words.
        bits.appendBits(0x5, 3);
        bits.appendBits(0xFFFFFFFF, 32);
        assertEquals(35, bits.size);
        assertEquals(5, bits.getByteCount());
        assertTrue(bits.getBit(0));
        assertFalse(bits.getBit(1));
        assertTrue(bits.getBit(2));
        assertTrue(bits.getBit(34));
        assertEquals(2, bits.words.length);
        // A space precedes every group of 8 bits. X is a set bit, . a clear one.
        assertEquals(" X.XXXXXX XXXXXXXX XXXXXXXX XXXXXXXX XXX", bits.toString());
    }

    @Test
    public void cloneIsIndependent() {
        BitArray bits = new BitArray();
        bits.appendBits(0xA, 4);
        // The clone must own its words, so appending to the copy leaves the original at 4 bits.
        BitArray copy = (BitArray) bits.clone();
        assertEquals(bits, copy);
        copy.appendBit(true);
        assertNotEquals(bits, copy);
        assertEquals(4, bits.size);
    }

    @Test(expected = IllegalArgumentException.class)
    public void moreThan32BitsAtOnceAreRefused() {
        // One call takes at most 32 bits, the width of its int value.
        new BitArray().appendBits(0, 33);
    }
}
