/*
 * Re-runs a screen's field validation after each edit, for four add-item screens. The mode picks
 * which activity type the host is cast to; the typed constructors set it to 0 for category, 1 for
 * department, 2 for sale item and 3 for tax. The watched view's id then picks the validator. Only
 * afterTextChanged does work. For the tax rate field it also recomputes the total rate and shows
 * it.
 */
package app.priravio.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.activity.ReaderBaseActivity;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddCategoryActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddDepartmentActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddSaleItemActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

public final class FieldTextWatcher implements TextWatcher {
    public final ReaderBaseActivity host;
    public final View view;
    public int mode;

    /**
     * Precondition: the host must be the activity type its mode implies, because afterTextChanged
     * casts without checking; a mismatch throws ClassCastException when a matching field is
     * edited.
     */
    public FieldTextWatcher(ReaderBaseActivity motherActivity, EditText inputField, int mode) {
        this.mode = mode;

        host = motherActivity;
        view = inputField;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 1:
                // In modes 0 and 1, only the edit_text_bank_name field triggers validation; edits
                // to other watched fields are ignored.
                if (view.getId() == R.id.edit_text_bank_name) {
                    AddDepartmentActivity department = (AddDepartmentActivity) host;

                    int initialValue = department.INITIAL_STATE;
                    department.validateName();
                }
                break;
            case 0:
                if (view.getId() == R.id.edit_text_bank_name) {
                    AddCategoryActivity category = (AddCategoryActivity) host;

                    int initialValue = category.NO_ID;
                    category.validateName();
                }
                break;
            case 2:
                // Mode 2 sends price, name and id edits to their own validators; any other view id
                // does nothing.
                switch (view.getId()) {
                    case R.id.editprice:
                        AddSaleItemActivity item = (AddSaleItemActivity) host;
                        int initialValue = item.DEFAULT_MODE;
                        item.validatePrice();
                        break;
                    case R.id.editName:
                        AddSaleItemActivity item2 = (AddSaleItemActivity) host;
                        int initialValue1 = item2.DEFAULT_MODE;
                        item2.validateName();
                        break;
                    case R.id.editId:
                        AddSaleItemActivity item3 = (AddSaleItemActivity) host;
                        int initialValue2 = item3.DEFAULT_MODE;
                        item3.validateId();
                        break;
                }
                break;
            default:
                // Mode 3 and any unknown mode land here and assume an AddTaxActivity host.
                switch (view.getId()) {

                    case R.id.create_tax_name_input:
                        AddTaxActivity activity = (AddTaxActivity) host;
                        int initialValue = activity.NO_ID;
                        activity.validateName();
                        break;
                    case R.id.create_tax_rate_input:

                        AddTaxActivity tax0 = (AddTaxActivity) host;
                        int initialValue0 = tax0.NO_ID;
                        tax0.validateRate();

                        // When base taxes are loaded and one is selected (index not -1),
                        // updateTotalRate works out the total from that base tax. Otherwise the
                        // typed rate alone becomes the total.
                        if (tax0.taxList.size() > 0 && tax0.selectedBaseTaxIndex != -1)
                            tax0.updateTotalRate((TaxResponseItem) tax0.taxList.get(tax0.selectedBaseTaxIndex));
                        else {
                            // Input that is not a number counts as 0.0.
                            try {
                                // Example: input " 7.5 " is trimmed and parsed to 7.5; empty or
                                // whitespace-only input gives 0.0 without parsing.
                                tax0.totalRate = !tax0.rateInput.getText().toString().trim().isEmpty()
                                        ? Double.parseDouble(tax0.rateInput.getText().toString().trim()) : 0.0;
                            } catch (NumberFormatException e) {
                                tax0.totalRate = 0.0;
                            }

                            // Double.toString formats the total, so 7.5 shows as "7.5%" and zero
                            // as "0.0%".
                            tax0.totalRateLabel.setText((new Double(tax0.totalRate)).toString() + "%");
                        }
                        break;
                    case R.id.create_tax_type_input: {

                        AddTaxActivity tax1 = (AddTaxActivity) host;
                        int initialValue1 = tax1.NO_ID;
                        tax1.validateType();
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Nothing runs before or during a change; validation sees only the finished Editable.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    public FieldTextWatcher(AddCategoryActivity activity, EditText text) {
        this(activity, text, 0);
    }

    public FieldTextWatcher(AddDepartmentActivity activity, EditText text) {
        this(activity, text, 1);
    }

    public FieldTextWatcher(AddSaleItemActivity activity, EditText text) {
        this(activity, text, 2);
    }

    public FieldTextWatcher(AddTaxActivity activity, EditText text) {
        this(activity, text, 3);
    }
}
