// Stand-in for AndroidX ViewCompat's API-level helpers (shrunk name)
package K;

import android.view.View;

public final class I_2 {
    private I_2() {
    }

    /** getLayoutDirection: 1 is right-to-left */
    public static int d(View view) {
        return view.getLayoutDirection();
    }
}
