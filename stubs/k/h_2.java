// Stand-in for the appcompat CascadingMenuPopup (shrunk name): the open menu levels and the handler that times submenu hovers
package k;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    /** Handler for the delayed submenu open/close tasks, keyed by menu. */
    public final Handler l_3 = new Handler(Looper.getMainLooper());
    /** The open levels (g_2), outermost first. */
    public final List n = new ArrayList();
}
