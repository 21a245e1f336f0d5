// Stand-in for AndroidX MenuItemHoverListener (shrunk l.G0_2): c(menu, item) when the pointer enters an item of a cascading menu, p(menu, item) when it leaves.
package l;

import android.view.MenuItem;

public interface G0_2 {
    void c(k.n_2 menu, k.p_2 item);

    void p(k.n_2 menu, MenuItem item);
}
