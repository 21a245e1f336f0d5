package net.gartelix.mobilemerchantandroid.customui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.orderui.ConsumingLongClickListener;

import widget.CompatEditText;

/**
 * The Class AnetIMEControlEditText extends {@link CompatEditText}. This class suppresses the context menu, long
 * clicks and key shortcuts, and does not save its state.
 */
public class AnetIMEControlEditText extends CompatEditText {
    /** The flag states whether the keyboard is suppressed for this view.*/
    public final boolean keyboardSuppressed;

    /**
     * Instantiates a new AnetIMEControlEditText with the given properties.
     *
     * @param cxt
     *            the cxt
     * @param attrs
     *            the attrs
     */
    public AnetIMEControlEditText(Context cxt, AttributeSet attrs) {
        super(cxt, attrs, 0);
        // keyboardSuppressed is final and always true, so the keyboard-hiding blocks below never
        // run.
        keyboardSuppressed = true;
        // The consuming listener takes long clicks, so no text selection or paste menu appears.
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
        // Returning true consumes every shortcut, which blocks key combinations such as copy and
        // paste.
        return true;
    }
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
    @Override
    public final Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        // Returns an empty state, so typed text is not restored after the view is recreated.
        return View.BaseSavedState.EMPTY_STATE;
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
