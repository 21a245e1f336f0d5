/*
 * Holds one row of the item list: a name field, an amount field and a delete button. It owns the
 * two ItemTextWatcher instances that ItemAdapter detaches and reattaches while binding. The
 * constructor wires formatting, input filtering and fonts once per holder. onClick handles the
 * delete button by either resetting the pending item or removing a line item from the session,
 * then tells the adapter that the row was removed.
 */
package app.orderui;

import android.view.View;
import android.widget.ImageButton;

import recycler.IndexProvider;

import net.gartelix.mobilemerchantandroid.AddItemActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.customui.AnetSuppressCopyPasteEditText;

import app.cart.SessionState;
import app.input.CurrencyFilter;
import app.input.FormatType;
import app.input.FormattingTextWatcher;
import model.CartItem;

public final class ItemViewHolder extends IndexProvider implements View.OnClickListener {
    public final AnetSuppressCopyPasteEditText amountInput;
    public final ItemAdapter adapter;
    public final ImageButton deleteButton;
    public final AnetSuppressCopyPasteEditText nameInput;
    /**
     * These watchers are created as fields, before the constructor body runs, so they already
     * exist when the constructor registers them. ItemAdapter removes these same instances by
     * reference.
     */
    public final ItemTextWatcher nameWatcher = new ItemTextWatcher(this, 0);
    public final ItemTextWatcher amountWatcher = new ItemTextWatcher(this, 1);

    public ItemViewHolder(ItemAdapter itemAdapter, View layout) {
        super(layout);
        this.adapter = itemAdapter;
        this.nameInput = layout.findViewById(R.id.item_name_input);
        this.amountInput = layout.findViewById(R.id.item_amount_input);
        // The low four bits of screenLayout are Android's screen size class. On any size other
        // than small (1) or normal (2), keyboard suppression on the amount field is turned off.
        if ((itemAdapter.activity.getResources().getConfiguration().screenLayout & 15) != 2 && (itemAdapter.activity.getResources().getConfiguration().screenLayout & 15) != 1) {
            this.amountInput.keyboardSuppressed = false;
        }
        // The formatting watcher is added before amountWatcher, so on each edit it is notified
        // first.
        this.amountInput.addTextChangedListener(new FormattingTextWatcher(this.amountInput, FormatType.STRING_APPEND_INPUT_CURRENCY, 10));
        this.amountInput.addInputFilter(new CurrencyFilter());
        this.amountInput.addTextChangedListener(this.amountWatcher);
        this.nameInput.addTextChangedListener(this.nameWatcher);
        this.deleteButton = layout.findViewById(R.id.delete_item_button);
        this.deleteButton.setOnClickListener(this);
        // The whole row also sends its clicks here, but onClick acts only on the delete button's
        // id, so a click elsewhere on the row does nothing.
        layout.setOnClickListener(this);
        this.amountInput.setTypeface(SessionState.getInstance().condensedFont);
        this.nameInput.setTypeface(SessionState.getInstance().regularFont);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (v.getId() == R.id.delete_item_button) {
            // The pre-layout position is preferred, falling back to the current position when it
            // is -1; ItemTextWatcher uses the same lookup.
            int position = this.preLayoutPosition;
            if (position == -1) {
                position = this.position;
            }
            ItemAdapter itemAdapter = this.adapter;
            itemAdapter.getClass();
            // Deleting the trailing pending row replaces pendingItem with a new CartItem and
            // leaves the order's line items untouched.
            if (position == SessionState.getInstance().currentOrder.getItemCount()) {
                SessionState.getInstance().pendingItem = CartItem.create();
                itemAdapter.observable.notifyItemRemoved(position);
                AddItemActivity activity = itemAdapter.activity;
                activity.getClass();
                throw null;
            }
            // A line-item row is removed through SessionState, and then the adapter is told that
            // the row at that position is gone so the later rows shift up.
            SessionState.getInstance().removeLineItem(position);
            itemAdapter.observable.notifyItemRemoved(position);
            AddItemActivity activity = itemAdapter.activity;
            activity.getClass();
            throw null;
        }
    }
}
