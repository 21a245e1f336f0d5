package app.adapter;

import android.view.Menu;
import android.view.Window;

/**
 * The options panel of an action bar: the window callback that fills it and its menu.
 */
public final class ActionBarWindowHolder {
    public final Window.Callback windowCallback;
    public final Menu menu;

    public ActionBarWindowHolder(Window.Callback windowCallback, Menu menu) {
        this.windowCallback = windowCallback;
        this.menu = menu;
    }

    /**
     * Returns the same Menu given to the constructor.
     */
    public final Menu getMenu() {
        return menu;
    }
}
