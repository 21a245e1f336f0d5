/*
 * Single-method predicate on a View; AccessibilityActionCompat stores one per action.
 */
package app.pos;

import android.view.View;

public interface ViewFilter {
    boolean accept(View view);
}
