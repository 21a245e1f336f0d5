// Stand-in for two AndroidX classes sharing this shrunk name: FragmentController (activity field u, u.b()) and the appcompat AlertDialog.Builder (whose dialog the app names app.adapter.DialogBuilder)
package androidx.fragment.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import adapter.AlertParams;
import app.adapter.DialogBuilder;

public final class l_2 {
    final J_2 manager;
    final Context context;
    /** The builder's message and positive-button settings (the app's name for the builder's parameters). */
    public AlertParams g_3;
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
    public final DialogBuilder a() {
        // Negative buttons, icon and cancelable are not carried over, as AppCompat's create does.
        DialogBuilder builder = new DialogBuilder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (g_3.message != null) {
            builder.dialog.setMessage(g_3.message);
        }
        if (g_3.positiveButtonText != null) {
            builder.dialog.setButton(DialogInterface.BUTTON_POSITIVE, g_3.positiveButtonText, g_3.positiveButtonListener);
        }
        builder.create();
        return builder;
    }
}
