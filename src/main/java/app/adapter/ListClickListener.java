package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import net.gartelix.aim.emv.OtaUpdateHolder;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

/**
 * Row picks of list dialogs. Mode 7: the base tax of the tax editor. Modes 2 and 3: a found or a
 * paired Bluetooth device of the update screen's device chooser (items holds the devices).
 */
public final class ListClickListener implements AdapterView.OnItemClickListener {
    /**
     * What owner and items hold depends on mode.
     */
    public final Object owner;
    public final int mode;
    public final Object items;

    public ListClickListener(Object owner, int mode, Object items) {
        this.owner = owner;
        this.mode = mode;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 7: {
                AddTaxActivity a = (AddTaxActivity) owner;
                // position indexes taxList, so the dialog must list taxList in order. A name
                // "State" at rate 6.5 gives the label "State (6.5%)".
                TaxResponseItem selected = a.taxList.get(position);
                a.selectedBaseTaxIndex = position;
                a.baseTaxLabel.setText(selected.getName() + " (" + selected.getTotalRate() + "%)");
                a.updateTotalRate(selected);
                // The picker dialog can be null, so it is closed only if present.
                if (a.taxPickerDialog != null) {
                    a.taxPickerDialog.dismiss();
                }
                return;
            }
            // Modes 2, 3 and any other mode but 7 only close the device chooser.
            default: {
                // The chooser closes once a device is picked.
                OtaUpdateHolder holder = (OtaUpdateHolder) owner;
                if (holder.activity.dialog != null) {
                    holder.activity.dialog.dismiss();
                }
                return;
            }
        }
    }
}
