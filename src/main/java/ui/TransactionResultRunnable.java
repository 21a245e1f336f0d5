/*
 * Handles a transaction-details response on the fragment's host, which must be a
 * ReaderBaseActivity. It first dismisses the showing dialog. It then shows session-expired alert
 * 106, opens TransactionDetailsActivity, or shows error alert 7 with the first message's text or
 * E00000.
 */
package ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.TransactionDetailsActivity;

import app.activity.ReaderBaseActivity;
import result.ResultCode;
import app.callbacks.AppController;
import reporting.DetailData;

public final class TransactionResultRunnable implements Runnable
{
    public final CardEntryMode3.DetailsFragment fragment;
    public final DetailData result;
    
    public TransactionResultRunnable(CardEntryMode3.DetailsFragment fragment, DetailData result)
    {
        this.fragment = fragment;
        this.result = result;
    }
    
    @Override
    public final void run()
    {
        ((ReaderBaseActivity) this.fragment.w()).dismissDialog();
        
        // The session check runs before the success flag is read, so it takes precedence even on a
        // successful result.
        if (AppController.getInstance().hasFirstEntryCode(this.result.messages))
        {
            ((ReaderBaseActivity) this.fragment.w()).showAlert(106, this.fragment.F().getString(R.string.session_expired_message));
        }
        else
        {
            // A success with null or empty messages falls through to the generic E00000 alert
            // instead of opening the details.
            if (this.result.isSuccess())
            {
                if (this.result.messages != null && this.result.messages.size() > 0)
                {
                    // When this lookup by transaction_details_container returns a fragment, no
                    // activity is started.
                    Fragment transactionDetailsContainer = this.fragment.w().u.b().B(R.id.transaction_details_container);
                    if (transactionDetailsContainer != null)
                    {
                        // the details container is already on screen
                        this.fragment.w();
                    }
                    else
                    {
                        // Same launch as ReportResultRunnable: the result as
                        // EXTRA_REPORTING_RESULT, an empty EXTRA_TRANSACTION_ID and 678 passed to
                        // r0.
                        Intent intent = new Intent(AnetApplication.appContext, TransactionDetailsActivity.class);
                        intent.putExtra("EXTRA_REPORTING_RESULT", this.result);
                        intent.putExtra("EXTRA_TRANSACTION_ID", "");
                        this.fragment.r0(intent, 678);
                        fragment.w().overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                    }
                }
                else
                    ((ReaderBaseActivity) this.fragment.w()).showAlert(7, ResultCode.E00000.getText());
            }
            else
                ((ReaderBaseActivity) this.fragment.w()).showAlert(7, this.result.messages.size() > 0 ? this.result.messages.get(0).getText() : ResultCode.E00000.getText());
        }
    }
}
