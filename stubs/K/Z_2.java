// Stand-in for AndroidX ViewCompat (shrunk name): its table of per-view data
package K;

import java.util.WeakHashMap;

public final class Z_2 {
    /** Per-view values kept by the compat helpers, weakly keyed by view. */
    public static final WeakHashMap a = new WeakHashMap();

    private Z_2() {
    }
}
