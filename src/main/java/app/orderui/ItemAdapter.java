/*
 * Feeds the session's current order into a RecyclerView, with one extra row after the last line
 * item for the pending item being entered. Row data is read from SessionState on each call, not
 * copied into the adapter. Each row's two text fields carry watchers owned by ItemViewHolder.
 * Binding detaches them before writing text and reattaches them after, so filling a row does not
 * write back into the order.
 */
package app.orderui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.IndexProvider;
import app.recycler.ItemAdapterBase;

import java.util.List;

import net.gartelix.mobilemerchantandroid.AddItemActivity;
import net.gartelix.mobilemerchantandroid.R;

import app.cart.SessionState;
import app.input.CurrencyFormatter;
import model.CartItem;

public final class ItemAdapter extends ItemAdapterBase {
    public AddItemActivity activity;

    @Override // recycler.ItemAdapterBase
    public final int getItemCount() {
        // There is one row per line item plus the trailing pending-item row, so an empty order
        // still has a count of 1, and that single row is the pending row.
        return ((List) SessionState.getInstance().currentOrder.lineItems).size() + 1;
    }

    @Override // recycler.ItemAdapterBase
    public final int getItemViewType(int position) {
        // Every row uses the same layout, so a holder can be reused for either a line-item row or
        // the pending row.
        return 0;
    }

    @Override // recycler.ItemAdapterBase
    public final void onBindViewHolder(IndexProvider holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The watchers are removed first so that the setText calls below do not fire them and get
        // treated as user edits to the order.
        viewHolder.amountInput.removeTextChangedListener(viewHolder.amountWatcher);
        viewHolder.nameInput.removeTextChangedListener(viewHolder.nameWatcher);
        // A position equal to the list size is the trailing row, which is backed by pendingItem
        // rather than by the list.
        if (position == ((List) SessionState.getInstance().currentOrder.lineItems).size()) {
            CartItem pendingItem = SessionState.getInstance().pendingItem;
            // With no pending item, or one whose amount is zero, the row's views are hidden but
            // still take up their space, because INVISIBLE is used rather than GONE.
            if (pendingItem == null || pendingItem.amount.doubleValue() == 0.0d) {
                viewHolder.nameInput.setVisibility(View.INVISIBLE);
                viewHolder.amountInput.setVisibility(View.INVISIBLE);
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.nameInput.setVisibility(View.VISIBLE);
                viewHolder.amountInput.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.nameInput.setText(pendingItem.name);
                viewHolder.amountInput.removeTextChangedListener(viewHolder.amountWatcher);
                viewHolder.nameInput.removeTextChangedListener(viewHolder.nameWatcher);
                CurrencyFormatter.setHighlightedText(viewHolder.amountInput, CurrencyFormatter.formatCurrency(pendingItem.amount));
            }
        } else {
            // A line-item row may reuse a holder that was hidden as the pending row, so visibility
            // is restored here.
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.nameInput.setVisibility(View.VISIBLE);
            viewHolder.amountInput.setVisibility(View.VISIBLE);
            CartItem lineItem = (CartItem) ((List<CartItem>) (SessionState.getInstance().currentOrder.lineItems)).get(position);
            viewHolder.nameInput.setText(lineItem.name);
            viewHolder.amountInput.removeTextChangedListener(viewHolder.amountWatcher);
            CurrencyFormatter.setHighlightedText(viewHolder.amountInput, CurrencyFormatter.formatCurrency(lineItem.amount));
        }
        // The watchers are reattached last so that only later user edits reach them.
        viewHolder.nameInput.addTextChangedListener(viewHolder.nameWatcher);
        viewHolder.amountInput.addTextChangedListener(viewHolder.amountWatcher);
    }

    @Override // recycler.ItemAdapterBase
    public final IndexProvider onCreateViewHolder(RecyclerView parent, int viewType) {
        // The row is inflated without attaching it to the parent, because the RecyclerView
        // attaches it itself. The holder keeps this adapter so it can reach the activity and the
        // observable.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_fastpay_item, parent, false);
        return new ItemViewHolder(this, v);
    }
}
