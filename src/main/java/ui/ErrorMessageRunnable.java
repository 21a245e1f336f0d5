/*
 * Shows processing_message as dialog 6 on the fragment's host, which must be a ReaderBaseActivity
 * or the cast throws.
 */
package ui;

import net.gartelix.mobilemerchantandroid.R;
import app.activity.ReaderBaseActivity;

public final class ErrorMessageRunnable implements Runnable
{
    public final CardEntryMode3.DetailsFragment fragment;
    
    public ErrorMessageRunnable(CardEntryMode3.DetailsFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void run()
    {
        ((ReaderBaseActivity) this.fragment.w()).showMessageDialog(6, this.fragment.F().getString(R.string.processing_message));
    }
}
