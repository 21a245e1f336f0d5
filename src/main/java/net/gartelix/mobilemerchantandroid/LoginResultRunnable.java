/*
 * Handles a login response. It first dismisses the login dialog, ignoring any failure. On success
 * it saves the login id and sets MainActivity.showOtaDialog from pref_ota_update_check_on_login,
 * which defaults to true. It then picks the next screen: the tutorial, the first-run walk-through
 * for MOBILE_ADMIN users, or the pending-transactions prompt. A failed response shows an alert
 * titled ermsgtitle with the first result code's text, or E00000's text when there are no codes.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;

import mobile.MobileResult;
import model.Permission;
import result.ResultCode;
import app.cart.SessionState;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

public final class LoginResultRunnable implements Runnable {
    public final LoginActivity.AuthTaskFragment host;
    public final MobileResult response;

    public LoginResultRunnable(LoginActivity.AuthTaskFragment host, MobileResult response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public final void run() {
        try {
            ((LoginActivity) this.host.w()).dismissDialog();
        } catch (Exception e1) {
        }
        if (this.response.isSuccess()) {
            ((LoginActivity) this.host.w()).saveLoginId();
            // The main screen offers the reader update check once after each login, unless it is switched off.
            MainActivity.showOtaDialog = SessionState.getInstance().prefs.getBoolean("pref_ota_update_check_on_login", true);
            LoginActivity activity = (LoginActivity) this.host.w();
            // pref_tutorial_show defaults to false, so until it is set to true the tutorial opens
            // and the login screen finishes.
            if (!SessionState.getInstance().prefs.getBoolean("pref_tutorial_show", false)) {
                activity.startActivity(new Intent(activity, TutorialActivity.class));
                activity.finish();
            } else {
                activity.saveLoginId();
                boolean walkThroughDone = SessionState.getInstance().settings.walkThroughDone;
                // Only a user without walkThroughDone who is registered for MOBILE_ADMIN reaches
                // FirstTimeApplicationRunActivity. WALK_THROUGH is therefore always false there.
                if (!walkThroughDone) {
                    SessionState session = SessionState.getInstance();
                    Permission adminPermission = Permission.MOBILE_ADMIN;
                    if (session.isRegistered(adminPermission)) {
                        if (SessionState.getInstance().isRegistered(adminPermission)) {
                            Intent intent = new Intent(activity, FirstTimeApplicationRunActivity.class);
                            intent.putExtra("WALK_THROUGH", walkThroughDone);
                            activity.finish();
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                            return;
                        }
                        activity.promptPendingTransactions();
                        return;
                    }
                }
                // Reached when the walk-through is done, or when the user lacks MOBILE_ADMIN.
                activity.promptPendingTransactions();
            }
        } else {
            ((LoginActivity) this.host.w()).showAlertWithTitle(1,
                    this.response.resultCodes.size() > 0 ? this.response.resultCodes.get(0).getText() :
                            ResultCode.E00000.getText(), this.host.F().getString(R.string.ermsgtitle));
            SessionState.getInstance();
        }
    }
}
