package app.adapter;

import android.content.DialogInterface;
import android.widget.ListAdapter;

/**
 * Settings a DialogBuilder applies in create(): a list of choices and the listener told which
 * row was picked.
 */
public final class DialogParams {
    /**
     * Both may stay null: no adapter means no list, and with no listener a pick only closes the
     * dialog.
     */
    public ListAdapter adapter;
    public DialogInterface.OnClickListener itemClickListener;
}
