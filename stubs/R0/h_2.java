// Stand-in for Material SwipeDismissBehavior.OnDismissListener (shrunk R0.h_2): a(view) when a view was swiped away.
package R0;

import android.view.View;

public interface h_2 {
    void a(View view);
}
