// Stand-in for Material TextInputLayout: a vertical layout around a text field that shows an error text under it.
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    public final TextView errorView;
    public boolean errorEnabled;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        errorView = new TextView(context);
        // The error colour is fixed here, unlike Material, which takes it from the theme's
        // colorError.
        errorView.setTextColor(Color.rgb(0xB0, 0x00, 0x20));
        errorView.setVisibility(GONE);
        super.addView(errorView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from the layout go above the error text.
        int errorIndex = indexOfChild(errorView);
        super.addView(child, index < 0 || index > errorIndex ? errorIndex : index, params);
    }

    /** setError: shows the message (enabling errors), or clears it when null. */
    public void l(CharSequence error) {
        if (error == null || error.length() == 0) {
            errorView.setText(null);
            errorView.setVisibility(GONE);
            return;
        }
        errorEnabled = true;
        errorView.setText(error);
        errorView.setVisibility(VISIBLE);
        EditText field = getEditText();
        if (field != null) {
            field.setError(null);
        }
    }

    /** setErrorEnabled: disabling hides the error text. */
    public void m(boolean enabled) {
        errorEnabled = enabled;
        if (!enabled) {
            errorView.setText(null);
            errorView.setVisibility(GONE);
        }
    }

    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                return (EditText) getChildAt(i);
            }
        }
        return null;
    }
}
