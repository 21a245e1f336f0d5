package app.view;

import android.view.KeyEvent;

/**
 * An activity whose own key dispatch can be reached past its overrides.
 */
public interface ActivityKeyDispatcher {
    /**
     * Runs the base key dispatch; true when the event was handled.
     */
    boolean superDispatchKeyEvent(KeyEvent event);
}
