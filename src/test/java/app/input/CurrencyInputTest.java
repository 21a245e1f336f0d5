package app.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount, card number and expiry fields of the payment screens (SignatureReviewActivity, AddItemFragment). */
@RunWith(RobolectricTestRunner.class)
public class CurrencyInputTest {

    /**
     * Each call builds a new field with its own watcher, so no test shares text, selection or
     * watcher state with another.
     */
    private EditText field(FormatType type, int max) {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.addTextChangedListener(new FormattingTextWatcher(e, type, max));
        return e;
    }

    @Test
    public void typedDigitsShiftInAsCents() {
        EditText e = field(FormatType.STRING_APPEND_INPUT_CURRENCY, 10);
        e.setText("1");
        assertEquals("$0.01", e.getText().toString());
        // Each appended digit shifts the amount one place left: 1, 12, 123, 1234 cents end as
        // $12.34.
        e.append("2");
        e.append("3");
        e.append("4");
        assertEquals("$12.34", e.getText().toString());
        // Reformatting must leave the cursor at the end, or the next typed digit would land inside
        // the amount.
        assertEquals(e.length(), e.getSelectionEnd());
        // one digit too many is dropped
        e.setText("$12,345.678");
        assertEquals("$12,345.67", e.getText().toString());
    }

    @Test
    public void zeroCentsClearUnlessTheFieldIsDecimal() {
        EditText e = field(FormatType.STRING_APPEND_INPUT_CURRENCY, 10);
        e.setText("0");
        assertEquals("", e.getText().toString());
        // The input type has to be set before the text, because the decimal flag decides whether a
        // zero amount clears the field or shows $0.00.
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        e.setText("0");
        assertEquals("$0.00", e.getText().toString());
    }

    @Test
    public void numberInputIsShownAsDollars() {
        EditText e = field(FormatType.NUMBER_INPUT_CURRENCY, 10);
        // Unlike the append type, this type reads the text as dollars, so 12.5 is twelve dollars
        // fifty, not cents.
        e.setText("12.5");
        assertEquals("$12.50", e.getText().toString());
        e.setText("0.00");
        assertEquals("", e.getText().toString());
        // Text that does not parse clears the field rather than leaving a partial amount.
        e.setText("1x");
        assertEquals("", e.getText().toString());
        // too long: cut back, formatted, symbol coloured
        e.setText("12345678901");
        // With a limit of 10, the eleventh digit is dropped. The limit counts digits, not the
        // formatted length, which here is 17 characters.
        assertEquals("$1,234,567,890.00", e.getText().toString());
        // Only the first character, the dollar sign, carries the colour span.
        ForegroundColorSpan[] spans = e.getText().getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(0x7f060029),
                spans[0].getForegroundColor());
    }

    @Test
    public void cardNumberAndExpiryAreGrouped() {
        EditText card = field(FormatType.CREDIT_CARD, 19);
        card.setText("41111111111111");
        assertEquals("4111 1111 1111 11", card.getText().toString());
        card.append("11");
        assertEquals("4111 1111 1111 1111", card.getText().toString());
        EditText exp = field(FormatType.EXPIRATION_DATE, 5);
        exp.setText("122");
        assertEquals("12/2", exp.getText().toString());
        exp.append("6");
        assertEquals("12/26", exp.getText().toString());
    }

    @Test
    public void filterKeepsOnlyWellFormedAmounts() {
        CurrencyFilter f = new CurrencyFilter();
        Spanned dest = new SpannableStringBuilder("$9.99");
        assertNull(f.filter("$1,234.56", 0, 9, dest, 0, 5));
        assertNull(f.filter("1234", 0, 4, dest, 0, 5));
        assertNull(f.filter("", 0, 0, dest, 0, 5));
        assertEquals("$9", f.filter("1.234", 0, 5, dest, 0, 2));
        assertEquals("", f.filter("12a", 0, 3, dest, 5, 5));
    }

    @Test
    public void addedFilterRunsAfterTheFieldsOwn() {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        InputFilter length = new InputFilter.LengthFilter(8);
        e.setFilters(new InputFilter[]{length});
        assertSame(e, CurrencyFilter.addFilter(e, new CurrencyFilter()));
        assertEquals(2, e.getFilters().length);
        assertSame(length, e.getFilters()[0]);
        e.setText("12");
        e.append("1.234");
        assertEquals("12", e.getText().toString());
        e.append("3.45");
        assertEquals("123.45", e.getText().toString());
        assertNull(CurrencyFilter.addFilter(null, new CurrencyFilter()));
    }

    @Test
    public void formattersUseUsDollars() {
        assertEquals("$123.45", CurrencyFormatter.formatCents("$12,3.45"));
        assertEquals("$1,000.10", CurrencyFormatter.formatCurrency(new BigDecimal("1000.1")));
        assertEquals("$12.50", CurrencyFormatter.formatAmount("12.5"));
        assertEquals("1,000.00", CurrencyFormatter.formatCurrencyWithoutSymbol(new BigDecimal("1000")));
        assertEquals("1000.50", CurrencyFormatter.stripCurrencySymbols("$1,000.50"));
        assertTrue(CurrencyFormatter.formatCents("007").equals("$0.07"));
    }
}
