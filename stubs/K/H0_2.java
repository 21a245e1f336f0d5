// Stand-in for AndroidX WindowInsetsCompat (shrunk name), over the platform's WindowInsets
package K;

import android.view.WindowInsets;

import java.util.Objects;

public class H0_2 {
    /** The implementation holding the platform insets. */
    public final F0_2 a;

    public H0_2(WindowInsets insets) {
        this.a = new F0_2(insets);
    }

    /** getSystemWindowInsetTop */
    public int d() {
        return a.insets != null ? a.insets.getSystemWindowInsetTop() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof H0_2 && Objects.equals(a.insets, ((H0_2) o).a.insets);
    }

    @Override
    public int hashCode() {
        return a.insets == null ? 0 : a.insets.hashCode();
    }
}
