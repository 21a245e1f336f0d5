package app.activity;

import net.gartelix.mobilemerchantandroid.R;
import android.content.DialogInterface;
import android.content.Intent;

import app.callbacks.AppController;
import net.gartelix.mobilemerchantandroid.LoginActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

/**
 * Answer to "resume the unfinished order?" after login: mode 0 keeps the cart, any other mode
 * empties it; both then open the main screen.
 */
public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginDialogClickListener(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closed first so the dialog does not outlive the login screen finished below.
        dialog.dismiss();
        if (mode != 0) {
            AppController.clearCart(activity, false);
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // Tells the main screen it was opened from login.
        intent.putExtra("KEY_SCREEN_SOURCE", "Login");
        // Finishing login removes it from the back stack, so Back from the main screen does not
        // return here.
        activity.finish();
        activity.startActivity(intent);
        // Must follow startActivity to set the animation of that switch.
        activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }
}
