package app.menu;

import android.view.Menu;

/**
 * The menu of a navigation view; its items live in the given platform menu.
 */
public class NavMenu extends k.n_2 {
    public NavMenu(Menu menu) {
        // Only forwards the platform menu to the superclass constructor.
        super(menu);
    }
}
