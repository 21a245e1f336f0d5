/*
 * Settings-screen listener that handles drawer navigation and the EMV reader's device-info
 * results. Of the reader callbacks only a and k have bodies: a receives a Hashtable of reader
 * details, k a ReaderUpdateError with reason text. Both hide the activity's spinner before
 * anything else. Details are saved to SessionState preferences and shown through showDeviceInfo,
 * and failures open an alert with an OK button. Navigation picks a screen or dialog by menu item
 * id and then calls d(false) on the drawer layout.
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.R;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.l_2;

import java.util.Hashtable;
import java.util.List;

import adapter.AlertParams;
import app.fendelio.ReaderError;
import app.cart.SessionState;
import navigation.NavigationListener;
import net.gartelix.aim.emv.ReaderUpdateError;
import net.gartelix.aim.emv.EmvReaderListener;
import device.ota.OtaStatus;
import net.gartelix.aim.emv.ReaderEvent;
import net.gartelix.aim.emv.UpdateType;
import net.gartelix.mobilemerchantandroid.SettingsActivity;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;
import net.gartelix.mobilemerchantandroid.TutorialActivity;
import app.allreceipts.login.DialogButtonListener;
import app.audio2.ReaderResult;

public final class SettingsMenuListener implements NavigationListener, EmvReaderListener {
    public final SettingsActivity activity;

    public SettingsMenuListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    /**
     * The empty overrides satisfy EmvReaderListener; this screen ignores every reader event except
     * the details table and its failure.
     */
    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void b() {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void c(BluetoothDevice bluetoothDevice) {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void a(Hashtable hashtable) {
        this.activity.spinner.setVisibility(View.GONE);
        // A null table means no details came back; a long toast asks the user to connect the
        // reader, and nothing is stored.
        if (hashtable == null) {
            Toast.makeText(this.activity.activity, "Reader's details are not available, please make sure the card reader is connected", 1).show();
            return;
        }
        // A missing key yields null, and putString with a null value removes that preference.
        String firmwareVersion = (String) hashtable.get("firmwareVersion");
        String configVersion = (String) hashtable.get("deviceSettingVersion");
        String serialNo = (String) hashtable.get("serialNo");
        // Two serial keys are read: the serialNumber value is saved, while the serialNo value is
        // what showDeviceInfo displays.
        String serialNumber = (String) hashtable.get("serialNumber");
        // Each value gets its own editor and commit, so the three preferences are written
        // synchronously, one after another, rather than as one batch.
        SharedPreferences.Editor edit = SessionState.getInstance().prefs.edit();
        edit.putString("pref_ota_device_info_firmware", firmwareVersion);
        edit.commit();
        SharedPreferences.Editor edit2 = SessionState.getInstance().prefs.edit();
        edit2.putString("pref_ota_device_info_config", configVersion);
        edit2.commit();
        SharedPreferences.Editor edit3 = SessionState.getInstance().prefs.edit();
        edit3.putString("pref_ota_device_info_sno", serialNumber);
        edit3.commit();
        this.activity.showDeviceInfo(firmwareVersion, configVersion, serialNo);
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void d(List list) {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void k(ReaderUpdateError errorCode, String str) {
        this.activity.spinner.setVisibility(View.GONE);
        // Nothing is built once the activity is finishing, so no alert is started for a closing
        // screen.
        if (this.activity.isFinishing()) {
            return;
        }
        l_2 builder = new l_2(this.activity);
        builder.f("Error getting device info");
        AlertParams params = (AlertParams) builder.g_3;
        // Null or empty reason text is replaced with Unknown Error, so the alert always carries a
        // message.
        if (str == null || str.isEmpty()) {
            str = "Unknown Error";
        }
        params.message = str;
        // The OK button routes through DialogButtonListener with code 6 and this listener as its
        // owner.
        DialogButtonListener listener = new DialogButtonListener(6, this);
        params.positiveButtonText = "OK";
        params.positiveButtonListener = listener;
        builder.a().show();
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void m() {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void N(double progress) {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void Q(ReaderError readerError) {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void e(ReaderEvent event, double value) {
    }

    @Override // navigation.NavigationListener
    public final void onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_email_support:
                SettingsActivity settingsActivity = this.activity;
                settingsActivity.startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@pay.example", null)), "Email Example Pay customer support"));
                break;
            case R.id.nav_call_support:
                this.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "+15555550100", null)));
                break;
            case R.id.nav_logout:
                // Logout is confirmed first, with 987 passed as the dialog's action id.
                this.activity.showActionDialog(this.activity.getResources().getString(R.string.logout_confirm_message), 987, this.activity.getResources().getString(R.string.logout_confirm_button), this.activity.getResources().getString(R.string.cancel));
                break;
            case R.id.nav_home:
                // Home just finishes settings, returning to whichever screen started it.
                this.activity.finish();
                break;
            case R.id.nav_app_info:
                this.activity.showWebViewDialog();
                break;
            case R.id.nav_tutorial:
                Intent intent = new Intent(this.activity.activity, TutorialActivity.class);
                // As on the purchase-complete screen, the tutorial is told its source is
                // MainActivity.
                intent.putExtra("KEY_INTENT_EXTRA_TUTORIAL_SOURCE", "MainActivity");
                this.activity.startActivity(intent);
                break;
            case R.id.nav_help:
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getResources().getString(R.string.help_url))));
                SettingsActivity settingsActivity2 = this.activity;
                settingsActivity2.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            case R.id.nav_transaction_history:
                // finish only schedules the close, so the history screen still starts and takes
                // the place of settings in the back stack.
                this.activity.finish();
                this.activity.startActivity(new Intent(this.activity.activity, TransactionHistoryActivity.class));
                SettingsActivity settingsActivity3 = this.activity;
                settingsActivity3.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
        }
        // Runs for every item id, including ids with no case above.
        this.activity.drawerLayout.d(false);
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void l(ReaderResult readerResult) {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void P(String str, boolean flag) {
    }

    @Override // net.gartelix.aim.emv.EmvReaderListener
    public final void h(UpdateType updateType, OtaStatus updateStatus, String str) {
    }
}
