package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The card number and track flags of a swipe read by the ID TECH swiper. */
public class TrackInfoTest {

    /**
     * In these cases, encoding flag bit 0 selects track 1 and bit 1 selects track 2.
     */
    private static String number(int encodingFlags, String raw) {
        TrackInfo t = new TrackInfo();
        t.encodingFlags = encodingFlags;
        t.rawTrack = raw;
        t.parseCardNumber();
        return t.cardNumber;
    }

    @Test
    public void cardNumberComesFromTrackOneOrTrackTwo() {
        assertEquals("4111111111111111", number(1, "%B4111111111111111^DOE/JOHN^2612101?"));
        assertEquals("5500000000000004", number(2, ";5500000000000004=26121010000?"));
        // track 1 wins when both bits are set
        assertEquals("4111", number(3, "%B4111^X^1?"));
        // Bit 2 alone selects neither track, so no number is parsed. A null raw track also gives
        // null.
        assertNull(number(4, ";4111=1?"));
        assertNull(number(1, null));
    }

    @Test
    public void trackDataNeedsAReadAndAPresentBitOfTheSameTrack() {
        TrackInfo t = new TrackInfo();
        // The passing cases pair bit 0 with bit 3, and bit 1 with bit 4. The failing cases mix
        // bits of different tracks.
        t.statusFlags = 0x09;
        assertTrue(t.hasTrackData());
        t.statusFlags = 0x12;
        assertTrue(t.hasTrackData());
        t.statusFlags = 0x11;
        assertFalse(t.hasTrackData());
        t.statusFlags = 0x0A;
        assertFalse(t.hasTrackData());
        // Bit 31 is the int sign bit, so the check must hold for a negative value.
        assertTrue(TrackInfo.isBitSet(0x80000000, 31));
    }
}
