// Stand-in for two AndroidX classes that share this shrunk name: FragmentController (an activity's field u, u.b())
// and the appcompat AlertDialog.Builder (new l_2(context), f = setTitle, g = setView, a = create)
package androidx.fragment.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import adapter.AlertParams;

public final class l_2 {
    final J_2 manager;
    final Context context;
    /** The builder's message and button settings (an AlertParams). */
    public Object g_3;
    CharSequence title;
    View view;

    l_2(J_2 manager) {
        this.manager = manager;
        this.context = null;
    }

    /** A dialog builder for context. */
    public l_2(Context context) {
        this.manager = null;
        this.context = context;
        this.g_3 = new AlertParams();
    }

    /** The activity's fragment manager. */
    public final J_2 b() {
        return manager;
    }

    /** setTitle */
    public final l_2 f(String title) {
        this.title = title;
        return this;
    }

    /** setView */
    public final l_2 g(View view) {
        this.view = view;
        return this;
    }

    /** create: a dialog with the title, view, message and positive button set so far. */
    public final g.h_2 a() {
        g.h_2 dialog = new g.h_2(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (view != null) {
            dialog.setView(view);
        }
        AlertParams params = (AlertParams) g_3;
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        if (params.positiveButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText,
                    (DialogInterface.OnClickListener) params.positiveButtonListener);
        }
        return dialog;
    }
}
