package app.ui;

import android.content.Context;

/**
 * Colour lookup by resource id under the context's theme.
 */
public abstract class ColorUtils {
    public static int getColor(Context context, int colorResId) {
        // Throws Resources.NotFoundException for an unknown id.
        return context.getColor(colorResId);
    }
}
