package drawer;

import net.gartelix.mobilemerchantandroid.SettingsActivity;

/**
 * Drawer listener of the settings screen.
 */
public final class DrawerStateCallback extends DrawerListener {
    /**
     * Adds nothing to DrawerListener and only narrows the activity type.
     */
    public DrawerStateCallback(SettingsActivity activity, int id) {
        super(activity, id);
    }
}
