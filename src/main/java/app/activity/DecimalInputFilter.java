package app.activity;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an edit through only when the resulting text matches pattern (a decimal with limited
 * digits before and after the point).
 */
public final class DecimalInputFilter implements InputFilter {
    public Pattern pattern;

    public DecimalInputFilter() {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With no pattern, every edit is accepted.
        if (pattern == null) {
            return null;
        }
        // The text as it would read after the edit: kept prefix, new text, kept suffix. For
        // example, typing "4" at the end of "12.3" gives "12.34".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Null accepts the edit, and "" drops the inserted text.
        return pattern.matcher(result).matches() ? null : "";
    }
}
