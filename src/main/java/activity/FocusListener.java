package activity;

import android.view.View;
import android.widget.EditText;

import net.gartelix.mobilemerchantandroid.AddTestMerchant;

/**
 * Checks the test account's login and password fields when they lose focus: the login ID is
 * trimmed, and a password that differs from a filled-in confirmation is marked.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final AddTestMerchant activity;

    public FocusListener(int mode, AddTestMerchant activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Checks run only when a field loses focus.
        if (hasFocus) {
            return;
        }
        AddTestMerchant a = this.activity;
        if (view == a.loginField) {
            String text = a.loginField.getText().toString();
            // Sets the text only when trimming changes it, so an already trimmed login is left
            // untouched.
            if (!text.equals(text.trim())) {
                a.loginField.setText(text.trim());
            }
        } else if (view == a.passwordField) {
            EditText confirm = a.confirmPasswordField;
            String password = a.passwordField.getText().toString();
            // An empty confirmation is never flagged. The mismatch is shown on the confirmation
            // field and cleared once the two match.
            if (confirm.getText().length() > 0 && !password.equals(confirm.getText().toString())) {
                confirm.setError("The passwords do not match.");
            } else {
                confirm.setError(null);
            }
        }
    }
}
