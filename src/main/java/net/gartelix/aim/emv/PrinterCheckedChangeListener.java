package net.gartelix.aim.emv;

import android.widget.RadioGroup;

import net.gartelix.mobilemerchantandroid.receipts.PrinterSearchActivity;
import printer.PrinterInfo;

/**
 * Checked-change listener of the printer search list: a button's id is its position in the
 * printers list, so checking it selects that printer and enables the select button.
 */
public final class PrinterCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final PrinterSearchActivity activity;
    public final int kind;

    public PrinterCheckedChangeListener(PrinterSearchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id outside the printers list, such as -1 when the group is cleared, selects
        // nothing and leaves the select button as it was.
        if (checkedId < 0 || checkedId >= activity.printers.size()) {
            return;
        }
        activity.selectedPrinter = (PrinterInfo) activity.printers.get(checkedId);
        activity.selectButton.setEnabled(true);
    }
}
