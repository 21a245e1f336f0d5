package activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.J_2;
import androidx.fragment.app.N_2;

import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;
import net.gartelix.mobilemerchantandroid.fragments.OrderSummaryFragment;

/**
 * The two pages of the quick charge screen: the amount keypad and the order summary.
 */
public final class CheckoutPagerAdapter extends N_2 {
    public Context context;

    public CheckoutPagerAdapter(J_2 fragmentManager) {
        super(fragmentManager);
    }

    public final CharSequence getPageTitle(int position) {
        // Any position other than 0 is titled ORDER, matching p, which builds the summary for
        // every non-zero position.
        return position == 0 ? "QUICK ADD" : "ORDER";
    }

    @Override
    public final CharSequence h(int position) {
        return getPageTitle(position);
    }

    @Override
    public final int g() {
        // Fixed at two pages. g must agree with p and getPageTitle.
        return 2;
    }

    @Override
    public final Fragment p(int position) {
        if (position == 0) {
            // Each call builds a new fragment. The adapter keeps no instances.
            return new AddItemFragment();
        }
        return new OrderSummaryFragment();
    }
}
