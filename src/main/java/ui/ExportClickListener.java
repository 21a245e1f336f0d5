/*
 * Requests details of the current transaction on click. Without a transactionId nothing happens.
 * With the network available, AppController fetches the details with the shared detailsCallback.
 * Otherwise dialog 7 reports that there is no internet connection.
 */
package ui;

import net.gartelix.mobilemerchantandroid.R;
import android.view.View;

import app.callbacks.AppController;
import app.cart.SessionState;
import app.helpers.AppUtils;

public final class ExportClickListener implements View.OnClickListener
{
    public final CardEntryMode3 fragment;
    
    public ExportClickListener(CardEntryMode3 fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v)
    {
        CardEntryMode3 fragment = this.fragment;
        if (fragment.transactionId == null)
            return;
        
        if (AppUtils.isNetworkAvailable())
        {
            SessionState.getInstance().settings.getClass();
            
            AppController.getInstance().getTransactionDetails(fragment.activity, fragment.transactionId, CardEntryMode3.DetailsFragment.detailsCallback);
        }
        else
            fragment.showDialog(7, fragment.F().getString(R.string.no_internet_message), fragment.F().getString(R.string.ok_label));
    }
}
