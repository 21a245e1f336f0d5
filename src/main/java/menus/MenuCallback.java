package menus;

import android.view.MenuItem;

/**
 * Told when an item of a menu is chosen and when the menu changes between expanded and
 * action-bar mode.
 */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    /**
     * No mode is passed; read the new mode from the menu itself.
     */
    void onMenuModeChange(MenuBuilder menu);
}
