package app.compat;

import android.content.Context;

/**
 * Colour lookup through a context's theme.
 */
public final class CompatColors {
    private CompatColors() {}

    public static int getColor(Context context, int id) {
        // Resolves against this context's theme; throws if the id is not found.
        return context.getColor(id);
    }
}
