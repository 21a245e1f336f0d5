/*
 * Runs one of five UI actions on the main activity, chosen by the mode given at construction. Mode
 * 0 shows a no-internet alert, 1 focuses the amount field and 2 connects the saved Bluetooth card
 * reader. Mode 3 hides the floating button, and any other value shows it.
 */
package app.cart2;

import net.gartelix.mobilemerchantandroid.R;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.callbacks.AppController;
import app.callbacks.DismissOnClickListener;
import app.callbacks.ResultDispatcher;
import app.activity.ReaderBaseActivity;
import app.cart.SessionState;

import dialogs.DialogUtils;

import java.util.Iterator;

import net.gartelix.aim.emv.AppConfig;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        boolean z = false;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.showAlertWithTitle(1, activity.getResources().getString(R.string.no_internet_message), activity.getResources().getString(R.string.ok_label));
                return;
            case 1:
                activity.addItemFragment.amountField.requestFocus();
                return;
            case 2: {
                AppController.getInstance();
                ResultDispatcher resultHandler = MainActivity.callbackHolder;
                ReaderBaseActivity activity2 = activity.currentActivity;
                MainScreenHandler listener = activity.logger;
                // A missing or empty saved address skips the connection entirely and shows no
                // error.
                String string = SessionState.getInstance().prefs.getString("pref_selected_bt_address", "");
                if (string != null && !string.isEmpty()) {
                    // Connect to the paired reader whose address was saved
                    Iterator it = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator();
                    // The loop does not stop at the first match, so connectReader runs for every
                    // bonded device with the saved address.
                    while (it.hasNext()) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) it.next();
                        if (bluetoothDevice.getAddress().equals(string)) {
                            AppConfig.connectReader(activity2, bluetoothDevice, listener);
                            z = true;
                        }
                    }
                    // The error dialog appears only when no bonded device has the saved address.
                    if (!z) {
                        DialogUtils.showDialog(activity2, "Reader Connection Error", "Bluetooth reader is not paired. Please pair the reader and try again.", "OK", new DismissOnClickListener());
                    }
                }
                return;
            }
            case 3: {
                Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_scale_down);
                activity.floatingButton.startAnimation(loadAnimation);
                // The shrink animation starts first, then the button is set to 8, View.GONE.
                activity.floatingButton.internalSetVisibility(8, true);
                return;
            }
            default: {
                // The button is made visible with 0, View.VISIBLE, before the entry animation
                // starts, so the animation plays on a shown view.
                activity.floatingButton.internalSetVisibility(0, true);
                Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.fab_enter);
                activity.floatingButton.startAnimation(loadAnimation);
                return;
            }
        }
    }
}
