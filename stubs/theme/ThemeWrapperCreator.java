// Stand-in for Material's theme overlay helper (shrunk name): wraps a widget's context in the theme overlay its style names
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public final class ThemeWrapperCreator {
    private ThemeWrapperCreator() {
    }

    /**
     * The context to build the widget with: context itself when the attributes, the default style
     * attribute and the default style name no materialThemeOverlay (or the app declares no such
     * attribute), else context wrapped in that overlay theme.
     */
    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayAttr = context.getResources().getIdentifier("materialThemeOverlay", "attr", context.getPackageName());
        if (overlayAttr == 0) {
            return context;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {overlayAttr}, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(0, 0);
        a.recycle();
        if (overlay == 0) {
            return context;
        }
        // Always wraps; Material keeps a context already wrapped in this overlay.
        return new ContextThemeWrapper(context, overlay);
    }
}
