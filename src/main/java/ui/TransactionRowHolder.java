package ui;

import android.widget.TextView;

/**
 * The text views of one transaction row, kept as the row view's tag.
 */
public final class TransactionRowHolder {
    public TextView dateView;
    public TextView timeView;
    public TextView statusView;
    public TextView referenceView;
    public TextView amountView;
    public TextView descriptionView;
    public TextView methodView;

    /**
     * All views start null; whoever builds the row sets them before the row is bound.
     */
    public TransactionRowHolder() {
    }
}
