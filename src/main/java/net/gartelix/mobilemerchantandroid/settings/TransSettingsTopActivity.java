/*
 * Transaction settings screen that binds four switches, the rate and fee texts and the
 * purchase-limit text to the settings held by the SessionState singleton. onCreate loads the saved
 * values into the views with updating raised, then styles them with the session's fonts. A reader
 * result with action 222 forces switchA and switchC on with their listeners detached. The tax
 * dialog callback stores a new amount, shows the rate read back from the settings and saves them.
 */
package net.gartelix.mobilemerchantandroid.settings;

import compat.ContextColors;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.activity.SettingsCheckedChangeListener;
import app.activity.ReaderBaseActivity;
import app.adapter.ActionClickListener;
import app.allreceipts.login.ActionBarWrapper;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.dialogs.TaxDialogListener;
import app.input.CurrencyFormatter;

import java.math.BigDecimal;

import net.gartelix.mobilemerchantandroid.R;

public class TransSettingsTopActivity extends ReaderBaseActivity implements TaxDialogListener {
    public SessionState settingsManager;
    public LinearLayout detailsContainer;
    public TextView rateText;
    public TextView feeText;
    public TextView limitLabel;
    public SwitchCompat switchD;
    public SwitchCompat switchB;
    public TextView limitText;
    public LinearLayout limitContainer;
    /**
     * True only while onCreate pushes saved values into the switches, which already have
     * checkedListener attached.
     */
    public boolean updating;
    public SwitchCompat switchA;
    public SwitchCompat switchC;
    public TransSettingsTopActivity activity;

    /**
     * One listener instance serves all four switches, and one click listener serves the rate,
     * limit and container views.
     */
    public final SettingsCheckedChangeListener checkedListener = new SettingsCheckedChangeListener(this, 4);
    public final ActionClickListener clickListener = new ActionClickListener(26, this);


    @Override
    public final void handleReaderResult(int action, int id) {
        // Listeners are removed first so the setChecked calls below do not reach checkedListener,
        // then reattached after signatureRequired is set to true.
        if (action == 222) {
            switchA.setOnCheckedChangeListener(null);
            switchC.setOnCheckedChangeListener(null);
            switchA.setChecked(true);
            settingsManager.settings.signatureRequired = Boolean.TRUE;
            this.setPurchaseLimitEnabled(true);
            switchA.setOnCheckedChangeListener(checkedListener);
            switchC.setOnCheckedChangeListener(checkedListener);
        }
        super.handleReaderResult(action, id);
    }

    /**
     * Checks or unchecks switchC and styles the limit views to match. Only when enabled does the
     * limit text get clickListener; disabling removes it so the text no longer opens anything.
     */
    public final void setPurchaseLimitEnabled(boolean b) {
        switchC.setChecked(b);
        if (b) {
            this.limitLabel.setTextColor(Color.BLACK);
            this.limitText.setTextColor(ContextColors.getColor(this.activity, R.color.limit_text_enabled));
            this.limitText.setOnClickListener(this.clickListener);
        } else {
            this.limitLabel.setTextColor(Color.GRAY);
            this.limitText.setTextColor(ContextColors.getColor(this.activity, R.color.limit_text_disabled));
            this.limitText.setOnClickListener(null);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without granted permissions or an initialized AppController nothing is built; the screen
        // finishes and restarts the app.
        if (permissionsGranted && AppController.getInstance().initialized) {
            this.setContentView(R.layout.activity_transaction_settings);
            this.initToolbar();
            this.activity = this;
            ActionBarWrapper actionBar = this.getAppBar();
            actionBar.setLogo(R.drawable.allreceiptlogo);
            actionBar.setDisplayHomeAsUpEnabled(true);
            this.settingsManager = SessionState.getInstance();
            this.limitContainer = findViewById(R.id.limitContainer);
            this.detailsContainer = findViewById(R.id.cardPresence);
            this.switchD = findViewById(R.id.switchD);
            this.switchA = findViewById(R.id.switchA);
            this.switchB = findViewById(R.id.switchB);
            this.switchC = findViewById(R.id.switchC);
            this.switchD.setOnCheckedChangeListener(this.checkedListener);
            this.switchA.setOnCheckedChangeListener(this.checkedListener);
            this.switchB.setOnCheckedChangeListener(this.checkedListener);
            this.switchC.setOnCheckedChangeListener(this.checkedListener);
            this.rateText = findViewById(R.id.txtRate);
            this.feeText = findViewById(R.id.txtFee);
            this.detailsContainer.setOnClickListener(this.clickListener);
            this.limitLabel = findViewById(R.id.txtTransactionLimit);
            this.limitText = findViewById(R.id.txtTransactionLimitText);
            this.limitText.setOnClickListener(this.clickListener);
            this.limitContainer.setOnClickListener(this.clickListener);
            // BigDecimal.equals compares scale as well as value, so only a zero of scale 0 takes
            // this branch; a stored 0.00 goes to the else branch and is formatted.
            if (SessionState.getInstance().getSkipSignatureAmount().equals(new BigDecimal(0.0))) {
                this.limitText.setText("For purchase > $0");
                this.limitText.setTextColor(ContextColors.getColor(this.activity, R.color.limit_text_disabled));
            } else {
                // The amount is rounded half up to two places before formatting: 25.005 becomes
                // 25.01 and 25.004 becomes 25.00.
                this.limitText.setText("For purchase > " + CurrencyFormatter.formatCurrency(SessionState.getInstance().getSkipSignatureAmount().setScale(2, BigDecimal.ROUND_HALF_UP)));
                this.limitText.setTextColor(ContextColors.getColor(this.activity, R.color.limit_text_enabled));
            }

            // Raised before the saved values are loaded; setChecked on a switch whose state
            // changes calls checkedListener while this flag is true.
            this.updating = true;
            // switchC and the limit views follow signatureRequired, while switchA shows
            // tipsEnabled and switchB shippingEnabled.
            this.setPurchaseLimitEnabled(this.settingsManager.settings.signatureRequired);
            this.switchA.setChecked(this.settingsManager.settings.tipsEnabled);
            this.switchB.setChecked(this.settingsManager.settings.shippingEnabled);
            // The rate enabled flag drives the container, both texts, switchD and the black or
            // gray text colour together.
            this.detailsContainer.setEnabled(this.settingsManager.settings.rateEnabled);
            this.rateText.setEnabled(this.settingsManager.settings.rateEnabled);
            this.rateText.setText(this.settingsManager.settings.rate + "%");
            this.feeText.setEnabled(this.settingsManager.settings.rateEnabled);
            this.switchD.setChecked(this.settingsManager.settings.rateEnabled);
            if (this.settingsManager.settings.rateEnabled) {
                this.rateText.setTextColor(Color.BLACK);
                this.feeText.setTextColor(Color.BLACK);
            } else {
                this.rateText.setTextColor(Color.GRAY);
                this.feeText.setTextColor(Color.GRAY);
            }

            this.updating = false;
            // Runs after updating is cleared; it restates the saved value, so no change reaches
            // the listener.
            this.switchD.setChecked(this.settingsManager.settings.rateEnabled);
            TextView txt1 = findViewById(R.id.txtRequirePurchase);
            txt1.setTypeface(SessionState.getInstance().regularFont);
            txt1 = findViewById(R.id.txtTransactionLimit);
            txt1.setTypeface(SessionState.getInstance().regularFont);
            this.limitText.setTypeface(SessionState.getInstance().semiBoldFont);
            this.feeText.setTypeface(SessionState.getInstance().regularFont);
            this.rateText.setTypeface(SessionState.getInstance().condensedFont);
            txt1 = findViewById(R.id.txtTip);
            txt1.setTypeface(SessionState.getInstance().regularFont);
            // Re-fetches the same view already held in limitLabel, so the reference does not
            // change.
            this.limitLabel = findViewById(R.id.txtTransactionLimit);
            this.limitLabel.setTypeface(SessionState.getInstance().regularFont);
            txt1 = findViewById(R.id.txtTipRate);
            txt1.setTypeface(SessionState.getInstance().regularFont);
        } else {
            this.finish();
            this.restartApplication();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true; only this id leads to onBackPressed.
        if (item.getItemId() == 16908332) {
            this.onBackPressed();
        }

        return true;
    }

    @Override
    public final void onTaxChanged(BigDecimal newTax) {
        // The text is read back from settings.rate after setAmount instead of from newTax, and the
        // settings are saved only after the text is updated.
        this.settingsManager.setAmount(newTax);
        this.rateText.setText(this.settingsManager.settings.rate.toString() + "%");
        this.settingsManager.saveSettings();
    }
}
