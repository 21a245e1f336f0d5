/*
 * Commits the cart item from the soft keyboard's Done action, but only when no KeyEvent comes with
 * the call and actionId is IME_ACTION_DONE. It returns true then, and false otherwise, so the
 * editor's default handling still runs.
 */
package ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;

public final class AddItemEditorActionListener implements TextView.OnEditorActionListener
{
    public final AddItemFragment fragment;
    
    public AddItemEditorActionListener(AddItemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean enterPressed = event == null;
        boolean consumed = false;
        
        if (enterPressed && actionId == EditorInfo.IME_ACTION_DONE)
        {
            fragment.commitCartItem();
            consumed = true;
        }
        return consumed;
    }
}
