package app.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

import app.cart.SessionState;
import net.gartelix.mobilemerchantandroid.LoginActivity;
import net.gartelix.mobilemerchantandroid.SettingsActivity;
import net.gartelix.mobilemerchantandroid.receipts.PrinterCategoriesActivity;
import net.gartelix.mobilemerchantandroid.settings.CardReadersTopActivity;
import net.gartelix.mobilemerchantandroid.settings.TransSettingsTopActivity;

/**
 * Switch handler of the settings screens; mode picks the screen: 0 login (remember the login
 * ID), 1 settings, 2 printer settings, 3 card readers (update check on login), 4 transaction
 * settings. Each change is stored at once.
 */
public final class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * owner must be the activity that mode names; a mismatched pair fails on the cast.
     */
    public final Object owner;
    public final int mode;

    public SettingsCheckedChangeListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Fetched for every mode, including login, which does not use it.
        SessionState session = SessionState.getInstance();
        switch (mode) {
            case 0: {
                LoginActivity a = (LoginActivity) owner;
                // Every switch this listener is set on changes rememberLoginId, not only the
                // autofill one.
                a.rememberLoginId = checked;
                if (!checked && button == a.autoFillSwitch) {
                    // Turning autofill off drops the offered login ID.
                    a.loginIdField.setAdapter(null);
                }
                return;
            }
            case 1: {
                SettingsActivity a = (SettingsActivity) owner;
                // setChecked fires this listener too, so while the screen fills in its switches,
                // initializing keeps those calls from storing anything.
                if (a.initializing) {
                    return;
                }
                if (button == a.sandboxSwitch) {
                    session.settings.tipAdjustEnabled = checked;
                    a.setControlsEnabled(checked);
                } else if (button == a.emvSwitch) {
                    session.settings.emvEnabled = checked;
                } else if (button == a.rememberSwitch) {
                    session.settings.rememberEnabled = checked;
                } else if (button == a.autoSwitch) {
                    session.settings.tipEnabled = checked;
                    a.setUpdateEnabled(checked);
                } else if (button == a.checkUpdateSwitch) {
                    // A preference, not a settings field, so it returns before saveSettings.
                    session.prefs.edit().putBoolean("pref_ota_update_check_on_login", checked).apply();
                    return;
                } else if (button == a.tipSwitch) {
                    // the tax switch: the order's totals read taxEnabled
                    session.settings.taxEnabled = checked;
                    a.tipRow.setEnabled(checked);
                    a.percentText.setEnabled(checked);
                    a.percentLabel.setEnabled(checked);
                    a.percentText.setTextColor(checked ? Color.BLACK : Color.GRAY);
                    a.percentLabel.setTextColor(checked ? Color.BLACK : Color.GRAY);
                } else if (button == a.tipAdjustSwitch) {
                    session.settings.tipsEnabled = checked;
                } else {
                    // A switch not listed here returns without saving.
                    return;
                }
                session.saveSettings();
                return;
            }
            // Printer switches write preferences at once; other buttons are ignored.
            case 2: {
                PrinterCategoriesActivity a = (PrinterCategoriesActivity) owner;
                if (button == a.autoPrintSwitch) {
                    session.prefs.edit().putBoolean("pref_key_auto_print_enabled", checked).apply();
                } else if (button == a.allReceiptSwitch) {
                    session.prefs.edit().putBoolean("pref_key_all_receipt_enabled", checked).apply();
                }
                return;
            }
            // Any switch of the card readers screen writes the same key as the settings screen's
            // update-check switch; owner is not read.
            case 3:
                session.prefs.edit().putBoolean("pref_ota_update_check_on_login", checked).apply();
                return;
            // Mode 4 and every other unlisted mode, negative ones included, cast owner to
            // TransSettingsTopActivity.
            default: {
                TransSettingsTopActivity a = (TransSettingsTopActivity) owner;
                // Same guard as initializing: while updating, changes made by the screen itself
                // are not stored.
                if (a.updating) {
                    return;
                }
                // A tips (the signature screen's tip), B shipping (the shipping rows and charge),
                // C signature (required for purchases over the limit amount), D the tax rate
                if (button == a.switchA) {
                    session.settings.tipsEnabled = checked;
                } else if (button == a.switchB) {
                    session.settings.shippingEnabled = checked;
                } else if (button == a.switchC) {
                    session.settings.signatureRequired = checked;
                    a.setPurchaseLimitEnabled(checked);
                } else if (button == a.switchD) {
                    // the tax rate's switch: the order's totals read taxEnabled
                    session.settings.taxEnabled = session.settings.rateEnabled = checked;
                    a.detailsContainer.setEnabled(checked);
                    a.rateText.setEnabled(checked);
                    a.feeText.setEnabled(checked);
                    a.rateText.setTextColor(checked ? Color.BLACK : Color.GRAY);
                    a.feeText.setTextColor(checked ? Color.BLACK : Color.GRAY);
                } else {
                    return;
                }
                // One save after each stored change, so the setting survives a restart.
                session.saveSettings();
                return;
            }
        }
    }
}
