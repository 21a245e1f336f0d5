package net.gartelix.mobilemerchantandroid.customui;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import app.input.CurrencyFilter;
import app.orderui.ConsumingLongClickListener;

import widget.CompatEditText;

/**
 * The Class AnetSuppressCopyPasteEditText modifies {@link CompatEditText}. This class suppresses the context menu,
 * long clicks and key shortcuts, and allows input filters to be appended.
 */
public class AnetSuppressCopyPasteEditText extends CompatEditText {
    /** The flag states whether the keyboard is suppressed for this view.*/
    public boolean keyboardSuppressed;

    /**
     * Instantiates a new AnetSuppressCopyPasteEditText with the given properties.
     *
     * @param cxt  the cxt
     * @param attrs the attributes
     */
    public AnetSuppressCopyPasteEditText(Context cxt, AttributeSet attrs) {
        super(cxt, attrs, 0);
        // keyboardSuppressed starts as true but is not final here, so callers can clear it to
        // enable the hiding blocks below.
        keyboardSuppressed = true;
        // The consuming listener takes long clicks, so no selection or paste menu appears.
        setOnLongClickListener(new ConsumingLongClickListener());
    }

    /**
     * Adds the input filter.
     *
     * @param ctf the filter to append
     */
    public final void addInputFilter(CurrencyFilter ctf) {
        InputFilter[] inputFilters = getFilters();
        InputFilter[] newInputFilter;
        // Handles a null filter array by creating a single-element one.
        if (inputFilters == null) {
            inputFilters = new InputFilter[] { ctf };
        } else {
            // Copies the existing filters into an array one longer, so they are kept and ctf is
            // appended last.
            newInputFilter = new InputFilter[inputFilters.length + 1];
            System.arraycopy(inputFilters, 0, newInputFilter, 0, inputFilters.length);
            newInputFilter[inputFilters.length] = ctf;
            inputFilters = newInputFilter;
        }
        setFilters(inputFilters);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu) {
        // this view does not want to show the context menu
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Avoid to display soft input keyboard
        if (!keyboardSuppressed) {
            // If the display of the keyboard is not suppressed
            final InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method manager exists and this view is
            // its active target.
            if (imm != null && imm.isActive(this)) {
                // If the current view is active, ask to hide sub-windows (like the soft input keyboard)
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Set the cursor at the end of the text
        setSelection(getText().length());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent event){
        // Returning true consumes every shortcut, which blocks copy and paste key combinations.
        return true;
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The super call runs first so normal touch handling happens before any keyboard hiding.
        final boolean result = super.onTouchEvent(event);
        // Hide soft input keyboard
        if (!keyboardSuppressed) {
            // If the display of the keyboard is not suppressed
            final InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(this)) {
                // If the current view is active, ask to hide sub-windows (like the soft input keyboard)
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }
        return result;
    }

}
