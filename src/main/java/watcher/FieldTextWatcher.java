package watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.gartelix.mobilemerchantandroid.LoginActivity;
import net.gartelix.mobilemerchantandroid.MerchantInfoActivity;

/**
 * Text watchers of the login and merchant screens. Id 3 (login id field) shows the clear button
 * only while the field holds text; id 4 (merchant info fields) marks the form as edited so it is
 * saved when the screen stops.
 */
public final class FieldTextWatcher implements TextWatcher {
    /**
     * The id picks the branch in afterTextChanged and must match the host's type.
     */
    public final int id;
    /**
     * Typed Object so that one watcher class can serve both hosts; the constructors limit what it
     * can hold.
     */
    public final Object host;

    public FieldTextWatcher(int id, LoginActivity host) {
        this.id = id;
        this.host = host;
    }

    public FieldTextWatcher(int id, MerchantInfoActivity host) {
        this.id = id;
        this.host = host;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (id) {
            case 3: {
                LoginActivity activity = (LoginActivity) host;
                // While clearButton is null, typing changes nothing.
                if (activity.clearButton != null) {
                    activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            }
            default:
                ((MerchantInfoActivity) host).changed = true;
                break;
        }
    }
}
