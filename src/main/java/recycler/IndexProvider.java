package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of one list row. The position fields and getIndex() come from the RecyclerView
 * holder.
 */
public abstract class IndexProvider extends RecyclerView.ViewHolder {
    /**
     * RecyclerView.ViewHolder rejects a null itemView, so pass the row's inflated root view.
     */
    public IndexProvider(View itemView) {
        super(itemView);
    }
}
