package compat;

import android.view.MenuItem;

/**
 * A menu item of the app's own menus (action modes and panels).
 */
public interface ExtendedMenuItem extends MenuItem {
}
