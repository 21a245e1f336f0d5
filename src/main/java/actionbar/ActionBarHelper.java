package actionbar;

import android.app.ActionBar;

/**
 * Sets up the home (up / menu) button of a screen's action bar. A screen without an action bar
 * gets a helper whose calls do nothing.
 */
public final class ActionBarHelper {
    public final ActionBar actionBar;

    public ActionBarHelper(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public final void setHomeAsUpIndicator(int resId) {
        // Each setter checks for a missing action bar, so callers need no null check of their own.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(resId);
        }
    }

    public final void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public final void setHomeButtonEnabled(boolean enabled) {
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    /** The icon of the home button. */
    public final void setHomeIcon(int resId) {
        // setHomeIcon and setNavigationIcon both set only the up indicator drawable.
        setHomeAsUpIndicator(resId);
    }

    /** The icon of the home (navigation) button; the same as setHomeIcon. */
    public final void setNavigationIcon(int resId) {
        setHomeAsUpIndicator(resId);
    }

    /** Shows the home button as an up / menu button. */
    public final void setDisplayHomeAsUp(boolean enabled) {
        // This is the same call as setDisplayHomeAsUpEnabled.
        setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * This is the same call as setHomeButtonEnabled.
     */
    public final void setHomeEnabled(boolean enabled) {
        setHomeButtonEnabled(enabled);
    }
}
