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
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import app.priravio.callbacks.DepartmentDuplicateDialogListener;
import app.priravio.callbacks.FieldTextWatcher;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.AddDeptRequest;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;

/**
 * Adds a department to the store, or renames one when opened with KEY_INTENT_EXTRA_DEPT_EDIT and
 * the department under KEY_INTENT_EXTRA_DEPT_TO_EDIT. ResponseCallback kind 2 handles the reply.
 */
public class AddDepartmentActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int INITIAL_STATE = 0;
    public AddDepartmentActivity activity;
    public EditText nameInput;
    public TextInputLayout nameLayout;
    public Button saveButton;
    public Button cancelButton;
    public boolean editMode;
    public DepartmentResponseItem editingDepartment;
    public ApiService apiService;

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
        setContentView(R.layout.activity_add_department);
        activity = this;
        nameLayout = findViewById(R.id.department_name_layout);
        nameInput = findViewById(R.id.edit_text_bank_name);
        saveButton = findViewById(R.id.button_save);
        cancelButton = findViewById(R.id.button_cancel);
        nameInput.addTextChangedListener(new FieldTextWatcher(this, nameInput));
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("KEY_INTENT_EXTRA_DEPT_EDIT", false);
        if (editMode) {
            initToolbarWithTitle("EDIT DEPARTMENT");
            editingDepartment = (DepartmentResponseItem) intent.getSerializableExtra("KEY_INTENT_EXTRA_DEPT_TO_EDIT");
            if (editingDepartment != null) {
                nameInput.setText(editingDepartment.getName());
            }
        } else {
            initToolbarWithTitle("ADD DEPARTMENT");
        }
        F().k0(R.drawable.ic_arrow_back);
        F().h0(true);

        apiService = (ApiService) ApiFactory.create(AppController.environment == Environment2.SANDBOX);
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
            nameLayout.l("Department name can not be Empty!");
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
        if (viewId != R.id.button_save) {
            return;
        }
        if (!validateName()) {
            Toast.makeText(activity, "Invalid Department Name", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = nameInput.getText().toString().trim();
        // Another department (the edited one excepted) with the same name is refused.
        if (DataCache.getInstance().departments != null) {
            for (Object entry : DataCache.getInstance().departments) {
                DepartmentResponseItem department = (DepartmentResponseItem) entry;
                if (editMode && editingDepartment != null && department.getId() == editingDepartment.getId()) {
                    continue;
                }
                if (name.equalsIgnoreCase(department.getName())) {
                    new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Department with same name already exists, Please use different name")
                            .setPositiveButton("Ok", new DepartmentDuplicateDialogListener(this, 1))
                            .setCancelable(false)
                            .show();
                    return;
                }
            }
        }

        handler.showProgress(editMode ? "Updating department, please wait..." : "Adding department, please wait...");
        AddDeptRequest request = new AddDeptRequest();
        request.setName(name);
        request.setDisplayName(name);
        if (editingDepartment != null) {
            request.setTaxId(editingDepartment.getTaxId());
        }
        (editMode && editingDepartment != null
                ? apiService.updateDepartment(ApiConfig.getAccessToken(),
                        AppController.skuConfig.accountId, editingDepartment.getId(), request)
                : apiService.createDepartment(ApiConfig.getAccessToken(),
                        AppController.skuConfig.accountId, request))
                .enqueue(new ResponseCallback(this, 2));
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
