package app.recycler;

/**
 * Sends an adapter's change notices (removals and range changes) to the lists showing it.
 */
public final class AdapterObservable {
    public final ItemAdapterBase adapter;

    public AdapterObservable(ItemAdapterBase adapter) {
        this.adapter = adapter;
    }

    /**
     * This is the same as notifyItemRemoved.
     */
    public final void notifyRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    public final void notifyItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    public final void notifyRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    /** A change of the row at the position. */
    public final void d(int position) {
        // Only the row at position is redrawn, not the rows around it.
        adapter.notifyItemChanged(position);
    }
}
