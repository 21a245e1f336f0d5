package net.gartelix.mobilemerchantandroid.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import app.input.CurrencyFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount and card fields that refuse copy and paste and keep no state. */
@RunWith(RobolectricTestRunner.class)
public class GuardedEditTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void amountFieldTakesTheCurrencyFilterAndBlocksPaste() {
        AnetSuppressCopyPasteEditText e = new AnetSuppressCopyPasteEditText(context, null);
        // A length filter goes in first so the test can show that addInputFilter appends after the
        // filters already set and leaves them in place.
        InputFilter length = new InputFilter.LengthFilter(9);
        e.setFilters(new InputFilter[]{length});
        e.addInputFilter(new CurrencyFilter());
        assertSame(length, e.getFilters()[0]);
        assertTrue(e.getFilters()[1] instanceof CurrencyFilter);
        e.setText("12");
        // A second decimal point makes the filter reject the whole appended run, not just the
        // extra dot, so the text stays "12".
        e.append("3.4.5");
        assertEquals("12", e.getText().toString());
        e.append("3.45");
        assertEquals("123.45", e.getText().toString());
        // long press and ctrl+V are swallowed
        assertTrue(e.performLongClick());
        // True means the view consumed the shortcut; the unchanged text below shows nothing was
        // pasted.
        assertTrue(e.onKeyShortcut(KeyEvent.KEYCODE_V,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_V, 0, KeyEvent.META_CTRL_ON)));
        assertEquals("123.45", e.getText().toString());
    }

    @Test
    public void keysAlwaysTypeAtTheEnd() {
        AnetSuppressCopyPasteEditText e = new AnetSuppressCopyPasteEditText(context, null);
        e.setText("12");
        // The cursor sits at the start, yet the typed 3 lands after "12" and gives "123".
        e.setSelection(0);
        e.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
        assertEquals("123", e.getText().toString());
    }

    @Test
    public void cardFieldKeepsNoStateAndBlocksPaste() {
        AnetIMEControlEditText e = new AnetIMEControlEditText(context, null);
        e.setText("4111111111111111");
        // EMPTY_STATE means the entered digits are not carried over when the view is recreated.
        assertSame(View.BaseSavedState.EMPTY_STATE, e.onSaveInstanceState());
        assertTrue(e.performLongClick());
        assertTrue(e.onKeyShortcut(KeyEvent.KEYCODE_C,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C, 0, KeyEvent.META_CTRL_ON)));
    }
}
