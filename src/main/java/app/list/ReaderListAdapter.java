package app.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.settings.BTReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

/**
 * The Bluetooth readers found by a scan: one row per reader with its name as a radio button and,
 * for EMV readers, an EMV check box. Taps go to itemClickListener with the row's position.
 */
public final class ReaderListAdapter extends RecyclerView.Adapter<ReaderListAdapter.Row> {
    public final BTReaderSelectionActivity activity;
    public final ArrayList readers;
    public Logger itemClickListener;
    /**
     * -1 means no row has been tapped in this list yet.
     */
    public int selectedPosition = -1;

    public ReaderListAdapter(BTReaderSelectionActivity activity, ArrayList readers) {
        this.activity = activity;
        this.readers = readers;
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final RadioButton name;
        public final CheckBox emv;

        public Row(LinearLayout layout, RadioButton name, CheckBox emv) {
            super(layout);
            this.name = name;
            this.emv = emv;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return readers == null ? 0 : readers.size();
    }

    @Override
    public Row onCreateViewHolder(RecyclerView parent, int viewType) {
        // Rows are built in code, with no layout resource.
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        RadioButton name = new RadioButton(parent.getContext());
        CheckBox emv = new CheckBox(parent.getContext());
        emv.setText("EMV");
        // Zero width with weight 1 gives the name all the width the EMV box leaves.
        layout.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(emv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new Row(layout, name, emv);
    }

    @Override
    public void onBindViewHolder(Row holder, final int position) {
        // Every entry must be a ReaderConfig; anything else throws ClassCastException.
        ReaderConfig reader = (ReaderConfig) readers.get(position);
        // Listeners are cleared before setChecked, so restoring a recycled row's state is not
        // reported to itemClickListener.
        holder.name.setOnCheckedChangeListener(null);
        holder.emv.setOnCheckedChangeListener(null);
        holder.name.setText(reader.getReaderName());
        // A row shows checked when it was tapped here or when its reader config is marked
        // selected.
        holder.name.setChecked(position == selectedPosition || reader.isSelected());
        // GONE frees the box's space for the name in rows of non-EMV readers.
        holder.emv.setVisibility(reader.isEMVReader() ? View.VISIBLE : View.GONE);
        holder.emv.setChecked(reader.isEMVChecked());
        // The position is captured when the row is bound, so the row must be rebound if the list
        // order changes.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(position);
                }
            }
        });
        holder.emv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChecked(position, checked);
                }
            }
        });
    }
}
