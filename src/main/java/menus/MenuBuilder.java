package menus;

import android.view.Menu;

/**
 * The menu of an action mode; its items live in the given platform menu.
 */
public class MenuBuilder extends k.n_2 {
    public MenuBuilder(Menu menu) {
        // The given menu is passed to the superclass unchanged.
        super(menu);
    }
}
