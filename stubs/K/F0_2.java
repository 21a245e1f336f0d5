// Stand-in for AndroidX WindowInsetsCompat.Impl (shrunk name): the platform insets behind a WindowInsetsCompat
package K;

import android.view.WindowInsets;

public class F0_2 {
    final WindowInsets insets;

    public F0_2(WindowInsets insets) {
        this.insets = insets;
    }

    /** isConsumed */
    public boolean m() {
        return insets == null || insets.isConsumed();
    }
}
