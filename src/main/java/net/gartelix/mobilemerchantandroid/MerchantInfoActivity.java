/*
 * Shows the merchant's store address from SessionState and saves edits back. onCreate fills the
 * fields from session.merchant.order, and onStop copies them back and calls saveMerchant, but only
 * when changed is true. The country field is neither filled from the order nor copied back.
 * fieldWatcher is attached to every field before they are filled, and changed is reset to false
 * right after filling.
 */
package net.gartelix.mobilemerchantandroid;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import app.activity.ReaderBaseActivity;
import app.adapter.ActionClickListener;
import actionbar.ActionBarHelper;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.cart.CartState;
import watcher.FieldTextWatcher;
import base.LineItemStore;

public class MerchantInfoActivity extends ReaderBaseActivity {

    public SessionState session;
    public EditText storeNameField;
    public EditText streetField;
    public EditText cityField;
    public EditText phoneField;
    public EditText stateField;
    public EditText zipField;
    public EditText countryField;
    /**
     * Reset to false at the end of setup in onCreate; onStop writes the fields back only when it
     * is true.
     */
    public boolean changed = false;
    public Button saveButton;
    public final ActionClickListener saveClickListener = new ActionClickListener(14, this);
    public final FieldTextWatcher fieldWatcher = new FieldTextWatcher(4, this);

    public MerchantInfoActivity() {
    }

    /**
     * Country is not filled here; countryField keeps whatever the layout holds.
     */
    public final void populateFields() {
        // Reads from session.merchant.order, the same object that onStop writes to, so saved edits
        // show up here the next time the screen is created.
        LineItemStore merchantinfo = session.merchant.order;
        storeNameField.setText(merchantinfo.storeName);
        streetField.setText(merchantinfo.street);
        cityField.setText((String) merchantinfo.city);
        phoneField.setText((String) merchantinfo.phone);
        stateField.setText((String) merchantinfo.state);
        zipField.setText((String) merchantinfo.zip);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both permissionsGranted and an initialized AppController are required; otherwise the app
        // restarts and this screen finishes before a layout is set.
        if(permissionsGranted && AppController.getInstance().initialized) {
            session = SessionState.getInstance();
            setContentView(R.layout.activity_merchant_info);
            saveButton = findViewById(R.id.merchant_info_save_button);
            storeNameField = findViewById(R.id.merchant_store_name_field);
            streetField = findViewById(R.id.merchant_street_field);
            cityField = findViewById(R.id.merchant_city_field);
            phoneField = findViewById(R.id.merchant_phone_field);
            stateField = findViewById(R.id.merchant_state_field);
            zipField = findViewById(R.id.merchant_zip_field);
            countryField = findViewById(R.id.merchant_country_field);
            storeNameField.addTextChangedListener(fieldWatcher);
            streetField.addTextChangedListener(fieldWatcher);
            cityField.addTextChangedListener(fieldWatcher);
            phoneField.addTextChangedListener(fieldWatcher);
            stateField.addTextChangedListener(fieldWatcher);
            zipField.addTextChangedListener(fieldWatcher);
            countryField.addTextChangedListener(fieldWatcher);
            // A second watcher on the phone field, alongside fieldWatcher, formats the number as
            // it is typed.
            phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            saveButton.setOnClickListener(saveClickListener);
            initToolbar();
            storeNameField.setTypeface(SessionState.getInstance().regularFont);
            streetField.setTypeface(SessionState.getInstance().regularFont);
            cityField.setTypeface(SessionState.getInstance().regularFont);
            phoneField.setTypeface(SessionState.getInstance().regularFont);
            stateField.setTypeface(SessionState.getInstance().regularFont);
            zipField.setTypeface(SessionState.getInstance().regularFont);
            countryField.setTypeface(SessionState.getInstance().regularFont);
            // populateFields runs with the watchers already attached, so its setText calls reach
            // fieldWatcher; changed is cleared on the next line.
            populateFields();
            changed = false;
            ActionBarHelper actionbar = getActionBarHelper();
            actionbar.setNavigationIcon(R.drawable.ic_back_arrow);
            actionbar.setDisplayHomeAsUp(true);
            return;
        } else {
            restartApplication();
            finish();
            return;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem) {
        // Every item is reported as handled, but only home does anything, by going back.
        if(menuitem.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Edits are written back whenever the screen stops with changed set, whether or not the
        // save button was used.
        if(changed) {
            CartState cartstate = session.merchant;
            cartstate.order.street = streetField.getText().toString();
            cartstate.order.city = cityField.getText().toString();
            cartstate.order.storeName = storeNameField.getText().toString();
            cartstate.order.zip = zipField.getText().toString();
            cartstate.order.phone = phoneField.getText().toString();
            cartstate.order.state = stateField.getText().toString();
            AppController.getInstance();
            // The merchant name comes from the authenticated login id, so
            // AppController.merchantAuth and its credentials must be set whenever the screen stops
            // with edits.
            cartstate.setName(AppController.merchantAuth.credentials.loginId);
            // saveMerchant is called after all six fields and the name are copied, so the saved
            // record includes all of them.
            session.saveMerchant();
            return;
        } else {
            return;
        }
    }
}
