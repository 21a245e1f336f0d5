package d0;

import androidx.recyclerview.widget.RecyclerView;

import app.orderui.ItemViewHolder;

import net.gartelix.mobilemerchantandroid.fragments.OrderSummaryFragment;

/**
 * Recycle callbacks of the app's lists, chosen by id. Id 1 (the order summary list) detaches the
 * row's edit watchers when a row is taken off the list, so a reused row cannot write into the
 * order before it is bound again.
 */
public final class ListRecycleListener implements RecyclerView.RecyclerListener {
    public final int a;
    public final Object b;

    /**
     * id picks the behaviour, and ids other than 1 ignore recycling.
     */
    public ListRecycleListener(int id, OrderSummaryFragment fragment) {
        this.a = id;
        this.b = fragment;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (a) {
            case 1:
                // Holders of other types in the list are left alone.
                if (holder instanceof ItemViewHolder) {
                    ItemViewHolder row = (ItemViewHolder) holder;
                    // The watchers must be added again on bind. Removing a watcher that was never
                    // added does nothing.
                    row.nameInput.removeTextChangedListener(row.nameWatcher);
                    row.amountInput.removeTextChangedListener(row.amountWatcher);
                }
                return;
            default:
                return;
        }
    }
}
