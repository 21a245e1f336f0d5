package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.math.BigDecimal;

import app.activity.ExportResponseCallback;
import app.activity.PrinterAsyncTask;
import app.cart.SessionState;
import app.cart2.CartTotals2;
import app.cart3.CategoryAdapter;
import app.cart3.CategoryHolder;
import app.dialogs.InputDialog;
import app.dialogs.TaxDialog;
import app.dialogs.TaxDialogFragment;
import net.gartelix.aim.emv.OtaUpdateHolder;
import net.gartelix.aim.emv.TransactionSession;
import net.gartelix.mobilemerchantandroid.AddTestMerchant;
import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.FirstTimeApplicationRunActivity;
import net.gartelix.mobilemerchantandroid.LoginActivity;
import net.gartelix.mobilemerchantandroid.MerchantInfoActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;
import net.gartelix.mobilemerchantandroid.SettingsActivity;
import net.gartelix.mobilemerchantandroid.TermsConditionsActivity;
import net.gartelix.mobilemerchantandroid.TutorialActivity;
import net.gartelix.mobilemerchantandroid.settings.BTReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.CardReadersTopActivity;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderCategoriesActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.TransSettingsTopActivity;
import net.gartelix.mobilemerchantandroid.sku.CategoryItemListActivity;
import net.gartelix.mobilemerchantandroid.sku.ShoppingCartActivity;
import net.gartelix.sku.model.app.Category;

/**
 * The click handler of many screens and dialogs; id picks the owner and what a tap does.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * id picks both owner's type and the action; owner must match it or the cast fails. Unlisted
     * ids do nothing.
     */
    public final int id;
    public final Object owner;

    public ActionClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    /** Opens the tax-rate picker for rate; the owner screen gets the result in onTaxChanged. */
    private static void showTaxPicker(androidx.fragment.app.FragmentActivity activity, BigDecimal rate) {
        TaxDialogFragment taxDialog = new TaxDialogFragment();
        Bundle bundle = new Bundle();
        // A null rate is sent as "0". toPlainString avoids exponent form, so 1E+1 is sent as "10".
        bundle.putString("tax", (rate != null ? rate : BigDecimal.ZERO).toPlainString());
        bundle.putInt("id", 1);
        taxDialog.l0(bundle);
        taxDialog.u0(false);
        taxDialog.v0(activity.u.b(), "dialog");
    }

    /**
     * Text of only spaces counts as empty, so "  " fails the check.
     */
    private static boolean isEmpty(android.widget.EditText field) {
        return field.getText() == null || field.getText().toString().trim().length() == 0;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 4:
                // Cancel of the Bluetooth device chooser.
                ((OtaUpdateHolder) owner).activity.dialog.dismiss();
                return;
            case 7:
                // Cancel of the application chooser.
                ((TransactionSession) owner).dismissDialog();
                return;
            case 10: {
                AddTestMerchant a = (AddTestMerchant) owner;
                int viewId = view.getId();
                if (viewId == R.id.test_merchant_refresh_captcha_button) {
                    a.requestCaptcha();
                } else if (viewId == R.id.test_merchant_submit_button) {
                    // All seven fields must hold non-blank text before anything is copied.
                    if (isEmpty(a.merchantNameField) || isEmpty(a.emailField) || isEmpty(a.zipField)
                            || isEmpty(a.loginField) || isEmpty(a.passwordField)
                            || isEmpty(a.confirmPasswordField) || isEmpty(a.captchaInputField)) {
                        a.showAlert(1, "Please fill in all fields.");
                        return;
                    }
                    // Everything but the passwords is trimmed, so spaces in a password count in
                    // the match below.
                    a.merchantName = a.merchantNameField.getText().toString().trim();
                    a.email = a.emailField.getText().toString().trim();
                    a.zipCode = a.zipField.getText().toString().trim();
                    // loginId is static, so it is set on the class and outlives this screen.
                    AddTestMerchant.loginId = a.loginField.getText().toString().trim();
                    a.password = a.passwordField.getText().toString();
                    a.confirmPassword = a.confirmPasswordField.getText().toString();
                    // Checked after copying, so a mismatch still leaves the entered values stored
                    // on the activity.
                    if (!a.password.equals(a.confirmPassword)) {
                        a.showAlert(1, "The passwords do not match.");
                        return;
                    }
                    a.hideKeyboard();
                    new PrinterAsyncTask(a).execute(new Void[0]);
                } else if (view.getContentDescription() != null) {
                    // The help buttons beside the fields explain them.
                    a.showAlert(1, view.getContentDescription().toString());
                }
                return;
            }
            case 11: {
                ExportResponseCallback callback = (ExportResponseCallback) owner;
                // secondDialog can be null; the tap then does nothing.
                if (callback.activity.secondDialog != null) {
                    callback.activity.secondDialog.dismiss();
                }
                return;
            }
            case 12: {
                FirstTimeApplicationRunActivity a = (FirstTimeApplicationRunActivity) owner;
                // Creating an account keeps this screen open; any other view opens login and
                // finishes this one.
                if (view == a.createAccountButton) {
                    a.startActivity(new Intent(a, net.gartelix.mobilemerchantandroid.AddTestMerchant.class));
                } else {
                    a.startActivity(new Intent(a, LoginActivity.class));
                    a.finish();
                }
                return;
            }
            case 14: {
                // The edits are written back when the screen stops.
                MerchantInfoActivity a = (MerchantInfoActivity) owner;
                a.hideKeyboard();
                a.finish();
                return;
            }
            case 15: {
                SettingsActivity a = (SettingsActivity) owner;
                // Only these views act; any other tap is ignored.
                if (view == a.tipRow) {
                    showTaxPicker(a, SessionState.getInstance().settings.taxPercent);
                } else if (view == a.termsRow) {
                    a.showWebViewDialog();
                } else if (view == a.aboutRow || view == a.helpRow) {
                    a.showAppInfo();
                } else if (view == a.skipButton) {
                    a.finish();
                } else if (view == a.updateRow || view == a.progressRow) {
                    a.startActivity(new Intent(a, ReaderConfigActivity.class));
                }
                return;
            }
            case 16: {
                TermsConditionsActivity a = (TermsConditionsActivity) owner;
                if (view == a.acceptButton) {
                    // Accepting is stored, so the next start goes straight to the login screen.
                    SessionState session = SessionState.getInstance();
                    // Stored in the settings and saved at once, so it holds after a restart.
                    session.settings.launchFlag = Boolean.TRUE;
                    session.saveSettings();
                    // The result must be set before finish to reach the caller; any view but
                    // accept counts as a decline.
                    a.setResult(android.app.Activity.RESULT_OK);
                    a.startActivity(new Intent(a, LoginActivity.class));
                } else {
                    a.setResult(android.app.Activity.RESULT_CANCELED);
                }
                a.finish();
                return;
            }
            case 18: {
                InputDialog d = (InputDialog) owner;
                // Any view but OK cancels. A non-null validateInput result keeps the dialog open
                // with the error shown on the field. Without a listener either button just closes
                // it.
                if (view == d.okButton) {
                    if (d.listener != null) {
                        String text = d.inputField.getText().toString();
                        String error = d.listener.validateInput(text);
                        if (error != null) {
                            d.inputField.setError(error);
                            return;
                        }
                        d.listener.onInput(text);
                    }
                } else if (d.listener != null) {
                    d.listener.onCancel();
                }
                d.dismiss();
                return;
            }
            case 19: {
                TaxDialog d = (TaxDialog) owner;
                // Without a listener, OK just closes the dialog like any other button.
                if (view == d.okButton && d.listener != null) {
                    // The fraction picker holds thousandths, so 8 and 375 give 8.375.
                    BigDecimal rate = new BigDecimal(d.wholePicker.getValue())
                            .add(new BigDecimal(d.fractionPicker.getValue()).movePointLeft(3));
                    d.listener.onTaxChanged(rate);
                }
                d.dismiss();
                return;
            }
            case 22: {
                // The dialog is closed before the restart and the finish.
                BTReaderSelectionActivity a = (BTReaderSelectionActivity) owner;
                a.terminalModeDialog.dismiss();
                a.restartApplication();
                a.finish();
                return;
            }
            case 23: {
                CardReadersTopActivity a = (CardReadersTopActivity) owner;
                // Views other than these two rows are ignored.
                if (view == a.readerRow) {
                    a.startActivity(new Intent(a, ReaderCategoriesActivity.class));
                } else if (view == a.updateRow) {
                    a.startActivity(new Intent(a, ReaderConfigActivity.class));
                }
                return;
            }
            case 24: {
                NewSettingsActivity a = (NewSettingsActivity) owner;
                if (view == a.profileRow) {
                    a.startActivity(new Intent(a, MerchantInfoActivity.class));
                } else if (view == a.accountRow) {
                    a.startActivity(new Intent(a, TransSettingsTopActivity.class));
                } else if (view == a.cardReadersRow) {
                    a.startActivity(new Intent(a, CardReadersTopActivity.class));
                } else if (view == a.helpRow) {
                    a.showAppInfo();
                } else if (view == a.tipsRow) {
                    a.startActivity(new Intent(a, SettingsActivity.class));
                } else if (view == a.tutorialButton) {
                    // As from the drawer: the tutorial's Skip closes it and returns here.
                    a.startActivity(new Intent(a, TutorialActivity.class).putExtra("KEY_INTENT_EXTRA_TUTORIAL_SOURCE", "MainActivity"));
                }
                return;
            }
            case 25: {
                ReaderSelectionActivity a = (ReaderSelectionActivity) owner;
                a.dialog.dismiss();
                a.restartApplication();
                a.finish();
                return;
            }
            case 26: {
                TransSettingsTopActivity a = (TransSettingsTopActivity) owner;
                // Any view but detailsContainer takes the purchase-limit path.
                if (view == a.detailsContainer) {
                    showTaxPicker(a, SessionState.getInstance().settings.rate);
                } else {
                    // Tapping the purchase limit turns the limit on.
                    a.handleReaderResult(222, 0);
                }
                return;
            }
            case 28: {
                ShoppingCartActivity a = (ShoppingCartActivity) owner;
                if (CartTotals2.EMPTY.items.isEmpty()) {
                    Toast.makeText(a, a.getResources().getString(R.string.error_cart_empty), Toast.LENGTH_SHORT).show();
                } else {
                    a.startActivity(new Intent(a, CreditCardInfoActivity.class));
                }
                return;
            }
            case 29: {
                // A tapped category opens the list of its items.
                CategoryHolder holder = (CategoryHolder) owner;
                int position = holder.getIndex();
                // A position outside categories is ignored instead of throwing.
                if (position < 0 || position >= CategoryAdapter.categories.size()) {
                    return;
                }
                Category category = (Category) CategoryAdapter.categories.get(position);
                // The item list screen shows the items that the session holds for it.
                SessionState.getInstance().categories = category.getSaleItems();
                Intent intent = new Intent(view.getContext(), CategoryItemListActivity.class);
                intent.putExtra("CATEGORY_NAME", category.getName());
                view.getContext().startActivity(intent);
                return;
            }
            default:
                return;
        }
    }
}
