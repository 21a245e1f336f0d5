// Stand-in for two AndroidX classes sharing this shrunk name: FragmentController (activity field u, u.b()) and the appcompat AlertDialog.Builder (whose dialog the app names app.adapter.DialogBuilder)
package androidx.fragment.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.lang.reflect.Field;

import app.adapter.DialogBuilder;

public final class l_2 {
    final J_2 manager;
    final Context context;
    /**
     * The builder's message and positive-button settings: an adapter.AlertParams (fields message,
     * positiveButtonText, positiveButtonListener), the app's name for the builder's parameters.
     * It is made and read by name, so this class does not depend on that app class; null when
     * the build has no such class (then the builder has no message or button settings).
     */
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
        this.g_3 = newParams();
    }

    static Object newParams() {
        try {
            return Class.forName("adapter.AlertParams").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static Object param(Object params, String name) {
        if (params == null) {
            return null;
        }
        try {
            Field field = params.getClass().getField(name);
            return field.get(params);
        } catch (ReflectiveOperationException e) {
            return null;
        }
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
        DialogBuilder builder = new DialogBuilder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (view != null) {
            builder.setView(view);
        }
        Object message = param(g_3, "message");
        if (message != null) {
            builder.dialog.setMessage((CharSequence) message);
        }
        Object positiveText = param(g_3, "positiveButtonText");
        if (positiveText != null) {
            builder.dialog.setButton(DialogInterface.BUTTON_POSITIVE, (CharSequence) positiveText,
                    (DialogInterface.OnClickListener) param(g_3, "positiveButtonListener"));
        }
        builder.create();
        return builder;
    }
}
