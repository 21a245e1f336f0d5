package net.gartelix.aim.emv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Hashtable;

import net.gartelix.mobilemerchantandroid.R;

/**
 * Reader firmware and configuration check. The device info of the connected reader (through
 * OtaUpdateHolder) is compared with the target versions in updateParams; the firmware, config and
 * "update all" buttons are enabled for what differs.
 */
public class OTAUpdateActivity extends ReaderBaseActivity implements View.OnClickListener {

    public final Handler handler = new Handler();
    public OtaUpdateHolder listener;
    public TextView statusText;
    public Button actionButton;
    public Button updateAllButton;
    public Button firmwareButton;
    public Button configButton;
    public Dialog dialog;
    public ProgressDialog progressDialog;
    /** true while a device-info request is for the version comparison */
    public boolean checking = false;
    public boolean firmwareAvailable = false;
    public boolean configAvailable = false;
    public Hashtable lastResults;
    /**
     * Both this and lastResults must be set before the status text changes.
     */
    public Hashtable updateParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota_update);
        listener = new OtaUpdateHolder(this);
        statusText = findViewById(R.id.ota_status);
        actionButton = findViewById(R.id.ota_check);
        updateAllButton = findViewById(R.id.ota_update_all);
        firmwareButton = findViewById(R.id.ota_update_firmware);
        configButton = findViewById(R.id.ota_update_config);
        actionButton.setOnClickListener(this);
        updateAllButton.setOnClickListener(this);
        firmwareButton.setOnClickListener(this);
        configButton.setOnClickListener(this);
        // The reader that the app has connected is asked through its controller, which reports to this screen.
        deviceController = EmvReaderService.connected ? n0.b0_2.P(this, listener) : null;
        // Both flags start false, so every update button starts disabled.
        updateButtons();
    }

    @Override
    public void onClick(View view) {
        // the update controller answers this screen
        o0.l_2.c.listener = listener;
        if (view == actionButton) {
            actionButton.setEnabled(false);
            // The check only sends a request and returns at once, so the button is enabled again
            // right away; the non-cancelable progress dialog blocks further taps.
            checkForUpdates();
            actionButton.setEnabled(true);
        } else if (view == firmwareButton) {
            // Firmware alone takes no parameters.
            o0.l_2.c.q(new Hashtable());
        } else {
            // the configuration, and with "update all" the firmware first
            Hashtable params = new Hashtable();
            // "true" only for update all; the config button sends "false".
            params.put("updateFirmware", String.valueOf(view == updateAllButton));
            o0.l_2.c.s(params);
        }
    }

    /**
     * Asks the update service for its target versions; OtaUpdateHolder then asks the reader for its
     * device info and compares the two.
     */
    public final void checkForUpdates() {
        if (deviceController == null) {
            showMessage("Error", "No device connected");
            return;
        }
        checking = true;
        showProgress("Checking for updates ...");
        o0.l_2.c.getTargetVersion();
    }

    /**
     * Enables each update button only for an available update.
     */
    public final void updateButtons() {
        firmwareButton.setEnabled(firmwareAvailable);
        configButton.setEnabled(configAvailable);
        updateAllButton.setEnabled(firmwareAvailable || configAvailable);
        if (lastResults != null && updateParams != null) {
            // The status changes only once both the device info and the target versions are known.
            statusText.setText(firmwareAvailable || configAvailable ? "Updates available" : "Reader is up to date");
        }
    }

    public final void showProgress(String message) {
        // The previous progress dialog is dismissed so only one is ever showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public final void showMessage(String title, String message) {
        // A finishing screen shows no dialog, whose window would outlive it.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show();
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed so their windows are not leaked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
