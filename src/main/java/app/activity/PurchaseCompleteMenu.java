/*
 * Drawer-menu and printer-status handler for the purchase-complete screen. onStatusChanged turns a
 * printer result into a message shown through ApiConfig.showMessage on the activity's drawer
 * layout. After a successful CUSTOMER COPY, it also queues and shows the MERCHANT COPY label.
 * onNavigationItemSelected launches the support, settings, tutorial, help or history screens, or
 * asks the activity for its logout or app-info dialogs. Every selection then ends with a call on
 * the drawer layout.
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import config.ApiConfig;
import navigation.NavigationListener;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;
import net.gartelix.mobilemerchantandroid.TutorialActivity;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import printer.PrinterResultCode;
import printer.PrinterStatusListener;

public final class PurchaseCompleteMenu implements PrinterStatusListener, NavigationListener {
    public final PurchaseCompleteActivty activity;

    public PurchaseCompleteMenu(PurchaseCompleteActivty purchaseCompleteActivty) {
        this.activity = purchaseCompleteActivty;
    }

    @Override // printer.PrinterStatusListener
    public final void onStatusChanged(PrinterResultCode printerResultCode) {
        String message;
        switch (printerResultCode) {
            case Success:
                // On success the head label is consumed; if it was CUSTOMER COPY, MERCHANT COPY is
                // appended and shown. For example, a queue holding only CUSTOMER COPY ends up
                // holding only MERCHANT COPY.
                if (this.activity.copyLabels != null && this.activity.copyLabels.size() > 0 && ((String) this.activity.copyLabels.remove()).equals("CUSTOMER COPY")) {
                    this.activity.copyLabels.add("MERCHANT COPY");
                    this.activity.showCopyLabelDelayed("MERCHANT COPY");
                }
                message = "Success!";
                break;
            case ErrorOpenPort:
                message = this.activity.getResources().getString(R.string.printer_open_error);
                break;
            case ErrorBeginCheckedBlock:
                message = "Printer is offline (beginCheckedBlock)";
                break;
            case ErrorEndCheckedBlock:
                message = "Printer is offline (endCheckedBlock)";
                break;
            case ErrorWritePort:
                message = "Write port error (writePort)";
                break;
            case ErrorReadPort:
                message = "Read port error (readPort)";
                break;
            default:
                message = "Unknown error";
                break;
        }
        // Success stays silent; only the error texts reach the user.
        if (message == null || message.equals("Success!")) {
            return;
        }
        ApiConfig.showMessage(this.activity.drawerLayout, message, 0);
    }

    @Override // navigation.NavigationListener
    public final void onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_email_support:
                PurchaseCompleteActivty purchaseCompleteActivty = this.activity;
                // Opens a chooser listing any mail app that can handle the support mailto address,
                // rather than a fixed client.
                purchaseCompleteActivty.startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@pay.example", null)), "Email Example Pay customer support"));
                break;
            case R.id.nav_call_support:
                // DIAL only fills the support number into the dialer, so no call permission is
                // needed.
                this.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "+15555550100", null)));
                break;
            case R.id.nav_logout:
                PurchaseCompleteActivty purchaseCompleteActivty2 = this.activity;
                // Logout is confirmed first; 5 is passed as the action id for this dialog, while
                // SettingsMenuListener passes 987 for the same prompt.
                purchaseCompleteActivty2.showActionDialog(purchaseCompleteActivty2.getResources().getString(R.string.logout_confirm_message), 5, this.activity.getResources().getString(R.string.logout_confirm_button), this.activity.getResources().getString(R.string.cancel));
                break;
            case R.id.nav_settings:
                PurchaseCompleteActivty purchaseCompleteActivty3 = this.activity;
                // Request code 10 comes back in onActivityResult when settings closes, and the
                // custom enter and exit animations replace the default transition.
                purchaseCompleteActivty3.startActivityForResult(new Intent(this.activity.activity, NewSettingsActivity.class), 10);
                purchaseCompleteActivty3.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            case R.id.nav_app_info:
                purchaseCompleteActivty2 = this.activity;
                purchaseCompleteActivty2.showWebViewDialog();
                break;
            case R.id.nav_tutorial:
                Intent intent = new Intent(this.activity.activity, TutorialActivity.class);
                // The tutorial is told it was opened from MainActivity, even when it is opened
                // from this screen.
                intent.putExtra("KEY_INTENT_EXTRA_TUTORIAL_SOURCE", "MainActivity");
                this.activity.startActivity(intent);
                break;
            case R.id.nav_help:
                // The help page address comes from the help_url string resource and opens in
                // whatever app handles VIEW for it.
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getResources().getString(R.string.help_url))));
                purchaseCompleteActivty = this.activity;
                purchaseCompleteActivty.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            case R.id.nav_transaction_history:
                this.activity.startActivity(new Intent(this.activity.activity, TransactionHistoryActivity.class));
                purchaseCompleteActivty = this.activity;
                purchaseCompleteActivty.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
        }
        // Every selection, including item ids with no case above, ends by calling d(false) on the
        // drawer layout.
        this.activity.drawerLayout.d(false);
    }
}
