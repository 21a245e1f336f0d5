package ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.activity.ReaderBaseActivity;
import app.callbacks.ResultDispatcher;

/**
 * Screen part that shows one transaction and lets it be exported; DetailsFragment runs the
 * detail request and shows its result.
 */
public class CardEntryMode3 extends Fragment {
    public FragmentActivity activity;
    public String transactionId;

    /**
     * An alert with a title on the hosting reader screen.
     */
    public final void showDialog(int id, String title, String message) {
        ((ReaderBaseActivity) w()).showAlertWithTitle(id, message, title);
    }

    /**
     * Receives the transaction details; detailsCallback is the receiver the request reports to.
     */
    public static class DetailsFragment extends Fragment {
        /**
         * Static: one receiver shared by every DetailsFragment, kept for as long as the class is
         * loaded.
         */
        public static ResultDispatcher detailsCallback = new ResultDispatcher(2);
    }
}
