package net.gartelix.mobilemerchantandroid.priravio.activities;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import app.activity.ReaderBaseActivity;
import app.activity.ResponseCallback;

import cache.DataCache;

import config.ApiConfig;

import app.callbacks.AppController;

import env.Environment2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.priravio.callbacks.CategoryDuplicateDialogListener;
import app.priravio.callbacks.CategoryItemClickListener;
import app.priravio.callbacks.FieldTextWatcher;
import app.ui.adapters.ListItemAdapter;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.AddCategoryRequest;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

/**
 * Adds a category under a department, or edits one when opened with KEY_INTENT_EXTRA_CAT_EDIT and
 * the category under KEY_INTENT_EXTRA_CAT_TO_EDIT. The department is required; the tax is
 * optional and follows the department's tax until one is picked. ResponseCallback kind 1 handles
 * the reply.
 */
public class AddCategoryActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int NO_ID = 0;
    public AddCategoryActivity activity;
    public EditText nameInput;
    public TextInputLayout nameLayout;
    public TextView departmentLabel;
    public TextView taxLabel;
    public Button saveButton;
    public Button cancelButton;
    public boolean editMode;
    public CategoryResponseItem editingCategory;
    public ApiService apiService;

    public final ArrayList departments = new ArrayList();
    public final ArrayList taxes = new ArrayList();
    public int departmentIndex = -1;
    public int taxIndex = -1;
    public long departmentId = NO_ID;
    public long taxId = NO_ID;
    public AlertDialog departmentDialog;
    public AlertDialog taxDialog;

    /** 101 shows the saving progress, 102 (sent by the response callback) hides it */
    public final ProgressMessageHandler handler = new ProgressMessageHandler(this, null);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!permissionsGranted || !AppController.initialized) {
            restartApplication();
            finish();
            return;
        }
        setContentView(R.layout.activity_add_category);
        activity = this;
        nameLayout = findViewById(R.id.category_name_layout);
        nameInput = findViewById(R.id.edit_text_bank_name);
        departmentLabel = findViewById(R.id.category_department_label);
        taxLabel = findViewById(R.id.category_tax_label);
        saveButton = findViewById(R.id.button_save);
        cancelButton = findViewById(R.id.button_cancel);
        nameInput.addTextChangedListener(new FieldTextWatcher(this, nameInput));
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        departmentLabel.setOnClickListener(this);
        taxLabel.setOnClickListener(this);

        if (DataCache.getInstance().departments != null) {
            departments.addAll(DataCache.getInstance().departments);
        }
        if (DataCache.getInstance().taxes != null) {
            taxes.addAll(DataCache.getInstance().taxes);
        }

        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("KEY_INTENT_EXTRA_CAT_EDIT", false);
        if (editMode) {
            initToolbarWithTitle("EDIT CATEGORY");
            editingCategory = (CategoryResponseItem) intent.getSerializableExtra("KEY_INTENT_EXTRA_CAT_TO_EDIT");
            if (editingCategory != null) {
                nameInput.setText(editingCategory.getName());
                departmentId = editingCategory.getDepartmentId();
                taxId = editingCategory.getTaxId();
            }
        } else {
            initToolbarWithTitle("ADD CATEGORY");
        }
        F().k0(R.drawable.ic_arrow_back);
        F().h0(true);

        departmentDialog = buildPicker("Select Department",
                new ListItemAdapter(this, R.layout.list_item, R.id.list_item_name, departments, 1), 1);
        taxDialog = buildPicker("Select Tax",
                new ListItemAdapter(this, R.layout.list_item, R.id.list_item_name, taxes, 2), 0);

        // Show the current choice of an edited category.
        for (int i = 0; i < departments.size(); i++) {
            DepartmentResponseItem department = (DepartmentResponseItem) departments.get(i);
            if (department.getId() == departmentId) {
                departmentIndex = i;
                departmentLabel.setText(department.getName());
            }
        }
        for (int i = 0; i < taxes.size(); i++) {
            TaxResponseItem tax = (TaxResponseItem) taxes.get(i);
            if (taxId != NO_ID && tax.getId() == taxId) {
                taxIndex = i;
                taxLabel.setText(tax.getName() + " (" + tax.getTotalRate() + "%)");
            }
        }

        apiService = (ApiService) ApiFactory.create(AppController.environment == Environment2.SANDBOX);
    }

    /**
     * A picker dialog over the list; mode 0 picks the tax, mode 1 the department.
     */
    private AlertDialog buildPicker(String title, android.widget.ListAdapter adapter, int mode) {
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new CategoryItemClickListener(this, list, mode));
        return new AlertDialog.Builder(this).setTitle(title).setView(list).create();
    }

    /**
     * Reached after the session-expired dialog closed this screen: back to the login flow.
     */
    public final void afterFinish() {
        restartApplication();
    }

    public final void focusInput(EditText view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Same rules as the tax name: not empty, the allowed characters only, at most 64 characters.
     */
    public final boolean validateName() {
        String namePattern = "^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+©®™‘]*$";
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameLayout.l("Category name can not be Empty!");
            focusInput(nameInput);
            return false;
        } else if (!name.matches(namePattern)) {
            nameLayout.l(getResources().getString(R.string.msg_invalid_string));
            focusInput(nameInput);
            return false;
        } else if (name.length() > 64) {
            nameLayout.l("Too large name");
            focusInput(nameInput);
            return false;
        }
        nameLayout.m(false);
        return true;
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_cancel) {
            finish();
            return;
        }
        if (viewId == R.id.category_department_label) {
            if (departments.isEmpty()) {
                Toast.makeText(activity, "No Departments Available", Toast.LENGTH_SHORT).show();
            } else {
                departmentDialog.show();
            }
            return;
        }
        if (viewId == R.id.category_tax_label) {
            if (taxes.isEmpty()) {
                Toast.makeText(activity, "No Tax Types Available", Toast.LENGTH_SHORT).show();
            } else {
                taxDialog.show();
            }
            return;
        }
        if (viewId != R.id.button_save) {
            return;
        }
        if (!validateName()) {
            Toast.makeText(activity, "Invalid Category Name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (departmentId == NO_ID) {
            Toast.makeText(activity, "Please select a department", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = nameInput.getText().toString().trim();
        // Another category (the edited one excepted) with the same name is refused.
        if (DataCache.getInstance().categories != null) {
            for (Object entry : DataCache.getInstance().categories) {
                CategoryResponseItem category = (CategoryResponseItem) entry;
                if (editMode && editingCategory != null && category.getId() == editingCategory.getId()) {
                    continue;
                }
                if (name.equalsIgnoreCase(category.getName())) {
                    new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Category with same name already exists, Please use different name")
                            .setPositiveButton("Ok", new CategoryDuplicateDialogListener(this, 1))
                            .setCancelable(false)
                            .show();
                    return;
                }
            }
        }

        handler.showProgress(editMode ? "Updating category, please wait..." : "Adding category, please wait...");
        AddCategoryRequest request = new AddCategoryRequest();
        request.setName(name);
        request.setDisplayName(name);
        request.setDepartmentId(departmentId);
        // Without a picked tax the category takes its department's tax.
        long categoryTax = taxId;
        if (categoryTax == NO_ID && departmentIndex != -1) {
            categoryTax = ((DepartmentResponseItem) departments.get(departmentIndex)).getTaxId();
        }
        request.setTaxId(categoryTax);
        if (editingCategory != null) {
            request.setDescription(editingCategory.getDescription());
            request.setImageData(editingCategory.getImageData());
        }
        (editMode && editingCategory != null
                ? apiService.updateCategory(ApiConfig.getAccessToken(),
                        AppController.skuConfig.accountId, departmentId, editingCategory.getId(), request)
                : apiService.createCategory(ApiConfig.getAccessToken(),
                        AppController.skuConfig.accountId, departmentId, request))
                .enqueue(new ResponseCallback(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // a progress dialog still showing (as on a rotation) would leak this screen's window
        handler.dismissProgress();
        super.onDestroy();
    }
}
