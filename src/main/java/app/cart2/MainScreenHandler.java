/*
 * Receives callbacks from the merchant-details request, the card reader connection, the payment
 * session and the navigation drawer, and turns each into work on the held MainActivity. A reader
 * connection sets the session's tip and cash-discount flags and starts a transaction. Transaction
 * and card-error results are posted to ReaderBaseActivity.stateHolder as runnables instead of
 * being handled inline. Menu selections open screens or dialogs and then close the drawer. Shared
 * state lives in the SessionState and AppController singletons.
 */
package app.cart2;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import app.callbacks.AppController;
import app.callbacks.MobileResultListener;
import app.callbacks.ResultDispatcher;
import app.bluetooth.CallbackDispatcher;
import navigation.NavigationListener;
import app.activity.ReaderBaseActivity;
import app.cart.SessionState;
import app.reader2.TaskRunnable;
import app.adapter.ActivityHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.gartelix.aim.emv.PaymentSessionView;
import net.gartelix.aim.emv.PaymentSessionError;
import net.gartelix.aim.emv.ReaderConnectionListener;
import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.SetLandingPageActivity;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;
import net.gartelix.mobilemerchantandroid.TutorialActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.PriraVioActivity;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

import config.ApiConfig;
import mobile.MobileResult;

public final class MainScreenHandler implements PaymentSessionView, MobileResultListener, NavigationListener, ReaderConnectionListener {
    public final MainActivity activity;

    public MainScreenHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(MobileResult mobileResult) {
        MainActivity activity = this.activity;
        // The loading flag is cleared even for a null or failed result, but session data is stored
        // and the dialog dismissed only on success.
        activity.gettingMerchantDetails = false;
        if (mobileResult != null && mobileResult.isSuccessful()) {
            AppController instance = AppController.getInstance();
            ActivityHost activityHost = activity.currentActivity;
            // The active code list is read from resources once and reused on later results.
            if (instance.activeCodes == null) {
                instance.activeCodes = new ArrayList(Arrays.asList(activityHost.getResources().getStringArray(R.array.active_codes)));
            }
            SessionState instance2 = SessionState.getInstance();
            instance2.recentItems = mobileResult.recentItems;
            instance2.loaded = mobileResult.loaded;
            activity.dismissDialog();
        }
    }

    @Override
    public final void onConnectionLost() {
        // Tips are turned off whenever the reader connection drops; onDeviceConnected turns them
        // back on.
        SessionState.getInstance().tipEnabled = false;
    }

    @Override
    public final void onDeviceConnected(BluetoothDevice bluetoothDevice) {
        MainActivity activity = this.activity;
        // The connecting dialog is dismissed, tips are enabled and cash discount disabled, all
        // before startTransaction is called.
        activity.dismissDialog();
        SessionState.getInstance().tipEnabled = true;
        SessionState.getInstance().cashDiscountEnabled = false;
        activity.startTransaction();
    }

    @Override
    public final void onDevicesFound(List list) {
    }

    @Override
    public final void showMessage(String str) {
        MainActivity activity = this.activity;
        // The swipe/insert prompt stays visible until replaced
        if (str == null || !str.equals("Please swipe/insert card")) {
            // Null and every message other than the exact prompt text use duration 0.
            ApiConfig.showSnackbar(activity.fragmentContainer, str, 0);
        } else {
            ApiConfig.showSnackbar(activity.fragmentContainer, str, -2);
        }
    }

    @Override
    public final void onMenuItemSelected(MenuItem menuItem) {
        final MainActivity mainActivity = this.activity;
        int itemId = menuItem.getItemId();
        Intent intent;
        if (itemId == R.id.nav_logout) {
            // Logout is not performed here; only a confirmation dialog is shown.
            mainActivity.showActionDialog(mainActivity.getResources().getString(R.string.logout_confirm_message), 6, mainActivity.getResources().getString(R.string.logout_confirm_button), mainActivity.getResources().getString(R.string.cancel));
        } else if (itemId == R.id.nav_transaction_history) {
            intent = new Intent(mainActivity.currentActivity, TransactionHistoryActivity.class);
            mainActivity.startActivity(intent);
            mainActivity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        } else if (itemId == R.id.nav_settings) {
            Intent intent2 = new Intent(mainActivity.currentActivity, NewSettingsActivity.class);
            intent2.putExtra("WALK_THROUGH", SessionState.getInstance().settings.walkThrough);
            // Request code 10 lets the activity recognise the settings result when it returns, and
            // the walk-through flag travels as an extra.
            mainActivity.startActivityForResult(intent2, 10);
            mainActivity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        } else if (itemId == R.id.nav_email_support) {
            // SENDTO with a mailto URI limits the chooser to apps that send mail.
            intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@examplepay.example", null));
            mainActivity.startActivity(Intent.createChooser(intent, "Email Examplepay customer support"));
        } else if (itemId == R.id.nav_call_support) {
            // DIAL only fills in the number in the dialer; it does not place the call.
            mainActivity.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "+15555550100", null)));
        } else if (itemId == R.id.nav_help) {
            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.getResources().getString(R.string.help_url))));
            mainActivity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        } else if (itemId == R.id.nav_tutorial) {
            intent = new Intent(mainActivity.currentActivity, TutorialActivity.class);
            intent.putExtra("KEY_INTENT_EXTRA_TUTORIAL_SOURCE", "MainActivity");
            mainActivity.startActivity(intent);
        } else if (itemId == R.id.nav_app_info) {
            mainActivity.showWebViewDialog();
        } else if (itemId == R.id.nav_item_catalog) {
            mainActivity.startActivity(new Intent(mainActivity.currentActivity, PriraVioActivity.class));
            mainActivity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        } else if (itemId == R.id.nav_maintenance) {
            mainActivity.startActivity(new Intent(mainActivity.currentActivity, MaintenanceActivity.class));
        } else if (itemId == R.id.nav_landing_page) {
            mainActivity.startActivity(new Intent(mainActivity.currentActivity, SetLandingPageActivity.class));
        }
        // The drawer closes after every selection, including ids that match no branch.
        mainActivity.drawerLayout.closeDrawers(false);
    }

    @Override
    public final void onTransactionFailed(TransactionResult transactionResult, PaymentSessionError reason) {
        // The failure is not handled here; it is posted to stateHolder inside a CallbackDispatcher
        // with mode 16.
        ReaderBaseActivity.stateHolder.post(new CallbackDispatcher(this, transactionResult, reason, 16));
    }

    @Override
    public final void onTransactionApproved(TransactionResult transactionResult) {
        ResultDispatcher resultHandler = MainActivity.callbackHolder;
        MainActivity activity = this.activity;
        activity.getClass();
        // Approval is likewise posted, as a TaskRunnable with mode 20 bound to the activity.
        ReaderBaseActivity.stateHolder.post(new TaskRunnable(activity, transactionResult, 20));
    }

    @Override
    public final void onCardDataRead() {
        ApiConfig.showSnackbar(this.activity.fragmentContainer, "Please remove the card", 0);
        // the card's data is read: the sale goes out with it
        this.activity.startTransaction();
    }

    @Override
    public final void onCardError(PaymentSessionError reason) {
        ResultDispatcher resultHandler = MainActivity.callbackHolder;
        MainActivity activity = this.activity;
        activity.getClass();
        // Card errors are posted as a TaskRunnable with mode 21, next to the approval path's mode
        // 20.
        ReaderBaseActivity.stateHolder.post(new TaskRunnable(activity, reason, 21));
    }

    @Override
    public final void onCardDataError(PaymentSessionError reason, String str) {
        // Only a snackbar is shown; the error reason and the message string are not used.
        ApiConfig.showSnackbar(this.activity.fragmentContainer, "Could not get card data, please try again", 0);
    }
}
