package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Base of the app's auto-completing text fields.
 */
public class AutoCompleteEditText extends AutoCompleteTextView {
    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // A defStyleAttr of 0 falls back to the platform autocomplete style, so the field keeps
        // the standard look.
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.autoCompleteTextViewStyle : defStyleAttr);
    }
}
