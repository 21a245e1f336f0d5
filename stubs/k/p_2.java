// Stand-in for the appcompat MenuItemImpl (shrunk name): an item of a k.n_2 menu
package k;

import android.view.MenuItem;

/**
 * An interface here, while appcompat's MenuItemImpl is a class implementing SupportMenuItem.
 */
public interface p_2 extends MenuItem {
}
