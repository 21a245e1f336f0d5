// Stand-in for the appcompat AppCompatActivity (shrunk name): a FragmentActivity with a support action bar
package g;

import android.app.ActionBar;
import android.widget.Toolbar;

import androidx.fragment.app.u_2;

import j1.d_2;

public class k_2 extends u_2 {
    d_2 supportActionBar;

    public k_2() {
    }

    /** getSupportActionBar: the window's action bar, or null when the theme has none. */
    public final d_2 F() {
        ActionBar bar = getActionBar();
        if (bar == null) {
            supportActionBar = null;
            return null;
        }
        if (supportActionBar == null || supportActionBar.bar != bar) {
            supportActionBar = new d_2(bar);
        }
        return supportActionBar;
    }

    /** setSupportActionBar: the toolbar becomes this activity's action bar. */
    public final void I(androidx.appcompat.widget.Toolbar toolbar) {
        setActionBar((Toolbar) (Object) toolbar);
        supportActionBar = null;
    }

    public final void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
        I(toolbar);
    }

    /** supportInvalidateOptionsMenu */
    public final void w() {
        invalidateOptionsMenu();
    }
}
