/*
 * Handles clicks for the cart screens and picks its behaviour from the mode number given at
 * construction. It casts the held fragment to the type that mode expects. Mode 2 lets the shopping
 * cart proceed to checkout only when the cart has items, the order total is nonzero and checkout
 * is enabled. Any mode other than 0, 1 or 2 serves the totals screen, where the clicked layout
 * opens either shipping details or the tax dialog.
 */
package app.cart.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import app.cart.SessionState;
import app.cart2.CartTotals2;
import app.dialogs.TaxDialogFragment;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.ShippingDetailsActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;
import net.gartelix.mobilemerchantandroid.sku.fragments.TotalsFragment;
import util.ApiConfig;

public final class CartClickListener implements View.OnClickListener {
    public final int mode;
    public final Fragment fragment;

    public CartClickListener(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Fragment fragment = this.fragment;
        switch (mode) {
            // Modes 0 and 1 do nothing on click.
            case 0:
            case 1:
                return;
            case 2:
                // The cast works only when mode 2 was paired with a ShoppingCartFragment; any
                // other fragment type throws ClassCastException here.
                ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) fragment;
                // compareTo ignores scale, so a total of 0.00 counts as zero and gets the same
                // empty-cart toast as a cart with no items.
                if (!CartTotals2.EMPTY.items.isEmpty() && SessionState.getInstance().currentOrder.total.compareTo(BigDecimal.ZERO) != 0) {
                    if (ApiConfig.isCheckoutDisabled()) {
                        Context context = shoppingCartFragment.w();
                        String str = shoppingCartFragment.F().getString(R.string.err_google_pay_unavailable);
                        // Duration 0 is Toast.LENGTH_SHORT; checkout stops here and the activity
                        // is not notified.
                        Toast.makeText(context, str, 0).show();
                        return;
                    }
                    ((MainActivity) shoppingCartFragment.listener).onStateChanged(true);
                    return;
                }
                Context context2 = shoppingCartFragment.w();
                String str2 = shoppingCartFragment.F().getString(R.string.error_cart_empty);
                Toast.makeText(context2, str2, 0).show();
                return;
            default:
                // The default branch assumes the fragment is a TotalsFragment and compares the
                // clicked view by identity against its two layouts.
                TotalsFragment totalsFragment = (TotalsFragment) fragment;
                if (view == totalsFragment.shippingLayout) {
                    Intent intent = new Intent(totalsFragment.w(), ShippingDetailsActivity.class);
                    // Request code 25 marks this launch when its result returns to the fragment,
                    // and the transition override is called right after the start so it applies to
                    // this launch.
                    totalsFragment.startActivityForResult(intent, 25);
                    totalsFragment.w().overridePendingTransition(R.anim.none, R.anim.slide_down);
                    return;
                }
                if (view == totalsFragment.discountLayout) {
                    BigDecimal bigDecimal = SessionState.getInstance().settings.taxRate;
                    TaxDialogFragment taxDialogFragment = new TaxDialogFragment();
                    Bundle bundle = new Bundle();
                    // toPlainString keeps the rate out of exponent form, so a rate held as 1E+1 is
                    // passed as "10" rather than "1E+1".
                    bundle.putString("tax", bigDecimal.toPlainString());
                    bundle.putInt("id", 1);
                    taxDialogFragment.setArguments(bundle);
                    taxDialogFragment.u0(false);
                    taxDialogFragment.v0(totalsFragment.x(), "dialog");
                    return;
                }
                // Clicks on any other view of the totals screen are ignored.
                return;
        }
    }
}
