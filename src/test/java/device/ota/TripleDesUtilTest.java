package device.ota;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TripleDesUtilTest {

    @Test
    public void singleLengthKeyGivesPlainDes() {
        // FIPS 81 example: DES key 0123456789ABCDEF, "Now is t"
        assertEquals("3FA40E8A984D4815", TripleDesUtil.encryptDesEde("4E6F772069732074", "0123456789ABCDEF"));
    }

    @Test
    public void doubleLengthKeyIsUsedAsK1K2K1() {
        String pt = "0011223344556677";
        String k1 = "0123456789ABCDEF", k2 = "FEDCBA9876543210";
        // A 16-byte key is expanded to K1 K2 K1 and equals the explicit 24-byte key. With a single
        // key, EDE reduces to plain DES.
        String twoKey = TripleDesUtil.encryptDesEde(pt, k1 + k2);
        assertEquals(TripleDesUtil.encryptDesEde(pt, k1 + k2 + k1), twoKey);
        // The output is one 8-byte block as 16 hex characters.
        assertEquals(16, twoKey.length());
    }

    @Test(expected = IllegalArgumentException.class)
    public void nonHexInputIsRefused() {
        TripleDesUtil.fromHex("0G");
    }
}
