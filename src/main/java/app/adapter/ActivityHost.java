package app.adapter;

import androidx.appcompat.widget.Toolbar;

import app.allreceipts.login.ActionBarWrapper;

/**
 * Common base of the app's screens: an AppCompat activity with a toolbar app bar and the
 * activity's error-logging flag.
 */
public class ActivityHost extends g.k_2 {
    /** Whether errors of this screen are logged. */
    public final LogFlag logErrors = new LogFlag();

    public ActivityHost() {
    }

    /** This activity's action bar (the toolbar set by setAppBar) for the home and logo setup. */
    public final ActionBarWrapper getAppBar() {
        // Each call makes a new wrapper; nothing is cached.
        return new ActionBarWrapper(getActionBar());
    }

    public final void setAppBar(Toolbar toolbar) {
        I(toolbar);
    }

    /** A flag that is off until init() switches it on. */
    public static final class LogFlag {
        /**
         * volatile, so init() on one thread is seen by get() on another. Once on it stays on,
         * since nothing clears it.
         */
        private volatile boolean value;

        public final void init() {
            value = true;
        }

        public final boolean get() {
            return value;
        }

        public final boolean current() {
            return value;
        }
    }
}
