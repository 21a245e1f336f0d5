package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.bluetooth.TlvResult;
import java.util.Hashtable;
import org.junit.Test;

/** Values handed between the Bluetooth reader and the app (TransactionTask, DeviceController). */
public class ProtocolUtilsTest {

    @Test
    public void readerSettingsAndResultsMapAcross() {
        for (CardEntryMode m : CardEntryMode.values()) {
            assertEquals(m.name(), ProtocolUtils.toEntryMode(m).name());
        }
        for (TransactionType t : TransactionType.values()) {
            assertEquals(t.name(), ProtocolUtils.toTransactionType(t).name());
        }
        TlvResult[] in = TlvResult.values();
        TlvStatus[] out = TlvStatus.values();
        // Result codes map by position, so both enums must keep the same length and order.
        assertEquals(in.length, out.length);
        for (int i = 0; i < in.length; i++) {
            // Names differ between the two enums (see INVALID_LENGTH below), so this mapping is
            // not by name.
            assertEquals(out[i], ProtocolUtils.toResultCode(in[i]));
        }
        assertNull(ProtocolUtils.toEntryMode(null));
        assertEquals(2, ProtocolUtils.codeTypes.get("0840"));
        // Keys are zero-padded to four digits; "840" is not found.
        assertNull(ProtocolUtils.codeTypes.get("840"));
    }

    @Test
    public void resultTablesKeepTextAndConvertTlvResults() {
        Hashtable table = new Hashtable();
        table.put("9F02", "000000001000");
        table.put("DF01", TlvResult.INVALID_LENGTH);
        // The Integer entry is dropped; only the String and TlvResult entries survive the copy.
        table.put("count", 3);
        Hashtable copy = ProtocolUtils.sortedCopy(table);
        assertEquals(2, copy.size());
        assertEquals("000000001000", copy.get("9F02"));
        // TlvResult values are converted to TlvStatus, here INVALID_LENGTH to LENGTH_INCORRECT.
        assertEquals(TlvStatus.LENGTH_INCORRECT, copy.get("DF01"));
        assertEquals("1.5", ProtocolUtils.toStringValue(1.5));
        // A Double gives null here, while a Long gives its digits.
        assertNull(ProtocolUtils.toStringOrNull(1.5));
        assertEquals("42", ProtocolUtils.toStringOrNull(42L));
    }

    @Test
    public void hexIsLowerCaseOutAndCheckedIn() {
        // Bytes are read unsigned and written in lower case: -1 becomes "ff" and -128 becomes
        // "80".
        assertEquals("0aff80", ProtocolUtils.bytesToHex(new byte[]{0x0A, -1, -128}));
        // Input hex may be in mixed case.
        assertArrayEquals(new byte[]{0x0A, -1}, ProtocolUtils.hexToBytes("0AfF"));
        assertTrue(ProtocolUtils.isValidHex("00ab"));
        // Odd lengths, non-hex characters and empty text are all invalid.
        assertFalse(ProtocolUtils.isValidHex("0ab"));
        assertFalse(ProtocolUtils.isValidHex("zz"));
        assertFalse(ProtocolUtils.isValidHex(""));
    }
}
