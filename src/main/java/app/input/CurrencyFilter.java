/*
 * Provides an InputFilter that accepts an inserted chunk of text only when it looks like a dollar
 * amount. It also has a static helper that appends any filter to an EditText's existing filter
 * chain.
 */
package app.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

public final class CurrencyFilter implements InputFilter
{
    /**
     * Returns the same EditText it was given, or null when given null; the new filter is always
     * placed last, so the filters already set run before it.
     */
    public static TextView addFilter(EditText editText, InputFilter inputFilter)
    {
        EditText result;
        result = null;
        if (editText != null)
        {
            result = editText;
            InputFilter filters[] = editText.getFilters();
            if (filters == null)
            {
                filters = new InputFilter[1];
                filters[0] = inputFilter;
                editText.setFilters(filters);
                result = editText;
            } else
            {
                InputFilter newFilters[] = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                newFilters[filters.length] = inputFilter;
                editText.setFilters(newFilters);
                return editText;
            }
        }
        return result;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int destStart, int destEnd)
    {
        String text = charSequence.subSequence(start, end).toString();
        // Only the inserted chunk is checked, not the whole field: typing "5" matches and returns
        // null, which keeps it, while typing "." alone fails the pattern.
        if (text.matches("^\\$?[\\d]{1,3}(,?[\\d]{3})*(\\.[\\d]{1,2})?$") || text.length() == 0)
        {
            return null;
        } else
        {
            // Rejected input: keep the replaced part of the destination as it was.
            return spanned.subSequence(destStart, destEnd).toString();
        }
    }
}
