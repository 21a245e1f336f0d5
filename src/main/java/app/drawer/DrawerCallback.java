package app.drawer;

import drawer.DrawerListener;

import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;

/**
 * Drawer listener of the new settings screen.
 */
public final class DrawerCallback extends DrawerListener {
    public DrawerCallback(NewSettingsActivity activity, int id) {
        super(activity, id);
    }
}
