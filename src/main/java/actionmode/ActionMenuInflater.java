package actionmode;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Inflates menu resources into an action mode's menu.
 */
public final class ActionMenuInflater extends MenuInflater {
    /**
     * Adds no behaviour of its own. Inflation is MenuInflater's, using the given context.
     */
    public ActionMenuInflater(Context context) {
        super(context);
    }
}
