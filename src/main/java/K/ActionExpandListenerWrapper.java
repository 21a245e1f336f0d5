package K;

import android.view.MenuItem;

/**
 * Passes a menu item's action-view expand and collapse on to the given listener.
 */
public final class ActionExpandListenerWrapper implements MenuItem.OnActionExpandListener {
    public final MenuItem.OnActionExpandListener listener;

    /**
     * The listener is stored as given. A null listener fails at the first expand or collapse.
     */
    public ActionExpandListenerWrapper(MenuItem.OnActionExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        // The listener's answer is returned unchanged, and false stops the action view from
        // expanding.
        return listener.onMenuItemActionExpand(item);
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        return listener.onMenuItemActionCollapse(item);
    }
}
