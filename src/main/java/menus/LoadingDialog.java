package menus;

import android.content.Context;
import android.view.Menu;

/**
 * The framework-facing menu of a compat action mode; every call goes to the wrapped menu.
 */
public class LoadingDialog extends k.n_2 {
    public final Context context;

    public LoadingDialog(Context context, Menu menu) {
        super(menu);
        // The context is kept for callers; the menu itself goes to the superclass.
        this.context = context;
    }
}
