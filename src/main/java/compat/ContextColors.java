package compat;

import android.content.Context;

/**
 * Colour lookup through a context's theme.
 */
public final class ContextColors {
    private ContextColors() {}

    public static int getColor(Context context, int id) {
        // Context.getColor needs API 23, and an unknown id throws Resources.NotFoundException.
        return context.getColor(id);
    }
}
