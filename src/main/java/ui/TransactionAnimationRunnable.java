/*
 * Shows or hides the transaction screen's fab with a scale animation loaded from the fragment's
 * activity. Action 0 calls c(0, true) and then plays fab_scale_up. Any other action starts
 * fab_scale_down first and calls c(8, true) afterwards, once the animation has begun.
 */
package ui;

import net.gartelix.mobilemerchantandroid.R;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;

public final class TransactionAnimationRunnable implements Runnable
{
    public final int action;
    public final TransactionDetailsFragment fragment;
    
    public TransactionAnimationRunnable(TransactionDetailsFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void run()
    {
        Animation animation;
        switch (action)
        {
            case 0:
                fragment.fab.c(0, true);
                animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.fab_scale_up);
                fragment.fab.startAnimation(animation);
                break;
                
            default:
                animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.fab_scale_down);
                fragment.fab.startAnimation(animation);
                fragment.fab.c(8, true);
                break;
        }
    }
}
