package navigation;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Handles a tap on a drawer menu item. Implementations override either name; each one forwards to
 * the other.
 */
public interface NavigationListener extends NavigationView.OnNavigationItemSelectedListener {
    /**
     * An implementation must override one of the two; if it overrides neither, each default calls
     * the other without end.
     */
    @Override
    default void onNavigationItemSelected(MenuItem item) {
        onMenuItemSelected(item);
    }

    default void onMenuItemSelected(MenuItem item) {
        onNavigationItemSelected(item);
    }
}
