package app.recycler;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import recycler.IndexProvider;

/**
 * Base of the list adapters: a RecyclerView adapter over IndexProvider rows, with its change
 * notices also reachable through observable (a is the same object).
 */
public abstract class ItemAdapterBase extends RecyclerView.Adapter<IndexProvider> {
    /**
     * this is passed before the constructor body runs. The observable only stores it, so that is
     * enough.
     */
    public final AdapterObservable a = new AdapterObservable(this);
    /**
     * This is the same object as a, not a second observable.
     */
    public final AdapterObservable observable = a;
    public Filter itemFilter;

    public ItemAdapterBase() {
    }

    /** Redraws every row. */
    public final void d() {
        // This is the same notice as refresh.
        notifyDataSetChanged();
    }

    /** The row at the position was removed. */
    public final void e(int position) {
        notifyItemRemoved(position);
    }

    /** Redraws every row after the item list was replaced. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
