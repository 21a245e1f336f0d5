/*
 * Opens TransactionDetailsActivity for an offline order result, or shows alert 7 with the E00000
 * text when the result is null.
 */
package ui;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Intent;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.TransactionDetailsActivity;

import app.activity.ReaderBaseActivity;
import result.ResultCode;
import offline.OfflineOrder;

// Show transaction details
public final class ReportResultRunnable implements Runnable
{
    public final CardEntryMode3.DetailsFragment fragment;
    public final OfflineOrder result;
    
    public ReportResultRunnable(CardEntryMode3.DetailsFragment fragment, OfflineOrder result)
    {
        this.fragment = fragment;
        this.result = result;
    }
    
    @Override
    public final void run()
    {
        if (this.result != null)
        {
            // The order goes in as EXTRA_REPORTING_RESULT with an empty EXTRA_TRANSACTION_ID, and
            // r0 receives 678, the same values TransactionResultRunnable uses.
            Intent intent = new Intent(AnetApplication.appContext, TransactionDetailsActivity.class);
            intent.putExtra("EXTRA_REPORTING_RESULT", this.result);
            intent.putExtra("EXTRA_TRANSACTION_ID", "");
            this.fragment.r0(intent, 678);
            fragment.w().overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        }
        else
            ((ReaderBaseActivity)this.fragment.w()).showAlert(7, ResultCode.E00000.getText());
    }
}
