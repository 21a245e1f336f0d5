package net.gartelix.mobilemerchantandroid.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.cart.SessionState;

/**
 * The Class TextViewWithFont enables to set font for all TextView. Extends {@link TextView}.
 */
public class TextViewWithFont extends TextView {
    /**
     * Instantiates a new TextViewWithFont with the given properties.
     *
     * @param cxt            the cxt
     * @param attrs            the attrs
     */
    public TextViewWithFont(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        // Every instance gets the font held by the SessionState singleton at construction time.
        setTypeface(SessionState.getInstance().regularFont);
    }

}
