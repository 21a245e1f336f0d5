package net.gartelix.mobilemerchantandroid.customui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import app.orderui.ConsumingLongClickListener;

import widget.AutoCompleteEditText;

/**
 * The Class AnetSuppressCopyPasteAutoCompleteTextView modifies {@link AutoCompleteEditText}. This class suppresses
 * the context menu, long clicks and key shortcuts.
 */
public class AnetSuppressCopyPasteAutoCompleteTextView extends AutoCompleteEditText {

    /**
     * whether to show the keyboard or not. Defaults to true.
     */
    public final boolean keyboardSuppressed;

    /**
     * Instantiates a new AnetSuppressCopyPasteAutoCompleteTextView with the given properties.
     *
     * @param cxt            the cxt
     * @param attrs            the attrs
     */
    public AnetSuppressCopyPasteAutoCompleteTextView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs, 0);
        // keyboardSuppressed is final and always true, so the hiding blocks below never run.
        keyboardSuppressed = true;
        // The consuming listener takes long clicks, so no selection or paste menu appears.
        setOnLongClickListener(new ConsumingLongClickListener());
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
    public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Returning true consumes every shortcut, which blocks copy and paste key combinations.
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The super call runs first so normal touch and autocomplete handling happen before any
        // keyboard hiding.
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
