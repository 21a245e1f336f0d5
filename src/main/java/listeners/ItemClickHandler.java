package listeners;

import android.view.View;
import android.widget.AdapterView;

import net.gartelix.aim.emv.TransactionSession;

/**
 * Item clicks of the session's lists; action 3 is the application chooser of a chip card.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Not read by onItemClick, so every click is handled as the chooser.
     */
    public final int action;
    public final TransactionSession session;

    public ItemClickHandler(int action, TransactionSession session) {
        this.action = action;
        this.session = session;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Action 3, the only one: the chooser closes and the reader is told the position of the
        // chosen application in the list it sent.
        session.dismissDialog();
        // The chooser is dismissed even when there is no reader left to tell.
        if (session.cardReader != null) {
            session.cardReader.selectApplication(position);
        }
    }
}
