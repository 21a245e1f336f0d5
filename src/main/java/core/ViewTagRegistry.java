package core;

import android.view.View;

import java.util.WeakHashMap;

/**
 * View accessibility helpers and the registry of per-view key-event listeners.
 */
public final class ViewTagRegistry {
    /**
     * An entry goes once its view is collected, unless its listener holds the view.
     */
    public static final WeakHashMap registry = new WeakHashMap();

    private ViewTagRegistry() {}

    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }

    /** Sets the title accessibility services announce for the view's pane. */
    public static void setPaneTitle(View view, CharSequence title) {
        // setAccessibilityPaneTitle needs API 28.
        view.setAccessibilityPaneTitle(title);
    }
}
