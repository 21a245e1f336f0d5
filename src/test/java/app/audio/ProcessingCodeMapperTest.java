package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** How the audio reader's request settings become the reader SDK's values (EmvSwipeController, TransactionTask). */
public class ProcessingCodeMapperTest {

    @Test
    public void eachSettingMapsToTheSameNamedReaderValue() {
        for (InputMode m : InputMode.values()) {
            // Matching is by constant name, so adding a constant on only one side fails here.
            assertEquals(m.name(), ProcessingCodeMapper.toPosEntryMode(m).name());
        }
        for (KeyLoadMethod m : KeyLoadMethod.values()) {
            assertEquals(m.name(), ProcessingCodeMapper.toKeyLoadMode(m).name());
        }
        for (KeyType k : KeyType.values()) {
            assertEquals(k.name(), ProcessingCodeMapper.toWorkingKeyType(k).name());
        }
        for (CipherAlgorithm c : CipherAlgorithm.values()) {
            assertEquals(c.name(), ProcessingCodeMapper.toCipherMode(c).name());
        }
        for (PaddingScheme p : PaddingScheme.values()) {
            assertEquals(p.name(), ProcessingCodeMapper.toPaddingMode(p).name());
        }
        for (TransactionCategory t : TransactionCategory.values()) {
            assertEquals(t.name(), ProcessingCodeMapper.toTransactionKind(t).name());
        }
        // A null setting maps to null rather than throwing.
        assertNull(ProcessingCodeMapper.toPosEntryMode(null));
        assertNull(ProcessingCodeMapper.toTransactionKind(null));
        assertNull(ProcessingCodeMapper.toTransactionInfo(null));
    }

    @Test
    public void amountCheckKnowsTheCurrencyDigits() {
        // EmvSwipeController refuses a currency missing from this table
        assertEquals(2, ProcessingCodeMapper.currencyExponents.get("0840"));
        assertEquals(2, ProcessingCodeMapper.currencyExponents.get("0978"));
        // Values are the digits after the decimal point: 2, 0 or 3 depending on the code.
        assertEquals(0, ProcessingCodeMapper.currencyExponents.get("0392"));
        assertEquals(3, ProcessingCodeMapper.currencyExponents.get("0048"));
        // Keys are four-digit codes. An unknown code gives null, which per the note above means
        // the amount is refused.
        assertNull(ProcessingCodeMapper.currencyExponents.get("0999"));
    }
}
