/*
 * Runs a deferred UI step on the add-item screen. Actions 0 and 1 both move focus to the amount
 * field. Any other action calls c(0, true) on addFab and then plays fab_scale_up on it, loaded
 * with w() as the context.
 */
package ui;

import net.gartelix.mobilemerchantandroid.R;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;

public final class AddItemFocusRunnable implements Runnable
{
    public final int action;
    public final AddItemFragment fragment;
    
    public AddItemFocusRunnable(AddItemFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void run()
    {
        switch (action)
        {
            case 0:
                fragment.amountField.requestFocus();
                break;
                
            case 1:
                fragment.amountField.requestFocus();
                break;
    
            default:
                final AddItemFragment fragment = this.fragment;
                fragment.addFab.c(0, true);
                Animation animation = AnimationUtils.loadAnimation(fragment.w(), R.anim.fab_scale_up);
                fragment.addFab.startAnimation(animation);
                break;
        }
    }
}
