package transactions;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.text.NumberFormat;

import app.callbacks.AppController;
import app.cart.SessionData;
import app.cart.SessionState;
import env.Environment2;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;

/**
 * First page of the transaction history: the id and amount of the last approved transaction of
 * the current environment, with a button that looks it up like the search field does.
 */
public class LastTransactionFragment extends Fragment implements View.OnClickListener {

    public TextView idView;
    public TextView amountView;
    public Button detailsButton;
    public String transactionId;

    @Override
    public final View S(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels, e.g. 32 px on a screen of density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        SessionState state = SessionState.getInstance();
        idView = new TextView(context);
        idView.setTypeface(state.boldFont);
        idView.setTextSize(18);
        amountView = new TextView(context);
        amountView.setTypeface(state.regularFont);
        amountView.setTextSize(18);
        detailsButton = new Button(context);
        detailsButton.setText("View Details");
        detailsButton.setOnClickListener(this);
        root.addView(idView);
        root.addView(amountView);
        root.addView(detailsButton);
        showLastTransaction();
        return root;
    }

    /**
     * Sandbox and live keep separate last-transaction values; the current environment's are shown.
     */
    public final void showLastTransaction() {
        SessionData settings = SessionState.getInstance().settings;
        BigDecimal amount = null;
        // Cleared first so that, with no settings, onClick cannot search for an id from an earlier
        // call.
        transactionId = null;
        if (settings != null) {
            boolean sandbox = AppController.environment == Environment2.SANDBOX;
            transactionId = sandbox ? settings.sandboxId : settings.liveId;
            amount = sandbox ? settings.sandboxAmount : settings.liveAmount;
        }
        // An empty id counts as none. The button is hidden, so no search can start without an id.
        if (transactionId == null || transactionId.isEmpty()) {
            idView.setText("No transaction yet");
            amountView.setText("");
            detailsButton.setVisibility(View.GONE);
            return;
        }
        idView.setText("Transaction ID: " + transactionId);
        // An id can be stored without an amount; the amount line is then blank. Formatting uses
        // the default locale's currency.
        amountView.setText(amount != null ? "Amount: " + NumberFormat.getCurrencyInstance().format(amount) : "");
        detailsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        // Only a TransactionHistoryActivity host can run the lookup. It fills the search field and
        // clicks search, so the result is the same as a search typed by hand.
        if (view == detailsButton && transactionId != null && w() instanceof TransactionHistoryActivity) {
            TransactionHistoryActivity activity = (TransactionHistoryActivity) w();
            activity.searchEdit.setText(transactionId);
            activity.searchButton.performClick();
        }
    }
}
