package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.list.Logger;
import app.recycler.ItemAdapterBase;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;
import recycler.IndexProvider;

/**
 * The card reader choices: one row per reader with a radio button (the selected reader) and, for
 * EMV readers, an EMV check box. Picks and checks go to listener.
 */
public final class ReaderAdapter extends ItemAdapterBase {
    public final ReaderSelectionActivity activity;
    public final ArrayList<Object> readers;
    public Logger listener;
    /**
     * -1 means no reader is chosen, and then no row's radio button is checked.
     */
    public int selectedPosition = -1;

    public ReaderAdapter(ReaderSelectionActivity activity, ArrayList<Object> readers) {
        this.activity = activity;
        this.readers = readers;
    }

    /** One reader row. */
    static final class ReaderHolder extends IndexProvider {
        final RadioButton nameButton;
        final CheckBox emvBox;

        ReaderHolder(LinearLayout row, RadioButton nameButton, CheckBox emvBox) {
            super(row);
            this.nameButton = nameButton;
            this.emvBox = emvBox;
        }
    }

    @Override
    public final int getItemCount() {
        return readers.size();
    }

    @Override
    public final IndexProvider onCreateViewHolder(RecyclerView parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 12 dp converted to pixels and truncated: at density 2.0 this is 24 px, and at 1.5 it is
        // 18 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        RadioButton nameButton = new RadioButton(context);
        // Width 0 with weight 1 lets the name take all the space the EMV box leaves.
        row.addView(nameButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        CheckBox emvBox = new CheckBox(context);
        emvBox.setText("EMV");
        row.addView(emvBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReaderHolder(row, nameButton, emvBox);
    }

    @Override
    public final void onBindViewHolder(IndexProvider holder, final int position) {
        ReaderHolder row = (ReaderHolder) holder;
        // Every entry in readers must be a ReaderConfig, or this cast throws.
        ReaderConfig reader = (ReaderConfig) readers.get(position);
        // Listeners are cleared before setChecked, so rebinding a recycled row does not report the
        // old row's state as a user change.
        row.nameButton.setOnCheckedChangeListener(null);
        row.emvBox.setOnCheckedChangeListener(null);
        row.nameButton.setText(reader.getReaderName());
        row.nameButton.setChecked(position == selectedPosition);
        row.emvBox.setVisibility(reader.isEMVReader() ? View.VISIBLE : View.GONE);
        row.emvBox.setChecked(reader.isEMVChecked());
        // Selection follows clicks, not checked changes, so setChecked during binding never moves
        // it.
        row.nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemSelected(position);
                }
                // Rebinds every row so that the earlier reader's radio button is unchecked.
                notifyDataSetChanged();
            }
        });
        // The reader's EMV flag is not changed here. The next bind shows isEMVChecked again, so
        // the listener has to record the change.
        row.emvBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
                if (listener != null) {
                    listener.onItemChecked(position, checked);
                }
            }
        });
    }
}
