// Stand-in for AndroidX OnApplyWindowInsetsListener (shrunk name)
package K;

import android.view.View;

public interface x_2 {
    /** Applies insets to view and returns the insets left for its children. */
    H0_2 f(View view, H0_2 insets);
}
