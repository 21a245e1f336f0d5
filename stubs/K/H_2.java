// Stand-in for AndroidX ViewCompat's API-level helpers (shrunk name)
package K;

import android.view.View;

public final class H_2 {
    private H_2() {
    }

    /** getFitsSystemWindows */
    public static boolean b(View view) {
        return view.getFitsSystemWindows();
    }
}
