// Stand-in for AndroidX ObjectsCompat (shrunk name)
package J;

import java.util.Objects;

public final class b_2 {
    private b_2() {
    }

    /** equals, null-safe */
    public static boolean a(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
