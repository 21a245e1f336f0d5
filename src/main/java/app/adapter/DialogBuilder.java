package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Builds an alert dialog: title, view and a choice list (params) are set first, create() applies
 * the list and returns the dialog. The builder also shows and closes the dialog it builds.
 */
public class DialogBuilder {
    /**
     * Always a DialogParams, which create() casts to. Set it before create(), since later changes
     * are not applied.
     */
    public final Object params = new DialogParams();
    /**
     * The dialog exists from construction, so the setters act at once; only the list waits for
     * create().
     */
    public final AppDialog dialog;

    public DialogBuilder(Context context) {
        this.dialog = new AppDialog(context);
    }

    public final void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public final void setView(View view) {
        dialog.setView(view);
    }

    public final void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public final void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Shows the adapter of params as a list, if one was set; picking a row tells the item listener
     * the row and closes the dialog.
     */
    public final AppDialog create() {
        // With an adapter set, the list replaces any view given to setView, and each create() call
        // builds a new list.
        final DialogParams p = (DialogParams) params;
        if (p.adapter != null) {
            ListView list = new ListView(dialog.getContext());
            list.setAdapter(p.adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is read at click time, and the row position is passed as which.
                    if (p.itemClickListener != null) {
                        p.itemClickListener.onClick(dialog, position);
                    }
                    // The dialog closes after every pick, even with no listener.
                    dialog.dismiss();
                }
            });
            dialog.setView(list);
        }
        return dialog;
    }

    public final void show() {
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public final boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * A non-cancelable message dialog whose one button runs the view listener; the listener
     * decides whether the dialog closes.
     */
    public static DialogBuilder message(Context context, CharSequence title, CharSequence message,
            CharSequence buttonText, final View.OnClickListener listener) {
        final DialogBuilder builder = new DialogBuilder(context);
        final AppDialog dialog = builder.dialog;
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        // A null listener still shows the button. The real handler is set in onShow because
        // getButton gives null before showing, and that handler replaces the one that always
        // closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                buttonText != null ? buttonText : context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        } else {
                            // With no listener the button only closes the dialog.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        return builder;
    }
}
