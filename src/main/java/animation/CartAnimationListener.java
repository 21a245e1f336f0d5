package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;

/**
 * End of the "added to cart" animation of the quick add screen: the flying cart image is hidden
 * again and put back in place for the next item.
 */
public final class CartAnimationListener extends AnimatorListenerAdapter {
    public final int id;
    public final AddItemFragment fragment;

    public CartAnimationListener(int id, AddItemFragment fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        View image = fragment.cartImage;
        // The fragment's view may already be gone, and then there is nothing to reset.
        if (image == null) {
            return;
        }
        image.setVisibility(View.GONE);
        // Restores the start position and full opacity so the next item's animation starts from
        // the same place.
        image.setTranslationY(0.0f);
        image.setAlpha(1.0f);
    }
}
