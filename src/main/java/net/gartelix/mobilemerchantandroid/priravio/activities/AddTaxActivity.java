/*
 * Screen for adding or editing a tax type, with three text fields (type, name, rate), an optional
 * base tax picked from a dialog list built from the cached taxes, and a running total rate.
 * onCreate wires the views, fills the fields from a parcelable in the intent when in edit mode,
 * and builds the picker. onClick's save path runs validateType, validateName and validateRate in
 * that order, rejects a type or name already used by another cached tax, then sends an
 * AddTaxRequest through createTax or updateTax. taxList, selectedBaseTaxIndex and totalRate are
 * shared by the picker setup and the save path.
 */
package net.gartelix.mobilemerchantandroid.priravio.activities;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import app.activity.ReaderBaseActivity;
import app.activity.ResponseCallback;

import cache.DataCache;

import config.ApiConfig;

import app.callbacks.AppController;

import dialogs.DialogUtils;

import env.Environment2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.adapters.ListItemAdapter;

import com.google.android.material.textfield.TextInputLayout;

import app.priravio.callbacks.AddTaxDialogClickListener;
import app.priravio.callbacks.FieldTextWatcher;

import app.adapter.ListClickListener;
import app.adapter.UiMessageHandler;

import util.MessageUtils;

import java.util.ArrayList;
import java.util.Iterator;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.AddTaxRequest;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

/**
 * Handles clicks for the save button, the cancel button and the base-tax picker view, all routed
 * through onClick by view id.
 */
public class AddTaxActivity extends ReaderBaseActivity implements android.view.View.OnClickListener {

    /**
     * Id value that findTaxIndexById treats as "no tax", returning -1 without scanning the list.
     */
    public static final int NO_ID = 0;
    public EditText rateInput;
    public EditText nameInput;
    public EditText typeInput;
    public Button saveButton;
    public Button cancelButton;
    /**
     * Read once from the intent in onCreate; decides the toolbar title, whether fields are
     * pre-filled, which wait message is sent and whether save calls updateTax or createTax.
     */
    public boolean isEditMode;
    public RelativeLayout noTaxTypesView;
    public TextView baseTaxLabel;
    public TextInputLayout typeLayout;
    public ApiService apiService;
    public ProgressDialog progressDialog;
    public TextInputLayout nameLayout;
    public AddTaxActivity activity = null;
    public TextView totalRateLabel;
    /**
     * Value last computed by updateTotalRate and sent as the request's total rate; it stays 0.0 if
     * updateTotalRate has not run.
     */
    public double totalRate;
    /**
     * Picker contents: the cached taxes, filtered to the allowed base taxes in edit mode, with a
     * placeholder item inserted at position 0, so picker positions and indexes into this list
     * match.
     */
    public final ArrayList<TaxResponseItem> taxList = new ArrayList<>();
    /**
     * Position in taxList of the chosen base tax; -1 means none is chosen, and save then sends an
     * empty base tax id.
     */
    public int selectedBaseTaxIndex = -1;
    /**
     * Id sent to updateTax; set only when an edited tax arrives in the intent.
     */
    public long editTaxId;
    public TaxResponseItem editingTax = null;
    /**
     * Built only when the cache holds taxes; it stays null otherwise, and clicking the picker view
     * then shows a toast instead.
     */
    public app.adapter.DialogBuilder taxPickerDialog;
    public ListItemAdapter taxAdapter;

    /**
     * Linear scan of taxList that counts positions as it goes, e.g. with [placeholder, tax id 7,
     * tax id 9] and id 9 the counter reaches 2 and 2 is returned; no match gives -1.
     */
    public final int findTaxIndexById(long id) {
        int index = -1;
        if (id == NO_ID)
            return -1;

        for (TaxResponseItem tax : taxList) {
            index++;
            if (tax.getId() == id) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Receives the message with what = 101 that the save path sends, carrying the wait text in its
     * bundle.
     */
    public final UiMessageHandler handler = new UiMessageHandler(18, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permissions, or if the app controller is not initialized, the screen is closed
        // right away and no views are set up.
        if (permissionsGranted) {
            AppController.getInstance();
            if (!AppController.initialized) {
                handleAppNotInitialized();
                finish();
                return;
            }
            setContentView(R.layout.activity_create_tax);

            boolean useSandbox;
            activity = this;
            typeLayout = findViewById(R.id.create_tax_type_layout);

            typeInput = findViewById(R.id.create_tax_type_input);
            noTaxTypesView = findViewById(R.id.tax_picker_empty_view);
            baseTaxLabel = findViewById(R.id.tax_base_type_label);
            nameLayout = findViewById(R.id.create_tax_name_layout);
            nameInput = findViewById(R.id.create_tax_name_input);
            TextInputLayout rateLayout = findViewById(R.id.create_tax_rate_layout);

            rateInput = findViewById(R.id.create_tax_rate_input);
            totalRateLabel = findViewById(R.id.tax_rate_label);
            saveButton = findViewById(R.id.button_save);
            cancelButton = findViewById(R.id.button_cancel);

            // Each input field gets its own watcher bound to this activity and that field.
            typeInput.addTextChangedListener(
                    new FieldTextWatcher(this, typeInput));

            nameInput.addTextChangedListener(
                    new FieldTextWatcher(this, nameInput));

            rateInput.addTextChangedListener(
                    new FieldTextWatcher(this, rateInput));


            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            noTaxTypesView.setOnClickListener(this);

            Intent taxIntent = getIntent();
            // Edit mode needs both this flag and a bundle holding the tax; if either the bundle or
            // the parcelable is missing, the fields stay empty but the screen still runs in edit
            // mode.
            isEditMode = taxIntent.getBooleanExtra("KEY_INTENT_EXTRA_TAX_EDIT", false);

            if (isEditMode) {
                initToolbarWithTitle("EDIT TAX TYPE");
                Bundle taxDetails = taxIntent.getBundleExtra("KEY_BUNDLE_EDIT_TAX");
                if (taxDetails != null) {
                    editingTax = taxDetails.getParcelable("KEY_INTENT_EXTRA_TAX_TO_EDIT");

                    if (editingTax != null) {
                        typeInput.setText(editingTax.getName());
                        nameInput.setText(editingTax.getDisplayName());
                        // The rate is shown through Double.toString, so a stored rate of 5 appears
                        // as "5.0".
                        rateInput.setText(Double.valueOf(editingTax.getRate()).toString());

                        editTaxId = editingTax.getId();
                    }
                }
            } else {
                initToolbarWithTitle("ADD TAX TYPE");
            }

            final j1.d_2 actionBar =
                    F();
            actionBar.k0(R.drawable.ic_arrow_back);
            actionBar.h0(true);

            // Only the SANDBOX environment selects the sandbox API service; every other
            // environment uses the regular one.
            if(AppController.environment == Environment2.SANDBOX){
                useSandbox = true;
            }else{
                useSandbox = false;
            }
            this.apiService = (ApiService) ApiFactory.create(useSandbox);

            // Build the base tax picker from the cached taxes
            if (DataCache.getInstance().taxes != null && DataCache.getInstance().taxes.size() > 0) {
                // Works on a copy in taxList, so the filtering below removes items from this
                // screen's list and not from the cache.
                taxList.addAll(DataCache.getInstance().taxes);
                View view = getLayoutInflater().inflate(R.layout.list_item_picker, null);
                androidx.fragment.app.l_2 taxPickerDialogBuilder =
                        new androidx.fragment.app.l_2(currentActivity);
                taxPickerDialogBuilder.g(view);

                ListView taxPickerList = view.findViewById(R.id.list_item_picker_list_view);
                TextView title = view.findViewById(R.id.list_item_picker_title);
                title.setText("Select Tax");

                long value = 0;
                ArrayList<Long> availableBaseTaxIds = null;
                if (editingTax != null) {
                    value = editingTax.getBaseTaxId();
                    availableBaseTaxIds = editingTax.getAvailableBaseTaxIds();
                    // In edit mode, a tax with no allowed base tax ids gets an empty picker apart
                    // from the placeholder added below.
                    if (availableBaseTaxIds == null || availableBaseTaxIds.size() == 0) {
                        taxList.clear();
                    }

                    // Keep only the taxes that are allowed as base taxes.
                    Iterator<TaxResponseItem> it = taxList.iterator();
                    while (it.hasNext()) {
                        TaxResponseItem tax = it.next();
                        // Keeps only taxes whose id is in the allowed list, e.g. allowed ids [7]
                        // and cached ids 7 and 9 leave only tax 7.
                        if (availableBaseTaxIds != null
                                && !availableBaseTaxIds.contains(tax.getId())) {
                            it.remove();
                        }
                    }
                }

                // Add the dummy Base Tax item at the beginning of the list.
                TaxResponseItem baseTaxDummy = new TaxResponseItem();
                baseTaxDummy.setName("Base Tax (Optional)");
                baseTaxDummy.setRate (0.0);
                baseTaxDummy.setTotalRate (0.0);

                // Inserted after filtering so the placeholder is never removed; it also shifts
                // every real tax up by one position.
                taxList.add(0, baseTaxDummy);

                taxAdapter =
                        new ListItemAdapter(this, R.layout.list_item,
                                R.id.list_item_name, taxList, 2);
                taxPickerList.setAdapter(taxAdapter);

                taxPickerList.setOnItemClickListener(new ListClickListener(this,
                        7, taxPickerList));

                if (editingTax != null) {
                    // Looked up after the placeholder is added, so the index matches the picker
                    // rows; a base tax that was filtered out, or a base id of 0, leaves the index
                    // at -1 and the label unchanged.
                    selectedBaseTaxIndex = findTaxIndexById(editingTax.getBaseTaxId());
                    if (selectedBaseTaxIndex != -1) {
                        TaxResponseItem selectedTax = taxList.get(selectedBaseTaxIndex);
                        baseTaxLabel.setText(selectedTax.getName() +
                                " (" + selectedTax.getTotalRate() + "%)");
                        // Initial total, e.g. a base tax with total rate 5.0 and a pre-filled rate
                        // of 2.0 gives 7.0.
                        updateTotalRate(selectedTax);

                        taxPickerList.setSelection(findTaxIndexById(editingTax.getBaseTaxId()));
                    }
                }

                // The dialog is created here but shown only from onClick when the picker view is
                // tapped.
                taxPickerDialog = taxPickerDialogBuilder.a();
            } else {
                baseTaxLabel.setText("No Tax Available");
            }
        } else {
            handleAppNotInitialized();
            finish();
        }
    }

    /**
     * Total rate = the base tax's total rate plus the typed rate, e.g. a base of 5.0 and input
     * "2.5" give 7.5. An empty input, or input that isn't a number, contributes 0.
     */
    public final void updateTotalRate(TaxResponseItem selectedTax) {
        totalRate = selectedTax.getTotalRate();
        if (!rateInput.getText().toString().trim().isEmpty()) {
            try {
                totalRate += Double.parseDouble(rateInput.getText().toString().trim());
            } catch (NumberFormatException e) {
            }
        }
        // Shown with a percent sign, e.g. 7.5 becomes "7.5%".
        totalRateLabel.setText(new Double(totalRate).toString() + "%");
    }

    public final void focusAndShowKeyboard(EditText view) {
        // The keyboard mode is changed only if the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns false only for empty input; any other input is cut down in place and accepted.
     * Digits are not checked here.
     */
    public final boolean validateRate() {
        String rateStr = rateInput.getText().toString();
        boolean decimalPointStored = false;
        int leadingDigitCount = 0;
        int decimalDigitCount = 0;
        String validRateStr = "";

        if (rateStr.isEmpty()) {
            return false;
        }

        String paddedRateStr = rateStr;
        // A leading point is prefixed with 0, so ".5" becomes "0.5"; that differs from the typed
        // text, so the field is rewritten.
        if (rateStr.charAt(0) == '.') {
            paddedRateStr = '0' + rateStr;
        }

        // Keep at most two digits before the decimal point and three after it.
        int length = paddedRateStr.length();
        // Stops at the first character that exceeds a limit, dropping the rest, e.g. "123.4"
        // becomes "12" and "5.12345" becomes "5.123".
        for (int i = 0; i < length; i++) {
            char ch = paddedRateStr.charAt(i);
            if (ch == '.' || decimalPointStored) {
                if (ch == '.') {
                    decimalPointStored = true;
                } else {
                    if (++decimalDigitCount > 3) {
                        break;
                    }
                }
            } else {
                if (++leadingDigitCount > 2) {
                    break;
                }
            }
            validRateStr += ch;
        }
        // The field is rewritten only when something was trimmed or padded, and the cursor is
        // moved to the end of the new text.
        if (!validRateStr.equals(rateStr)) {
            rateInput.setText(validRateStr);

            int len = rateInput.getText().length();
            rateInput.setSelection(len);
        }
        return true;
    }

    /**
     * Checks the trimmed name in order: not empty, only the allowed characters, then at most 64
     * characters. The first failure passes its message to the layout, focuses the field and
     * returns false.
     */
    public final boolean validateName() {
        String typeNamePattern = "^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+©®™‘]*$";
        String taxName = nameInput.getText().toString().trim();
        if (taxName.isEmpty()) {
            nameLayout.l("Tax name can not be Empty!");
            focusAndShowKeyboard(nameInput);
            return false;
        } else if (!taxName.matches(typeNamePattern)) {
            nameLayout.l(getResources().getString(R.string.msg_invalid_string));
            focusAndShowKeyboard(nameInput);
            return false;
        } else if (taxName.length() > 64) {
            nameLayout.l("Too large name");
            focusAndShowKeyboard(nameInput);
            return false;
        }
        // Reached only when all three checks pass.
        nameLayout.m(false);
        return true;
    }

    /**
     * Same three checks as validateName, applied to the type field with its own messages.
     */
    public final boolean validateType() {
        String typeNamePattern = "^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+©®™‘]*$";
        String taxType = typeInput.getText().toString().trim();
        if (taxType.isEmpty()) {
            typeLayout.l(getResources().getString(R.string.msg_tax_type_required));
            focusAndShowKeyboard(typeInput);
            return false;
        } else if (!taxType.matches(typeNamePattern)) {
            typeLayout.l(getResources().getString(R.string.msg_invalid_string));
            focusAndShowKeyboard(typeInput);
            return false;
        } else if (taxType.length() > 64) {
            typeLayout.l("Max length is 64");
            focusAndShowKeyboard(typeInput);
            return false;
        }
        typeLayout.m(false);
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {

            case R.id.button_save:
                // Each check runs only if the one before it passed, so at most one toast is shown
                // and later fields are not rewritten or flagged.
                if (!validateType()) {
                    Toast.makeText(activity, "Invalid Tax Type", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!validateName()) {
                    Toast.makeText(activity, "Invalid Tax Name", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!validateRate()) {
                    Toast.makeText(activity, "Invalid Tax Rate", Toast.LENGTH_SHORT).show();
                    return;
                }

                // check for duplicate tax entry
                boolean isUnique = true;
                // Compares the trimmed type and name against every cached tax. Both checks run for
                // every tax, so both fields can be flagged in one pass. When the cache is empty,
                // no duplicate check is made.
                if (DataCache.getInstance().taxes != null && DataCache.getInstance().taxes.size() > 0) {
                    String taxType = typeInput.getText().toString().trim();
                    String taxName = nameInput.getText().toString().trim();
                    for (TaxResponseItem tax : DataCache.getInstance().taxes) {
                        // In edit mode the tax being edited is skipped, so saving it unchanged is
                        // not reported as a duplicate of itself.
                        if (isEditMode && tax.getId() == editingTax.getId()) {
                            continue;
                        }
                        if (taxType.equals(tax.getName())) {
                            typeLayout.l("Duplicate Type");
                            isUnique = false;
                        }

                        if (taxName.equals(tax.getDisplayName())) {
                            nameLayout.l("Duplicate Name");
                            isUnique = false;
                        }
                    }

                    if (!isUnique) {
                        DialogUtils.showAlertDialog(this, "Error",
                                "Tax Type with same name already exists, " +
                                        "Please use different name", "Ok", new AddTaxDialogClickListener(this, 1));

                        return;
                    }
                }

                // The two branches differ only in the wait text sent to the handler.
                if (isEditMode) {
                    String messageData = getResources().getString(R.string.msg_updating_tax_wait);
                    Message msg = new Message();
                    msg.what = 101;
                    MessageUtils.putBundleString("KEY_BUNDLE_DATA_MSG", messageData, msg);
                    handler.sendMessage(msg);
                } else {
                    String messageData = getResources().getString(R.string.msg_adding_tax_wait);
                    Message msg = new Message();
                    msg.what = 101;
                    MessageUtils.putBundleString("KEY_BUNDLE_DATA_MSG", messageData, msg);
                    handler.sendMessage(msg);
                }

                AddTaxRequest addTaxRequest = new AddTaxRequest();
                addTaxRequest.setDisplayName(nameInput.getText().toString().trim());
                addTaxRequest.setName(typeInput.getText().toString().trim());
                // The rate is sent as the text in the field, which validateRate may already have
                // shortened.
                addTaxRequest.setRate(rateInput.getText().toString().trim());
                addTaxRequest.setTotalRate(new Double(totalRate).toString());

                // -1 sends an empty id; any other index sends the id of the taxList item at that
                // position.
                String baseTaxId = selectedBaseTaxIndex == -1 ? ""
                        : new Long(taxList.get(selectedBaseTaxIndex).getId()).toString();
                addTaxRequest.setBaseTaxId(baseTaxId);

                (isEditMode
                        ? apiService.updateTax(ApiConfig.getAccessToken(),
                                AppController.skuConfig.accountId, editTaxId, addTaxRequest)
                        : apiService.createTax(ApiConfig.getAccessToken(),
                                AppController.skuConfig.accountId, addTaxRequest))
                        .enqueue(new ResponseCallback(this, 3));
                break;

            case R.id.button_cancel:
                finish();
                break;

            case R.id.tax_picker_empty_view:
                // An adapter count above zero is needed before showing the list; once the picker
                // is built it holds at least the placeholder.
                if (taxPickerDialog != null &&
                        (taxAdapter != null && taxAdapter.getCount() > 0)) {
                    taxPickerDialog.show();
                } else {
                    Toast.makeText(activity, "No Tax Types Available",
                            Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }
}
