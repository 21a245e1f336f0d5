/*
 * Handles reader events for the reader-selection screen: auto-configuration progress and
 * completion, device information, update errors, and checkbox or selection taps in the reader
 * list. Progress updates and the end of auto-configuration go through the activity's static
 * progressDialog, which is closed and set to null when configuration ends either way. Device
 * information is saved to shared preferences and, when the screen was opened from the main screen,
 * triggers a verification step. List taps update the reader configs, may show the activity's
 * dialog, and post a refresh task.
 */
package app.reader;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import app.fendelio.ReaderError;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.list.Logger;
import app.audio2.ReaderResult;
import app.util.DialogUtils;

import java.util.Hashtable;
import java.util.List;

import net.gartelix.aim.emv.ReaderUpdateError;
import net.gartelix.aim.emv.EmvReaderListener;
import device.ota.OtaStatus;
import net.gartelix.aim.emv.ReaderEvent;
import net.gartelix.aim.emv.UpdateType;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

public final class ReaderSelectionListener implements Logger, EmvReaderListener
{
    public final ReaderSelectionActivity activity;

    public ReaderSelectionListener(ReaderSelectionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void N(double v)
    {
        if (ReaderSelectionActivity.progressDialog != null)
        {
            // The percentage is truncated to a whole number, so 42.7 shows as 42.
            ReaderSelectionActivity.progressDialog.setProgress((int) v);
        }
    }

    @Override
    public final void P(String s, boolean b)
    {
        if (ReaderSelectionActivity.progressDialog != null)
        {
            ReaderSelectionActivity.progressDialog.dismiss();
            // Clearing the static reference makes later progress calls skip the update instead of
            // touching a dismissed dialog.
            ReaderSelectionActivity.progressDialog = null;
        }

        Toast.makeText(activity.context, "Auto Configuration is completed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void Q(ReaderError readerError)
    {
        if (ReaderSelectionActivity.progressDialog != null)
        {
            ReaderSelectionActivity.progressDialog.dismiss();
            ReaderSelectionActivity.progressDialog = null;
        }

        // Only these two errors show a toast; any other error just closes the dialog.
        if (readerError == ReaderError.PHONE_NOT_SUPPORTED)
        {
            Toast.makeText(activity.context, "This device is not supported", Toast.LENGTH_SHORT).show();
        }
        else if (readerError == ReaderError.INTERRUPTED)
        {
            Toast.makeText(activity.context, "Auto Config Interrupted", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void a(Hashtable deviceInfo)
    {
        // Message 102 is sent before anything else, whether or not device info arrived.
        activity.handler.sendEmptyMessage(102);

        if (deviceInfo != null)
        {
            String firmwareVersion = (String) deviceInfo.get("firmwareVersion");
            String deviceSettingVersion = (String) deviceInfo.get("deviceSettingVersion");
            String serialNumber = (String) deviceInfo.get("serialNumber");
            // A missing or empty serial number is stored as N/A; firmware and config versions are
            // stored as given, even when null.
            String serialNumberFinal = serialNumber == null || serialNumber.isEmpty() ? "N/A" : serialNumber;

            SessionState settingsManager = SessionState.getInstance();
            // Each value is committed through its own editor, so each write reaches storage before
            // the next begins.
            SharedPreferences.Editor deviceInfoPrefsEditor = settingsManager.prefs.edit();
            deviceInfoPrefsEditor.putString("pref_ota_device_info_firmware", firmwareVersion);
            deviceInfoPrefsEditor.commit();

            deviceInfoPrefsEditor = settingsManager.prefs.edit();
            deviceInfoPrefsEditor.putString("pref_ota_device_info_config", deviceSettingVersion);
            deviceInfoPrefsEditor.commit();

            deviceInfoPrefsEditor = settingsManager.prefs.edit();
            deviceInfoPrefsEditor.putString("pref_ota_device_info_sno", serialNumberFinal);
            deviceInfoPrefsEditor.commit();

            String screenSource = activity.getIntent().getStringExtra("KEY_SCREEN_SOURCE");

            // The condition holds only when the source extra equals mainScreen; then a blocking
            // message appears and message 110 follows one second later.
            if (!(screenSource == null || !screenSource.equals("mainScreen")))
            {
                activity.showBlockingMessage(activity.getResources().getString(R.string.audioreader_device_verify));
                activity.handler.sendEmptyMessageDelayed(110, 1000L);
            }
        }
        else
        {
            Toast.makeText(activity.context, "Device Info is Null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void b()
    {
    }

    @Override
    public final void c(BluetoothDevice bluetoothDevice)
    {
    }

    @Override
    public final void d(List devices)
    {
    }

    @Override
    public final void e(ReaderEvent event, double v)
    {
    }

    @Override
    public final void onItemChecked(int i, boolean b)
    {
        // An EMV checkbox keeps its new state only when a matching card exists; otherwise it is
        // forced off and the dialog is shown.
        if (activity.readers.get(i).isEMVReader())
        {
            if (AppController.getInstance().hasMatchingCard())
            {
                activity.readers.get(i).setEMVChecked(b);
            } else
            {
                activity.readers.get(i).setEMVChecked(false);
                activity.dialog.show();
            }
        }

        new Handler().post(new ReaderSelectionRefreshTask(this, 0));
    }

    @Override
    public final void h(UpdateType updateType, OtaStatus textPoster, String s)
    {
    }

    @Override
    public final void onItemSelected(int i)
    {
        // All readers are deselected first, so exactly one ends up selected.
        for (ReaderConfig readerConfig : activity.readers)
        {
            readerConfig.setSelected(false);
        }

        activity.selectedReader = activity.readers.get(i);
        activity.readers.get(i).setSelected(true);

        // EMV readers are checked automatically when a matching card exists, and message 106 is
        // sent either way; a non-EMV reader named ID-Tech is set up as an audio reader only when
        // cashDiscountEnabled is set.
        if (activity.readers.get(i).isEMVReader())
        {
            if (AppController.getInstance().hasMatchingCard())
            {
                activity.readers.get(i).setEMVChecked(true);
                activity.selectedReader.setEMVChecked(true);
            } else
            {
                activity.selectedReader.setEMVChecked(false);
                activity.readers.get(i).setEMVChecked(false);
                activity.dialog.show();
            }
            activity.handler.sendEmptyMessage(106);
        } else if (activity.selectedReader.getReaderName().equals("ID-Tech") && activity.settingsManager.cashDiscountEnabled)
            activity.setupAudioReader(activity.selectedReader);

        activity.confirmButton.setEnabled(true);

        // The connect prompt appears whenever cashDiscountEnabled is false, regardless of the
        // reader type.
        if (!activity.settingsManager.cashDiscountEnabled)
        {
            Toast.makeText(activity.context, "Please connect the Reader!!", Toast.LENGTH_SHORT).show();
        }

        new Handler().post(new ReaderSelectionRefreshTask(this, 1));
    }

    @Override
    public final void k(ReaderUpdateError dataPoster, String s)
    {
        activity.handler.sendEmptyMessage(102);

        // Only a communication error offers configuration; other update errors just send message
        // 102.
        if (dataPoster == ReaderUpdateError.COMM_ERROR)
        {
            DialogUtils.showDialog(activity.context, "Reader Configuration", "Auto configuration is required to make the Audio reader work correctly. Please press \"Configure\" to proceed", "Configure", new ReaderDialogListener(this, 0), "Cancel", new ReaderDialogListener(this, 1));
        }
    }

    @Override
    public final void l(ReaderResult status)
    {
    }

    @Override
    public final void m()
    {
    }
}
