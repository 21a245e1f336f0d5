/*
 * Writes a row's user edits back into the session order. Mode 0 handles the name field, and any
 * other mode handles the amount field. The row is found from the holder's preLayoutPosition, or
 * from its position when that is -1. A position equal to the order's item count means the trailing
 * pending row, which updates SessionState.pendingItem instead of a line item. Amount edits on a
 * line item move the order's subtotal and taxable subtotal from the old amount to the new one
 * before the order recalculates. Only afterTextChanged does any work.
 */
package app.orderui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.List;

import net.gartelix.mobilemerchantandroid.AddItemActivity;
import net.gartelix.mobilemerchantandroid.fragments.OrderSummaryFragment;

import app.cart.Cart;
import app.cart.SessionState;
import app.input.CurrencyFormatter;
import model.CartItem;
import base.LineItemStore;

public final class ItemTextWatcher implements TextWatcher {
    /**
     * 0 selects the name field and any other value selects the amount field. ItemViewHolder
     * creates one watcher with 0 and one with 1.
     */
    public final int mode;
    public final ItemViewHolder holder;

    public ItemTextWatcher(ItemViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        CartItem item;
        int mode = this.mode;
        ItemViewHolder holder = this.holder;
        switch (mode) {
            case 0:
                // -1 means no pre-layout position is recorded, so the holder's current position is
                // used instead.
                int position = holder.preLayoutPosition;
                if (position == -1) {
                    position = holder.position;
                }
                // The trailing pending row is detected by comparing against the order's item
                // count. For that row the text goes into the pending item's description, not its
                // name.
                if (position == SessionState.getInstance().currentOrder.getItemCount()) {
                    SessionState.getInstance().pendingItem.description = s.toString();
                    AddItemActivity activity = holder.adapter.activity;
                    s.toString();
                    activity.getClass();
                    throw null;
                }
                LineItemStore store = SessionState.getInstance().currentOrder;
                String newName = s.toString();
                // The item is looked up again on every edit, and a null entry leaves the order
                // unchanged.
                item = (CartItem) ((List) store.lineItems).get(position);
                if (item != null) {
                    try {
                        item.name = newName;
                        return;
                    } catch (Exception exception) {
                        return;
                    }
                }
                return;
            default:
                int position_otherwise_ori = holder.preLayoutPosition;
                if (position_otherwise_ori == -1) {
                    position_otherwise_ori = holder.position;
                }
                if (position_otherwise_ori == SessionState.getInstance().currentOrder.getItemCount()) {
                    SessionState.getInstance().pendingItem.setAmount(CurrencyFormatter.stripCurrencySymbols(s.toString()));
                    OrderSummaryFragment fragment = holder.adapter.activity.orderSummary;
                    // The pending amount is not yet part of the subtotal, so the subtotal shown is
                    // the order's subtotal plus the pending amount: for example, 12.50 plus 3.00
                    // shows 15.50, formatted by CurrencyFormatter.
                    String lineItemAmountStr = CurrencyFormatter.formatCurrency(SessionState.getInstance().currentOrder.subtotal.add(SessionState.getInstance().pendingItem.amount));
                    TextView subtotalView = fragment.subtotalView;
                    // When there is no subtotal view, the display update is skipped.
                    if (subtotalView != null) {
                        CurrencyFormatter.setHighlightedText(subtotalView, lineItemAmountStr);
                    }
                    holder.adapter.activity.getClass();
                    s.toString();
                    throw null;
                }

                Cart order = SessionState.getInstance().currentOrder;
                // Currency symbols are stripped so that setAmount receives a plain number string.
                String amount = CurrencyFormatter.stripCurrencySymbols(s.toString());
                order.getClass();
                // An empty field or "0.0" is normalised to "0.00", so clearing the field sets the
                // item's amount to 0.00 instead of passing an empty string.
                if (amount.equals("") || amount.equals("0.0")) {
                    amount = "0.00";
                }
                CartItem lineItem = (CartItem) ((List) order.lineItems).get(position_otherwise_ori);
                if (lineItem != null) {
                    try {
                        // The old amount is subtracted before setAmount and the new one is added
                        // after, so both running totals change by exactly the difference: an old
                        // amount of 5.00 and a new one of 7.25 raise each total by 2.25.
                        order.subtotal = order.subtotal.subtract(lineItem.amount);
                        order.taxableSubtotal = order.taxableSubtotal.subtract(lineItem.amount);
                        lineItem.setAmount(amount);
                        order.subtotal = order.subtotal.add(lineItem.amount);
                        order.taxableSubtotal = order.taxableSubtotal.add(lineItem.amount);
                        // Recalculation runs only after both totals hold the new amount.
                        order.recalculate(lineItem, false);
                    } catch (Exception exception) {
                    }
                }
                AddItemActivity activity = holder.adapter.activity;
                activity.getClass();
                throw null;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
