// Stand-in for AndroidX's AccessibilityViewCommand (shrunk L.w_2): performs an accessibility action on a view.
package L;

import android.view.View;

public interface w_2 {
    boolean i(View view);
}
