/*
 * Settings screen that binds switches, rows and a device-info panel to the shared SessionState
 * settings and to the card reader. onCreate looks up every view, attaches one shared switch
 * listener and one shared click listener, and seeds each control from stored settings and
 * preferences while initializing is true. It then shows cached reader details or queries the
 * reader through EmvReaderService. Reader dialog results arrive in handleReaderResult and tax
 * edits in onTaxChanged; settings are saved on each tax change and again in onStop. When the
 * WALK_THROUGH extra is false, back navigation is swallowed and the skip button is shown instead.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.math.BigDecimal;

import a0.b_2;
import app.activity.ReaderBaseActivity;
import app.activity.SettingsCheckedChangeListener;
import app.activity.SettingsMenuListener;
import app.adapter.ActionClickListener;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.dialogs.TaxDialogListener;
import drawer.DrawerStateCallback;
import env.Environment2;
import j1.d_2;
import k.n_2;
import net.gartelix.aim.emv.ConnectionType;
import net.gartelix.aim.emv.EmvReaderService;

public class SettingsActivity extends ReaderBaseActivity implements TaxDialogListener {
    /**
     * Request ids compared in handleReaderResult to choose the reaction to a finished reader
     * dialog; any other id is only passed to the superclass.
     */
    private static final int HANDLE_DIALOG_EMV = 222;
    private static final int HANDLE_DIALOG_COMPLETE = 224;
    private static final int HANDLE_DIALOG_UPDATE = 987;
    public ProgressBar spinner;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public SwitchCompat tipSwitch;
    /**
     * Despite its name, this switch is checked from settings.tipAdjustEnabled in onCreate, and it
     * is forced on together with that setting after the EMV dialog.
     */
    public SwitchCompat sandboxSwitch;
    public SwitchCompat checkUpdateSwitch;

    public LinearLayout termsRow;
    public LinearLayout helpRow;
    public LinearLayout aboutRow;
    public LinearLayout tipRow;
    public LinearLayout tipAdjustRow;

    public TextView percentText;
    public TextView percentLabel;
    public TextView statusText, statusLabel;

    public RelativeLayout updateRow;
    public RelativeLayout progressRow;
    public Button skipButton;

    public SwitchCompat bluetoothSwitch;
    public SwitchCompat emvSwitch;
    public SwitchCompat rememberSwitch;
    public SwitchCompat autoSwitch;
    public SwitchCompat tipAdjustSwitch;

    public TextView deviceInfoText;
    /**
     * Becomes true the first time showDeviceInfo fills deviceInfoText and is never reset here.
     */
    public boolean infoLoaded = false;

    /**
     * Last firmware and configuration versions passed to showDeviceInfo; either may be null, which
     * the panel shows as N/A.
     */
    public String firmwareVersion;
    public String configVersion;

    /**
     * Cleared when the WALK_THROUGH extra is false; while it is false, both onBackPressed and the
     * back key are swallowed.
     */
    public boolean allowBack = true;
    /**
     * Self reference used as the context for the reader connection and for the onStop intent.
     */
    public SettingsActivity activity;
    public SessionState paymentManager;
    /**
     * True only between the two assignments in onCreate that bracket the seeding of controls from
     * stored settings.
     */
    public boolean initializing;

    /**
     * One listener instance serves every switch, and one serves every clickable row and the skip
     * button; both are constructed with this activity.
     */
    public final SettingsCheckedChangeListener switchListener = new SettingsCheckedChangeListener(this, 1);
    public final ActionClickListener clickListener = new ActionClickListener(15, this);

    // region Dialog Handling
    @Override
    public final void handleReaderResult(int requestId, int resultCode) {
        // The listeners are detached before the switches are set so that these programmatic
        // changes do not reach switchListener, and they are reattached afterwards. EMV and
        // sandboxSwitch end up on, and tipAdjustEnabled becomes TRUE.
        if (requestId == HANDLE_DIALOG_EMV) {
            emvSwitch.setOnCheckedChangeListener(null);
            tipAdjustSwitch.setOnCheckedChangeListener(null);
            sandboxSwitch.setOnCheckedChangeListener(null);
            emvSwitch.setChecked(true);
            sandboxSwitch.setChecked(true);
            paymentManager.settings.tipAdjustEnabled = Boolean.TRUE;
            setControlsEnabled(true);
            emvSwitch.setOnCheckedChangeListener(switchListener);
            tipAdjustSwitch.setOnCheckedChangeListener(switchListener);
            sandboxSwitch.setOnCheckedChangeListener(switchListener);
        } else if (requestId == HANDLE_DIALOG_UPDATE) {
            // Only RESULT_OK restarts: the dialog is closed and this activity finished before the
            // restart, and any other result leaves the screen as it is.
            if (resultCode == Activity.RESULT_OK) {
                dismissDialog();
                finish();
                restartApplication();
            }
        } else if (requestId == HANDLE_DIALOG_COMPLETE) {
            dismissDialog();
        }

        // Every request id, whether handled above or not, is still passed on to the superclass.
        super.handleReaderResult(requestId, resultCode);
    }

    @Override
    public final void onTaxChanged(BigDecimal taxPercent) {
        // The label is read back from settings.taxPercent after setAmount rather than formatted
        // from the argument, and settings are persisted at once instead of waiting for onStop.
        paymentManager.setAmount(taxPercent);
        percentText.setText(paymentManager.settings.taxPercent.toString() + "%");
        paymentManager.saveSettings();
    }

    public final void setUpdateEnabled(boolean enabled) {
        // When updates are off, the progress row is hidden rather than just disabled; the label
        // colour mirrors the state, black when enabled and gray when not.
        progressRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        updateRow.setEnabled(enabled);
        if (enabled) {
            statusLabel.setTextColor(ContextCompat.getColor(this, R.color.AdvBlack));
        } else {
            statusLabel.setTextColor(ContextCompat.getColor(this, R.color.AdvGray));
        }
    }
    // endregion

    public final void refreshDeviceInfo(boolean update) {
        // Nothing happens, not even the spinner, unless isTipEnabled is true.
        if (!paymentManager.isTipEnabled()) return;

        spinner.setVisibility(View.VISIBLE);

        // The early display needs all three cached values; with update true the cache is skipped
        // and only the reader query runs.
        String fwVersion = SessionState.getInstance().prefs.getString("pref_ota_device_info_firmware", null);
        String configVersion = SessionState.getInstance().prefs.getString("pref_ota_device_info_config", null);
        String snno = SessionState.getInstance().prefs.getString("pref_ota_device_info_sno", null);

        // show the cached values while the reader is queried again
        if (!update && configVersion != null && fwVersion != null && snno != null) {
            showDeviceInfo(fwVersion, configVersion, snno);
        }
        // Connection type and sandbox flag are set before connect, so the session uses the stored
        // EMV configuration and the current environment; a new SettingsMenuListener is passed as
        // the callback.
        EmvReaderService.connectionType = SessionState.getInstance().getEmvConfig();
        boolean sandbox = AppController.environment == Environment2.SANDBOX;
        EmvReaderService.connect(activity, sandbox, new SettingsMenuListener(this));
    }

    public final void showDeviceInfo(String fw, String cfg, String snno) {
        firmwareVersion = fw;
        configVersion = cfg;

        // Builds a four-line text joined by the platform line separator, and any null value prints
        // as N/A, so a missing serial gives the line "Serial Number: N/A". The serial is displayed
        // but not kept in a field.
        String info = "Card Reader: Walker C2X";
        info += System.getProperty("line.separator");
        info += "Configuration Version: " + ((configVersion == null) ? "N/A" : configVersion);
        info += System.getProperty("line.separator");
        info += "Serial Number: " + ((snno == null) ? "N/A" : snno);
        info += System.getProperty("line.separator");
        info += "Firmware Version: " + ((firmwareVersion == null) ? "N/A" : firmwareVersion);

        deviceInfoText.setText(info);
        infoLoaded = true;

        // The update row is re-evaluated each time info is shown, so it follows the current
        // isTipEnabled.
        setUpdateEnabled(paymentManager.isTipEnabled());
    }

    /**
     * Disabling also unchecks tipAdjustSwitch, and enabling does not check it again, so a disable
     * then enable round trip leaves it off.
     */
    public final void setControlsEnabled(boolean enabled) {
        if (enabled) {
            statusText.setTextColor(Color.BLACK);
            tipAdjustRow.setEnabled(true);
            tipAdjustSwitch.setEnabled(true);
        } else {
            statusText.setTextColor(Color.GRAY);
            tipAdjustRow.setEnabled(false);
            tipAdjustSwitch.setChecked(false);
            tipAdjustSwitch.setEnabled(false);
        }
    }

    // region Platform
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without granted permissions or an initialized AppController, the activity closes and the
        // app restarts. Nothing below may run, because the fields would remain null.
        if (!permissionsGranted || !AppController.getInstance().initialized) {
            finish();
            restartApplication();
            return;
        }

        activity = this;
        setContentView(R.layout.settings);
        // The layout is shared with NewSettingsActivity: this screen shows its own rows instead.
        findViewById(R.id.settings_rows).setVisibility(View.GONE);
        findViewById(R.id.tip_settings_rows).setVisibility(View.VISIBLE);
        initToolbar();
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.nav_view);
        final d_2 actionBar = F();
        actionBar.h0(true);

        emvSwitch = findViewById(R.id.emvSwitch);
        tipSwitch = findViewById(R.id.enableSwitch);
        rememberSwitch = findViewById(R.id.rememberSwitch);
        autoSwitch = findViewById(R.id.autoTipSwitch);
        tipAdjustSwitch = findViewById(R.id.tipAdjustSwitch);
        sandboxSwitch = findViewById(R.id.sandboxSwitch);
        checkUpdateSwitch = findViewById(R.id.loginUpdateAppSwitch);

        bluetoothSwitch = findViewById(R.id.bluetoothSwitch);

        // Listeners are attached before the stored values are applied further down, so any
        // setChecked there that changes a switch reaches switchListener while initializing is
        // true.
        emvSwitch.setOnCheckedChangeListener(switchListener);
        rememberSwitch.setOnCheckedChangeListener(switchListener);
        autoSwitch.setOnCheckedChangeListener(switchListener);
        tipAdjustSwitch.setOnCheckedChangeListener(switchListener);
        sandboxSwitch.setOnCheckedChangeListener(switchListener);
        checkUpdateSwitch.setOnCheckedChangeListener(switchListener);

        bluetoothSwitch.setOnCheckedChangeListener(switchListener);

        tipAdjustRow = findViewById(R.id.settingsAdjustRow);
        tipSwitch.setOnCheckedChangeListener(switchListener);

        tipRow = findViewById(R.id.settingsTaxRow);
        percentText = findViewById(R.id.manualPercentText);
        percentLabel = findViewById(R.id.percentLabel);
        tipRow.setOnClickListener(clickListener);

        termsRow = findViewById(R.id.termsRow);
        termsRow.setOnClickListener(clickListener);
        helpRow = findViewById(R.id.helpRow);
        helpRow.setOnClickListener(clickListener);
        aboutRow = findViewById(R.id.aboutRow);
        aboutRow.setOnClickListener(clickListener);
        skipButton = findViewById(R.id.skipButton);
        skipButton.setOnClickListener(clickListener);

        statusText = findViewById(R.id.tipAdjustStatus);

        updateRow = findViewById(R.id.updateRow);
        statusLabel = findViewById(R.id.updateLabel);
        progressRow = findViewById(R.id.progressRow);
        updateRow.setOnClickListener(clickListener);
        progressRow.setOnClickListener(clickListener);


        // device information
        TextView header = findViewById(R.id.deviceHeader);
        deviceInfoText = findViewById(R.id.deviceInfoText);
        spinner = findViewById(R.id.activityIndicator);

        // Without extras or without the WALK_THROUGH key, allowBack keeps its default true and the
        // skip button stays hidden; only an explicit false shows it and blocks back.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            allowBack = extras.getBoolean("WALK_THROUGH", true);
            if (!allowBack) {
                skipButton.setVisibility(View.VISIBLE);
            } else {
                skipButton.setVisibility(View.GONE);
            }
        } else {
            skipButton.setVisibility(View.GONE);
        }

        paymentManager = SessionState.getInstance();
        initializing = true;

        // sandboxSwitch and the tip-adjust controls both follow settings.tipAdjustEnabled; when
        // that is false, setControlsEnabled also unchecks tipAdjustSwitch.
        boolean isTipAdjustEnabled = paymentManager.settings.tipAdjustEnabled;
        sandboxSwitch.setChecked(isTipAdjustEnabled);
        setControlsEnabled(isTipAdjustEnabled);

        emvSwitch.setChecked(paymentManager.settings.emvEnabled);
        rememberSwitch.setChecked(paymentManager.settings.rememberEnabled);
        autoSwitch.setChecked(paymentManager.isTipEnabled());

        ConnectionType type = paymentManager.getEmvConfig();
        // Bluetooth is shown on only for ConnectionType.BLUETOOTH; any other type, including null,
        // leaves it off.
        bluetoothSwitch.setChecked(type == ConnectionType.BLUETOOTH);

        // A missing preference counts as true, so the update check on login is on by default.
        checkUpdateSwitch.setChecked(paymentManager.prefs.getBoolean("pref_ota_update_check_on_login", true));

        tipSwitch.setChecked(paymentManager.settings.taxEnabled);
        // The tax row, its value and its label all follow taxEnabled; the value shows taxPercent
        // with a percent sign, so 8.25 becomes "8.25%".
        tipRow.setEnabled(paymentManager.settings.taxEnabled);
        percentText.setEnabled(paymentManager.settings.taxEnabled);
        percentText.setText(paymentManager.settings.taxPercent + "%");
        percentLabel.setEnabled(paymentManager.settings.taxEnabled);
        if (paymentManager.settings.taxEnabled) {
            percentText.setTextColor(Color.BLACK);
            percentLabel.setTextColor(Color.BLACK);
        } else {
            percentText.setTextColor(Color.GRAY);
            percentLabel.setTextColor(Color.GRAY);
        }

        setUpdateEnabled(paymentManager.isTipEnabled());
        initializing = false;

        drawerLayout = findViewById(R.id.drawerLayout);
        NavigationView menuView = findViewById(R.id.nav_view);
        actionBar.k0(R.drawable.ic_menu_white_24dp);
        actionBar.h0(true);
        drawerLayout.q(new DrawerStateCallback(this, 4));
        menuView.o = new SettingsMenuListener(this);
        // Despite its name, orientation holds the screen size class masked from screenLayout;
        // small and normal screens drop nav_about and larger ones drop nav_about_phone, so only
        // one of the two about entries stays.
        int orientation = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        n_2 menu = menuView.m;
        if (orientation == Configuration.SCREENLAYOUT_SIZE_SMALL || orientation == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            menu.removeItem(R.id.nav_about);
        } else {
            menu.removeItem(R.id.nav_about_phone);
        }

        ((TextView) findViewById(R.id.locationLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.batteryLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.tipAdjustStatus)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.adjustLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.adjustInfo)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.settingsLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.taxLabel)).setTypeface(SessionState.getInstance().regularFont);
        percentLabel.setTypeface(SessionState.getInstance().regularFont);
        percentText.setTypeface(SessionState.getInstance().condensedFont);
        ((TextView) findViewById(R.id.onOffLabel)).setTypeface(SessionState.getInstance().regularFont);
        // Looked up again by the same id used earlier, so statusText still refers to the same
        // view.
        statusText = findViewById(R.id.tipAdjustStatus);
        statusText.setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.termsLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.taxInfoLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.adjustLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.systemInfoLabel)).setTypeface(SessionState.getInstance().semiBoldFont);
        skipButton.setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.autoTipLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.updateLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.deviceHeader)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.updateInfoLabel)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.deviceInfoText)).setTypeface(SessionState.getInstance().regularFont);
        ((TextView) findViewById(R.id.aboutLabel)).setTypeface(SessionState.getInstance().regularFont);

        // These run after initializing is reset to false. They reapply the stored values, so the
        // switches keep their state and switchListener is not notified.
        tipSwitch.setChecked(paymentManager.settings.taxEnabled);
        sandboxSwitch.setChecked(paymentManager.settings.tipAdjustEnabled);

        // Here the reader is queried only when both firmware and config are missing; if either is
        // cached, the panel is filled from preferences with any gaps shown as N/A. The serial
        // number is not part of this check, unlike the all-three test in refreshDeviceInfo.
        String fwVersion = SessionState.getInstance().prefs.getString("pref_ota_device_info_firmware", null);
        String configVersion = SessionState.getInstance().prefs.getString("pref_ota_device_info_config", null);
        String snno = SessionState.getInstance().prefs.getString("pref_ota_device_info_sno", null);
        if (fwVersion == null && configVersion == null) {
            refreshDeviceInfo(false);
        } else {
            showDeviceInfo(fwVersion, configVersion, snno);
        }

        getIntent().getStringExtra("KEY_SCREEN_SOURCE");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 1101 and RESULT_OK the reader is queried with update true, so the
        // cached values are not shown first.
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            refreshDeviceInfo(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Marks the drawer entry at index 2 as checked each time the screen returns to the
        // foreground.
        MenuItem item = navigationView.m.getItem(2);
        item.setChecked(true);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Settings are saved whenever the screen stops, and then an intent with action
        // ACTION_ENABLE_EMV_TOGGLE is handed to b_2 for this activity.
        paymentManager.saveSettings();

        Intent intent = new Intent("ACTION_ENABLE_EMV_TOGGLE");
        b_2.a(activity).c(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.p();
        }
        // true is returned for every item, so no selection reaches the superclass; only home does
        // anything.
        return true;
    }

    @Override
    public final void onBackPressed() {
        // While allowBack is false, the back press is dropped entirely.
        if (!allowBack) return;

        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A blocked back key is consumed here too, so the default key handling never sees it;
            // other keys, and back when it is allowed, go to the superclass.
            if (!allowBack) return true;
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    // endregion
}
