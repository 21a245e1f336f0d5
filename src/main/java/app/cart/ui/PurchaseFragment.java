/*
 * Payment screen where the amount tendered is built up by tapping fixed amounts of 1, 5, 10, 20,
 * 50 and 100 or by typing, and then compared against the amount due. Tallies and the tendered
 * amount live on CartTotals.DEFAULT, so S shows counts and amounts from earlier visits, while the
 * amount due is reread from SessionState each time the view is built. Every change goes through
 * updateBalance, which stores the remaining balance in cart.amount and enables checkout only once
 * the tendered amount reaches the total. Checkout clears the tallies, builds an OfflineOrder from
 * the session's current order, runs a CallbackDispatcher with it and opens
 * PurchaseCompleteActivty.
 */
package app.cart.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.customui.AnetSuppressCopyPasteEditText;

import app.bluetooth.CallbackDispatcher;
import app.input.CurrencyFilter;
import app.input.CurrencyFormatter;
import app.input.FormatType;
import app.input.FormattingTextWatcher;
import offline.OfflineOrder;
import app.cart2.CartTotals;
import app.callbacks.AppController;
import app.cart.SessionState;
import util.AmountWatcher;

public class PurchaseFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    /**
     * Each add button adds its face amount to cart.total and bumps one tally on cart; pay full and
     * clear reset all tallies.
     */
    public Button addOneButton;
    public Button addFiveButton;
    public Button addTenButton;
    public Button addTwentyButton;
    public Button addFiftyButton;
    public Button addHundredButton;
    public Button payFullButton;
    public Button clearButton;

    /**
     * Tally labels in the form "x3"; resetCart blanks them.
     */
    public TextView oneCountView;
    public TextView fiveCountView;
    public TextView tenCountView;
    public TextView twentyCountView;
    public TextView fiftyCountView;
    public TextView hundredCountView;
    public TextView totalView;
    public TextView balanceView;
    public TextView statusView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView labelTotalView;
    public TextView amountLabel;
    public TextView currencyView;

    public AnetSuppressCopyPasteEditText amountInput;

    /**
     * Set in P when the host implements ApplicationData; checkout casts it to
     * CreditCardInfoActivity.
     */
    public ApplicationData callbacks;
    public SessionState appData;

    /**
     * Shared CartTotals.DEFAULT. Here total is the tendered amount and amount is the remaining
     * balance. cartItems, cartQuantity, errorCount, retryCount, pendingCount and failedCount are
     * the tallies for 1, 5, 10, 20, 50 and 100, in that order.
     */
    public CartTotals cart;

    /**
     * Amount due, taken from SessionState.getSubtotal when S builds the view.
     */
    public BigDecimal total;

    public Button checkoutButton;

    public PurchaseFragment() {
        // Required empty public constructor
    }

    /**
     * Registered on amountInput after the formatting watcher.
     */
    public final AmountWatcher amountWatcher = new AmountWatcher(8, this);

    @Override
    public final void P(Context context) {
        super.P(context);
        try {
            // A host that does not implement ApplicationData is accepted with null callbacks. One
            // that does but is not a CreditCardInfoActivity fails the cast, and the exception is
            // rethrown with a message.
            if (context instanceof ApplicationData) {
                this.callbacks = (ApplicationData)context;
                //Host must be a CreditCardInfoActivity
                ((CreditCardInfoActivity)context).getClass();
            }
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement onCashFragmentInteraction");
        }
    }

    @Override
    public final View S(LayoutInflater inflater, ViewGroup container) {
        this.appData = SessionState.getInstance();
        // The cart is shared, not fresh, so earlier taps survive leaving and reopening the screen
        // until clear, pay full or checkout resets them.
        this.cart = CartTotals.DEFAULT;
        this.total = this.appData.getSubtotal();

        View root = inflater.inflate(R.layout.cart_purchase_fragment,container,false);
        String currency = CurrencyFormatter.formatCurrency(this.total);

        this.totalView = root.findViewById(R.id.text_cart_total);
        this.totalView.setText(currency);

        this.balanceView = root.findViewById(R.id.text_currency_balance);
        // Shows the stored balance in red at first; the updateBalance call near the end of S
        // recomputes its text and color against the current total.
        this.balanceView.setText(CurrencyFormatter.formatCurrency(this.cart.amount));
        this.balanceView.setTextColor(w().getResources().getColor(R.color.light_red));

        this.titleView = root.findViewById(R.id.text_cart_total_label);
        this.amountLabel = root.findViewById(R.id.text_cart_amount_label);
        this.statusView = root.findViewById(R.id.text_currency_payment_status);
        this.subtitleView = root.findViewById(R.id.text_cart_note);
        this.labelTotalView = root.findViewById(R.id.text_cart_tendered_label);
        this.currencyView = root.findViewById(R.id.text_currency_currency);

        this.amountInput = root.findViewById(R.id.edit_card_tip);
        // The formatting watcher is added before amountWatcher, so it runs first on each change;
        // the setText calls in onClick also pass through both watchers.
        FormattingTextWatcher watcher = new FormattingTextWatcher(this.amountInput, FormatType.STRING_APPEND_INPUT_CURRENCY,10);
        this.amountInput.addTextChangedListener(watcher);
        this.amountInput.addInputFilter(new CurrencyFilter());
        this.amountInput.setHint(F().getString(R.string.prompt_enter_payment_amount));
        this.amountInput.addTextChangedListener(amountWatcher);
        // A previously tendered amount is put back into the field; when it is zero the hint stays
        // visible.
        if(this.cart.total.compareTo(BigDecimal.ZERO) > 0) {
            this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
        }

        this.checkoutButton = root.findViewById(R.id.button_confirm_checkout);
        this.checkoutButton.setOnClickListener(this);
        // Stays disabled until updateBalance finds that the tendered amount covers the total.
        this.checkoutButton.setEnabled(false);

        this.addOneButton = root.findViewById(R.id.button_add_one);
        this.addOneButton.setOnClickListener(this);
        this.addFiveButton = root.findViewById(R.id.button_add_five);
        this.addFiveButton.setOnClickListener(this);
        this.addTenButton = root.findViewById(R.id.button_add_ten);
        this.addTenButton.setOnClickListener(this);
        this.addTwentyButton = root.findViewById(R.id.button_add_twenty);
        this.addTwentyButton.setOnClickListener(this);
        this.addFiftyButton = root.findViewById(R.id.button_add_fifty);
        this.addFiftyButton.setOnClickListener(this);
        this.addHundredButton = root.findViewById(R.id.button_add_hundred);
        this.addHundredButton.setOnClickListener(this);
        this.payFullButton = root.findViewById(R.id.button_pay_full);
        this.payFullButton.setOnClickListener(this);
        this.clearButton = root.findViewById(R.id.button_clear);
        this.clearButton.setOnClickListener(this);

        this.oneCountView = root.findViewById(R.id.text_cart_item_quantity);
        this.fiveCountView = root.findViewById(R.id.text_cart_five_quantity);
        this.tenCountView = root.findViewById(R.id.text_cart_ten_quantity);
        this.twentyCountView = root.findViewById(R.id.text_cart_twenty_quantity);
        this.fiftyCountView = root.findViewById(R.id.text_cart_fifty_quantity);
        this.hundredCountView = root.findViewById(R.id.text_cart_hundred_quantity);

        ImageButton addButton = root.findViewById(R.id.image_clear);
        addButton.setOnClickListener(this);

        // Tallies are restored only when positive, so zero tallies keep the layout's own text.
        if(this.cart.cartItems > 0) {
            String countString = "x" + this.cart.cartItems;
            this.oneCountView.setText(countString);
        }

        if(this.cart.cartQuantity > 0) {
            String countString = "x" + this.cart.cartQuantity;
            this.fiveCountView.setText(countString);
        }

        if(this.cart.errorCount > 0) {
            String countString = "x" + this.cart.errorCount;
            this.tenCountView.setText(countString);
        }

        if(this.cart.retryCount > 0) {
            String countString = "x" + this.cart.retryCount;
            this.twentyCountView.setText(countString);
        }

        if(this.cart.pendingCount > 0) {
            String countString = "x" + this.cart.pendingCount ;
            this.fiftyCountView.setText(countString);
        }

        if(this.cart.failedCount > 0) {
            String countString = "x" + this.cart.failedCount;
            this.hundredCountView.setText(countString);
        }

        // Recomputes the balance from the restored tendered amount. For example, a total of 37.50
        // with 40.00 already tendered gives -2.50 remaining, a green balance and an enabled
        // checkout.
        this.updateBalance(this.total.subtract(this.cart.total), this.cart.total);

        this.totalView.setTypeface(SessionState.getInstance().condensedFont);
        this.balanceView.setTypeface(SessionState.getInstance().condensedFont);
        this.amountInput.setTypeface(SessionState.getInstance().condensedFont);
        this.amountLabel.setTypeface(SessionState.getInstance().condensedFont);
        this.statusView.setTypeface(SessionState.getInstance().condensedFont);
        this.subtitleView.setTypeface(SessionState.getInstance().condensedFont);
        this.labelTotalView.setTypeface(SessionState.getInstance().condensedFont);
        this.currencyView.setTypeface(SessionState.getInstance().condensedFont);

        this.titleView.setTypeface(SessionState.getInstance().regularFont);
        this.checkoutButton.setTypeface(SessionState.getInstance().boldFont);
        this.addOneButton.setTypeface(SessionState.getInstance().regularFont);
        this.addFiveButton.setTypeface(SessionState.getInstance().regularFont);
        this.addTenButton.setTypeface(SessionState.getInstance().regularFont);
        this.addTwentyButton.setTypeface(SessionState.getInstance().regularFont);
        this.addFiftyButton.setTypeface(SessionState.getInstance().regularFont);
        this.addHundredButton.setTypeface(SessionState.getInstance().regularFont);
        this.payFullButton.setTypeface(SessionState.getInstance().boldFont);
        this.clearButton.setTypeface(SessionState.getInstance().boldFont);
        this.oneCountView.setTypeface(SessionState.getInstance().regularFont);
        this.fiveCountView.setTypeface(SessionState.getInstance().regularFont);
        this.tenCountView.setTypeface(SessionState.getInstance().regularFont);
        this.twentyCountView.setTypeface(SessionState.getInstance().regularFont);
        this.fiftyCountView.setTypeface(SessionState.getInstance().regularFont);
        this.hundredCountView.setTypeface(SessionState.getInstance().regularFont);

        return root;
    }

    @Override
    public final void d0() {
        super.d0();
    }

    @Override
    public final void onClick(View v) {
        // Every add case follows the same steps: bump its tally, relabel it, add its face amount
        // to cart.total, write the new tendered amount into the input, then recompute the
        // remaining balance as total minus tendered.
        switch (v.getId()) {
            case R.id.button_add_one:
                this.cart.cartItems += 1;
                this.oneCountView.setText("x" + this.cart.cartItems);
                // BigDecimal built from a string keeps exact cents; for example, 12.50 plus 1.00
                // gives 13.50.
                this.cart.total  = this.cart.total.add(new BigDecimal("1.00"));
                this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
                this.updateBalance(this.total.subtract(this.cart.total), this.cart.total);
                break;
            case R.id.button_add_five:
                this.cart.cartQuantity += 1;
                this.fiveCountView.setText("x" + this.cart.cartQuantity);
                this.cart.total  = this.cart.total.add(new BigDecimal("5.00"));
                this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
                this.updateBalance(this.total.subtract(this.cart.total), this.cart.total);
                break;
            case R.id.button_add_ten:
                this.cart.errorCount += 1;
                this.tenCountView.setText("x" + this.cart.errorCount);
                this.cart.total  = this.cart.total.add(new BigDecimal("10.00"));
                this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
                this.updateBalance(this.total.subtract(this.cart.total), this.cart.total);
                break;
            case R.id.button_add_twenty:
                this  .cart.retryCount += 1;
                this.twentyCountView.setText("x" + this.cart.retryCount);
                // Example: with a total of 37.50, two taps here give 40.00 tendered and -2.50
                // remaining, which updateBalance treats as paid.
                this.cart.total  = this.cart.total.add(new BigDecimal("20.00"));
                this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
                this.updateBalance(this.total.subtract(this.cart.total), this.cart.total);
                break;
            case R.id.button_add_fifty:
                this.cart.pendingCount += 1;
                this.fiftyCountView.setText("x" + this.cart.pendingCount);
                this.cart.total  = this.cart.total.add(new BigDecimal("50.00"));
                this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
                this.updateBalance(this.total.subtract(this.cart.total), this.cart.total);
                break;
            case R.id.button_add_hundred:
                this.cart.failedCount += 1;
                this.hundredCountView.setText("x" + this.cart.failedCount);
                this.cart.total  = this.cart.total.add(new BigDecimal("100.00"));
                this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
                this.updateBalance(this.total.subtract(this.cart.total), this.cart.total);
                break;
            case R.id.button_clear:
            // resetCart leaves cart.total alone, so it is zeroed here and the balance goes back to
            // the full total. The input shows the prompt string, not a number. With a total of
            // zero, 0 >= 0 still enables checkout.
            case R.id.image_clear:
                this.resetCart();
                this.amountInput.setText(R.string.msg_enter_amount);
                this.cart.total = BigDecimal.ZERO;
                this.updateBalance(this.total, this.cart.total);
                break;
            case R.id.button_pay_full:
                // Tallies are cleared and the tendered amount is set exactly to the total, so
                // remaining is zero and updateBalance enables checkout.
                this.resetCart();
                this.cart.total = this.total;
                this.amountInput.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(this.cart.total));
                this.updateBalance(BigDecimal.ZERO, this.cart.total);
                break;
            case R.id.button_confirm_checkout:
                // The shared cart is emptied before the order is built, so the next sale starts at
                // zero; the order's amounts come from appData.currentOrder, not from cart.
                this.cart.cartItems = 0;
                this.cart.cartQuantity = 0;
                this.cart.errorCount = 0;
                this.cart.retryCount = 0;
                this.cart.pendingCount = 0;
                this.cart.failedCount = 0;
                this.cart.total = BigDecimal.ZERO;
                this.cart.amount = BigDecimal.ZERO;
                OfflineOrder order = new OfflineOrder();
                // Starts empty; the intent below carries whatever order.result holds once the
                // dispatcher's run returns.
                order.result = "";
                order.totalAmount = this.appData.currentOrder.total;
                order.subtotal = this.appData.getSubtotal();
                order.tipAmount = BigDecimal.ZERO;
                order.taxAmount = this.appData.currentOrder.getTaxAmount();
                order.status = 0;
                order.merchantId = AppController.getInstance().merchantAuth.merchant.id;
                // This cast throws ClassCastException if lineItems is a List type other than
                // ArrayList.
                order.items = (ArrayList) this.appData.currentOrder.lineItems;
                // This cast holds only when P accepted a CreditCardInfoActivity host.
                CreditCardInfoActivity activity = (CreditCardInfoActivity) this.callbacks;
                new Thread(new CallbackDispatcher(activity, new com.google.android.material.datepicker.ScreenCallbacks(activity), order, 15)).run();
                Intent intent = new Intent(AnetApplication.appContext, PurchaseCompleteActivty.class);
                intent.putExtra("MOBILE_RESULT", order.result);
                // FLAG_ACTIVITY_CLEAR_TOP means that, if the completion activity is already in the
                // task, the activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                break;
        }
    }

    /**
     * Clears the tallies, their labels and the button selection, and disables checkout. It leaves
     * cart.total and cart.amount alone; callers set those and call updateBalance, which may enable
     * checkout again.
     */
    public final void resetCart() {
        this.addOneButton.setSelected(false);
        this.oneCountView.setText("");
        this.cart.cartItems = 0;

        this.addFiveButton.setSelected(false);
        this.fiveCountView.setText("");
        this.cart.cartQuantity = 0;

        this.addTenButton.setSelected(false);
        this.tenCountView.setText("");
        this.cart.errorCount = 0;

        this.addTwentyButton.setSelected(false);
        this.twentyCountView.setText("");
        this.cart.retryCount = 0;

        this.addFiftyButton.setSelected(false);
        this.fiftyCountView.setText("");
        this.cart.pendingCount = 0;

        this.addHundredButton.setSelected(false);
        this.hundredCountView.setText("");
        this.cart.failedCount = 0;

        this.checkoutButton.setEnabled(false);
    }

    public final void updateBalance(BigDecimal remaining, BigDecimal amount) {
        // Stored even when the views are not bound, so the shared cart always holds the latest
        // balance.
        this.cart.amount = remaining;
        if(this.balanceView != null && this.statusView != null && this.checkoutButton != null) {
            //Purchase complete - switch text/button if fully paid
            this.balanceView.setText(CurrencyFormatter.formatCurrency(remaining));
            // Compares the tendered amount, not the remaining balance. With a total of 37.50,
            // tendering 37.50 counts as paid and enables checkout; tendering 37.49 shows the
            // amount due in red with checkout disabled.
            if (amount.compareTo(this.total) >= 0) {
                this.balanceView.setTextColor(this.w().getResources().getColor(R.color.confirm_green));
                this.statusView.setText(R.string.title_cart_purchase_complete);
                this.checkoutButton.setEnabled(true);
            } else {
                this.balanceView.setTextColor(this.w().getResources().getColor(R.color.light_red));
                this.statusView.setText(R.string.title_cart_amount_due);
                this.checkoutButton.setEnabled(false);
            }
        }
    }
}
