package styling;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Reads a view's styled attributes from its XML, its default style attribute and its default
 * style.
 */
public final class ThemeAttributes {
    private ThemeAttributes() {}

    public static TypedArray obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        // Values in the XML win over the default style attribute, which wins over defStyleRes; the
        // caller recycles the array.
        return context.getTheme().obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
