/*
 * Base fragment that builds message dialogs through MessageDialogFragment with
 * printer_document_title as the title and hands them to v0 under the tag "dialog". showDialog
 * gives one button and showConfirmDialog gives two. dismissDialog looks up that same tag and calls
 * s0(true, false) on what it finds. onResult is an empty hook for subclasses.
 */
package ui;

import net.gartelix.mobilemerchantandroid.R;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.activity.UiHandler;
import app.dialogs.MessageDialogFragment;

public class AlertFragment extends Fragment
{
    public static final UiHandler logger = new UiHandler();
    
    @Override
    public void Q(Bundle savedInstanceState)
    {
        super.Q(savedInstanceState);
    }
    
    public final void dismissDialog()
    {
        // Whatever C returns for "dialog" is cast to DialogFragment, so any other type there
        // throws ClassCastException. A null result does nothing.
        final DialogFragment dialogFragment = (DialogFragment) this.x().C("dialog");
        if (dialogFragment != null)
            dialogFragment.s0(true, false);
    }
    
    public void onResult(int messageId, int resultCode)
    {
    }
    
    public final void showErrorDialog(int messageId, String message)
    {
        showDialog(messageId, message, this.F().getString(R.string.ok_label));
    }
    
    public final void showDialog(int messageId, String message, String button01Text)
    {
        final String title = this.F().getString(R.string.printer_document_title);
        // The single button text goes in the sixth slot with the license icon, and the two confirm
        // slots stay null. showConfirmDialog does the reverse and passes icon 0.
        final DialogFragment dialog = MessageDialogFragment.newInstance(messageId, title, message, null, null, button01Text, R.drawable.ic_dialog_license);
        dialog.u0(false);
        dialog.v0(x(), "dialog");
    }
    
    public final void showConfirmDialog(String message, int messageId, String button01Text, String button02Text)
    {
        final String title = this.F().getString(R.string.printer_document_title);
        final DialogFragment dialog = MessageDialogFragment.newInstance(messageId, title, message, button01Text, button02Text, null, 0);
        dialog.u0(false);
        dialog.v0(x(), "dialog");
    }
    
}
