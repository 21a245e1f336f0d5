package app.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EmvDataUtilsTest {

    /**
     * A three-digit currency string is padded to four digits. 12.5 at exponent 2 becomes 1250
     * minor units.
     */
    @Test
    public void authorizationDataCarriesAmountsCurrencyAndType() {
        // 12.5 USD, no cashback: 9F02/9F03 as 12 BCD digits, 5F2A currency, 5F36 exponent, 9C goods
        assertEquals("9F0206000000001250" + "9F0306000000000000" + "5F2A020840" + "5F360102" + "9C0104",
                EmvDataUtils.buildAuthorizationData("12.5", null, "840", SdkTransactionType.GOODS));
    }

    @Test
    public void authorizationDataUsesTheCurrencyExponentAndCashback() {
        // Byte[] currency 0x0048 (three decimals), comma as decimal mark, cashback type
        String tlv = EmvDataUtils.buildAuthorizationData(null, "1,5", new Byte[]{0x00, 0x48},
                SdkTransactionType.CASHBACK);
        // A null amount is sent as zero. "1,5" at exponent 3 becomes 1500.
        assertEquals("9F0206000000000000" + "9F0306000000001500" + "5F2A020048" + "5F360103" + "9C0102", tlv);
    }

    @Test
    public void authorizationDataRejectsBadInput() {
        // 12.505 has more decimals than the currency's exponent of 2.
        assertNull(EmvDataUtils.buildAuthorizationData("12.505", null, "0840", SdkTransactionType.GOODS));
        // Eleven digits plus two decimals exceed the 12 BCD digits of 9F02.
        assertNull(EmvDataUtils.buildAuthorizationData("12345678901", null, "0840", SdkTransactionType.GOODS));
        // A zero amount is refused, as is a zero cashback below.
        assertNull(EmvDataUtils.buildAuthorizationData("0", null, "0840", SdkTransactionType.REFUND));
        assertNull(EmvDataUtils.buildAuthorizationData("5", "0", "0840", SdkTransactionType.CASHBACK));
        // Refused: an unknown code, a five-digit code and a null currency. The code is also
        // refused as a primitive byte[], though the boxed Byte[] form is read.
        assertNull(EmvDataUtils.buildAuthorizationData("5", null, "0999", SdkTransactionType.GOODS));
        assertNull(EmvDataUtils.buildAuthorizationData("5", null, "10840", SdkTransactionType.GOODS));
        assertNull(EmvDataUtils.buildAuthorizationData("5", null, new byte[]{8, 64}, SdkTransactionType.GOODS));
        assertNull(EmvDataUtils.buildAuthorizationData("5", null, null, SdkTransactionType.GOODS));
    }

    @Test
    public void lengthUsesLongFormFrom128Bytes() {
        // Lengths up to 127 take one byte. Above that, 81 or 82 gives the count of length bytes:
        // 200 is 81 C8, and 300 is 82 01 2C.
        assertEquals("05", EmvDataUtils.encodeLength(5));
        assertEquals("7f", EmvDataUtils.encodeLength(127));
        assertEquals("81c8", EmvDataUtils.encodeLength(200));
        assertEquals("82012c", EmvDataUtils.encodeLength(300));
    }

    @Test
    public void tlvEncodesEachTagFamily() {
        // The tag's case is kept as given in the output.
        assertEquals("DF0E0101", EmvDataUtils.buildTlv(SwipeMode.SWIPE, "DF0E"));
        assertEquals("df0e0104", EmvDataUtils.buildTlv(SwipeMode.TAP, "df0e"));
        // timeouts: decimal digits padded to two bytes
        assertEquals("DF60020030", EmvDataUtils.buildTlv("30", "DF60"));
        // A value below 100 fits one byte here. 100 is refused for this tag.
        assertEquals("DF82340107", EmvDataUtils.buildTlv(7, "DF8234"));
        // DF39: hex value padded to two bytes
        assertEquals("DF39020064", EmvDataUtils.buildTlv(100, "DF39"));
        // raw bytes
        assertEquals("DF1403AB00FF", EmvDataUtils.buildTlv(new byte[]{(byte) 0xAB, 0, -1}, "DF14"));
        // An odd-length hex value is padded with a leading 0, so ABC becomes 0ABC of length 2.
        assertEquals("CA020ABC", EmvDataUtils.buildTlv("ABC", "CA"));
        // string values pass through as hex
        assertEquals("DF826D03261213", EmvDataUtils.buildTlv("261213", "DF826D"));
    }

    @Test
    public void amountSymbolsAreSentAsTheirGlyphBitmaps() {
        DisplayChar[] all = DisplayChar.values();
        for (DisplayChar c : all) {
            // Every glyph is 16 bytes, so two glyphs give length 0x20.
            assertEquals(c.name(), 16, GlyphTable.glyphs.get(c).length);
        }
        DisplayChar[] two = {all[0], all[all.length - 1]};
        assertEquals("DF3220" + EmvDataUtils.bytesToHex(GlyphTable.glyphs.get(two[0]))
                + EmvDataUtils.bytesToHex(GlyphTable.glyphs.get(two[1])), EmvDataUtils.buildTlv(two, "DF32"));
        assertNull(EmvDataUtils.buildTlv(new DisplayChar[0], "DF32"));
        // Print symbols are matched by position and checked by name, so both enums must keep the
        // same constants in the same order.
        app.audio2.PrintSymbol[] printed = EmvDataUtils.toPrintSymbols(all);
        for (int i = 0; i < all.length; i++) {
            assertEquals(all[i].name(), printed[i].name());
        }
    }

    @Test
    public void tlvRejectsValuesOutOfRangeAndUnknownTags() {
        // DF60 allows at most four decimal digits, and DF39 at most 0xFFFF. Empty bytes, a double
        // and tags outside the known families give null.
        assertNull(EmvDataUtils.buildTlv(10000, "DF60"));
        assertNull(EmvDataUtils.buildTlv(-1, "DF61"));
        assertNull(EmvDataUtils.buildTlv(100, "DF8234"));
        assertNull(EmvDataUtils.buildTlv(0x10000, "DF39"));
        assertNull(EmvDataUtils.buildTlv(new byte[0], "DF14"));
        assertNull(EmvDataUtils.buildTlv(1.5, "DF60"));
        assertNull(EmvDataUtils.buildTlv("00", "9F02"));
    }
}
