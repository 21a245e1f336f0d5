/*
 * Displays the order summary: a subtotal label with the item count, plus tax, shipping, discount
 * and grand total. It also reacts to amount changes from the tax dialog. onAttach links the
 * fragment into MainActivity, S binds the views and gives the discount, shipping and coupon rows
 * one shared CartClickListener, and updateViews reads SessionState to refresh the texts and the
 * row visibility. onTaxChanged writes the new amount to SessionState, saves it, redraws and then
 * asks the activity's addItemFragment to add an item to the cart.
 */
package net.gartelix.mobilemerchantandroid.sku.fragments;

import app.activity.ReaderBaseActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs.TaxDialogListener;

import app.cart.SessionState;

import ui.AlertFragment;

import java.math.BigDecimal;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

import app.cart.ui.CartClickListener;
import screens.HexCodec;

import app.input.CurrencyFormatter;

public class TotalsFragment extends AlertFragment implements TaxDialogListener {
    public TextView subtotalText;
    public TextView taxText;
    public TextView discountText;
    public TextView shippingText;
    public TextView grandTotalText;
    public LinearLayout shippingLayout;
    public LinearLayout discountLayout;
    public LinearLayout couponLayout;
    public HexCodec listener;
    /**
     * Built once with this fragment, so every clickable row shares the same handler object.
     */
    public final CartClickListener clickListener = new CartClickListener(3, this);


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be both a MainActivity and a HexCodec; either cast throws
        // ClassCastException otherwise.
        MainActivity activity = (MainActivity) context;

        activity.totalsFragment = this;
        this.listener = (HexCodec) context;
    }

    @Override
    public final View S(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_totals, container, false);

        // Get the views
        TextView nonEditableTipLabel = rootView.findViewById(R.id.txt_tip_nonEditable);
        TextView nonEditableTotalLabel = rootView.findViewById(R.id.txt_total_nonEditable);

        this.subtotalText = rootView.findViewById(R.id.txt_subtotal);
        this.taxText = rootView.findViewById(R.id.txt_tax);
        this.shippingText = rootView.findViewById(R.id.txt_shipping);
        this.discountText = rootView.findViewById(R.id.txt_discount);
        this.grandTotalText = rootView.findViewById(R.id.txt_total);

        this.discountLayout = rootView.findViewById(R.id.discount_layout);
        this.shippingLayout = rootView.findViewById(R.id.shipping_layout);
        this.discountLayout.setOnClickListener(clickListener);
        this.shippingLayout.setOnClickListener(clickListener);

        this.couponLayout = rootView.findViewById(R.id.coupon_layout);
        this.couponLayout.setOnClickListener(clickListener);
        this.couponLayout.setClickable(true);

        ImageView couponIcon = rootView.findViewById(R.id.coupon_icon);

        ((TextView) rootView.findViewById(R.id.txt_subtotal)).setTypeface(SessionState.getInstance().boldFont);
        ((TextView) rootView.findViewById(R.id.txt_tax)).setTypeface(SessionState.getInstance().condensedFont);
        ((TextView) rootView.findViewById(R.id.txt_shipping_nonEditable)).setTypeface(SessionState.getInstance().boldFont);
        ((TextView) rootView.findViewById(R.id.txt_shipping)).setTypeface(SessionState.getInstance().condensedFont);
        ((TextView) rootView.findViewById(R.id.txt_tip_nonEditable)).setTypeface(SessionState.getInstance().boldFont);
        ((TextView) rootView.findViewById(R.id.txt_total)).setTypeface(SessionState.getInstance().condensedFont);
        ((TextView) rootView.findViewById(R.id.txt_total_nonEditable)).setTypeface(SessionState.getInstance().boldFont);
        ((TextView) rootView.findViewById(R.id.txt_discount)).setTypeface(SessionState.getInstance().condensedFont);

        return rootView;
    }

    @Override
    public final void onTaxChanged(BigDecimal amount) {
        // setAmount runs before saveSettings so the saved settings include the new amount, and
        // before updateViews so the redraw shows it.
        SessionState.getInstance().setAmount(amount);
        SessionState.getInstance().saveSettings();
        this.updateViews();
        // listener is the host stored in onAttach, so this cast reaches MainActivity, whose
        // addItemFragment field must already be set.
        MainActivity activity = (MainActivity) this.listener;
        activity.addItemFragment.addItemToCart();
        ((ReaderBaseActivity) w()).hideKeyboard();
    }

    public final void updateViews() {
        // Uses the fields bound in S, so it must only run after the view has been created.
        SessionState state = SessionState.getInstance();
        // Visibility 0 is VISIBLE and 8 is GONE, following the shipping and tax settings (the
        // discount layout is the tax row: it opens the tax dialog).
        if (state.settings.shippingEnabled) {
            shippingLayout.setVisibility(View.VISIBLE);
        } else {
            shippingLayout.setVisibility(View.GONE);
        }

        if (state.settings.taxEnabled) {
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // Example: an order with three items gives "Subtotal / Items (3)"; subtotalText shows this
        // label, not an amount.
        String subtotalLabel = "Subtotal / Items" + " (" + String.valueOf(state.currentOrder.getItemCount()) + ")";

        BigDecimal discount = state.currentOrder.getDiscount();
        // Each amount goes through CurrencyFormatter.formatCurrency and is then shown with
        // setHighlightedText.
        String taxAmount = CurrencyFormatter.formatCurrency(state.currentOrder.tax);
        CurrencyFormatter.setHighlightedText(this.taxText, taxAmount);
        ((MainActivity) this.w()).getClass();
        this.subtotalText.setText(subtotalLabel);

        CurrencyFormatter.setHighlightedText(this.shippingText, CurrencyFormatter.formatCurrency(state.getShipping()));
        CurrencyFormatter.setHighlightedText(this.discountText, CurrencyFormatter.formatCurrency(discount));
        // The grand total comes from SessionState.getGrandTotal rather than being summed from the
        // values shown here.
        CurrencyFormatter.setHighlightedText(this.grandTotalText, CurrencyFormatter.formatCurrency(state.getGrandTotal()));
    }
}
