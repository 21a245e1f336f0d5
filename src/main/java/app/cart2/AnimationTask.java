/*
 * Animates the cart-count badge of a BaseActivity. A count of zero plays the translate-up
 * animation and hides the view; any other count shows the view and plays the drop-from-top
 * animation.
 */
package app.cart2;

import net.gartelix.mobilemerchantandroid.R;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.gartelix.mobilemerchantandroid.sku.BaseActivity;

public final class AnimationTask implements Runnable {

    public final int which;
    public final BaseActivity activity;

    public AnimationTask(BaseActivity baseActivity, int i) {
        this.which = i;
        this.activity = baseActivity;
    }

	@Override
	public void run() {
		int cartCount = this.which;
        BaseActivity activity = this.activity;
        // Only the exact value 0 hides the badge. Negative counts fall to the default branch and
        // show it.
        switch (cartCount) {
            case 0:
                Animation onTranslateUp = AnimationUtils.loadAnimation(activity, R.anim.cart_count_translate_up);
                activity.cartCountView.startAnimation(onTranslateUp);
                activity.cartCountView.setVisibility(View.GONE);
                break;
            default:
                activity.cartCountView.setVisibility(View.VISIBLE);
                Animation fromTopToInitialAnimation = AnimationUtils.loadAnimation(activity, R.anim.cart_count_from_top);
                activity.cartCountView.startAnimation(fromTopToInitialAnimation);
                break;
        }
	}
}
