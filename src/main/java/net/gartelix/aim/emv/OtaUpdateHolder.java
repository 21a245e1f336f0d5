/*
 * Receives reader and Bluetooth callbacks through n0.q_2 and o0.f_2 and turns them into changes on
 * the OTAUpdateActivity it holds: dismissing dialogs, setting status text, showing messages and
 * toggling buttons. The device-info callback a() drives the update check. When activity.checking
 * is set, it compares the device's firmwareVersion and deviceSettingVersion against the targets
 * stored by G(), sets firmwareAvailable and configAvailable, and calls updateButtons(). The result
 * callbacks t(), E() and F() share one message table keyed on o0.i_2, and t() and F() post an
 * OtaUpdateTask two seconds later to refresh the buttons. Many interface methods have empty
 * bodies.
 */
package net.gartelix.aim.emv;

import net.gartelix.mobilemerchantandroid.R;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.adapter.ActionClickListener;
import app.adapter.ListClickListener;
import app.audio2.TaskRunnable;
import dsp.Biquad;
import app.device.EmvUtils;
import app.fendelio.FendeLioController;
import app.fendelio.c0_2;

public final class OtaUpdateHolder implements n0.q_2, o0.f_2 {
    /**
     * The non-empty callbacks act only through this activity's fields: its dialogs, status text,
     * buttons, handler, deviceController and the lastResults and updateParams tables.
     */
    public final OTAUpdateActivity activity;

    public OtaUpdateHolder(OTAUpdateActivity activity) {
        this.activity = activity;
    }

    /**
     * The int argument is ignored, so both constructors produce the same holder.
     */
    public OtaUpdateHolder(OTAUpdateActivity activity, int kind) {
        this(activity);
    }

    @Override
    public final void B() {
    }

    @Override
    public final void A0(app.fendelio.V_2 status) {
    }

    @Override
    public final void a(Hashtable hashtable) {
        OTAUpdateActivity activity = this.activity;
        // Dismissed without a null check, so progressDialog must already exist when device info
        // arrives.
        activity.progressDialog.dismiss();
        // Stored first, because the update comparison below reads firmwareVersion and
        // deviceSettingVersion back from lastResults.
        activity.lastResults = hashtable;
        Log.d("DeviceInfo", activity.lastResults.toString());
        // Each value is cast to String: a missing key gives null, and a non-String entry under any
        // of these keys throws ClassCastException.
        String track1 = (String) hashtable.get("isSupportedTrack1");
        String track2 = (String) hashtable.get("isSupportedTrack2");
        String track3 = (String) hashtable.get("isSupportedTrack3");
        String bootloaderVersion = (String) hashtable.get("bootloaderVersion");
        String firmwareVersion = (String) hashtable.get("firmwareVersion");
        String usbConnected = (String) hashtable.get("isUsbConnected");
        String charging = (String) hashtable.get("isCharging");
        String batteryLevel = (String) hashtable.get("batteryLevel");
        String batteryPercentage = (String) hashtable.get("batteryPercentage");
        String hardwareVersion = (String) hashtable.get("hardwareVersion");
        String pinKsn = (String) hashtable.get("pinKsn");
        String trackKsn = (String) hashtable.get("trackKsn");
        String emvKsn = (String) hashtable.get("emvKsn");
        String uid = (String) hashtable.get("uid");
        String csn = (String) hashtable.get("csn");
        String formatId = (String) hashtable.get("formatID");
        String productId = (String) hashtable.get("productID");
        String vendorId = (String) hashtable.get("vendorID");
        String terminalSettingVersion = (String) hashtable.get("terminalSettingVersion");
        String deviceSettingVersion = (String) hashtable.get("deviceSettingVersion");
        String serialNumber = (String) hashtable.get("serialNumber");
        String modelName = (String) hashtable.get("modelName");
        // One labelled line per device value, label taken from the string resource
        String deviceInfo = EmvUtils.appendStringResource(activity, R.string.device_info_model_name,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_serial_number,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_device_setting_version,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_terminal_setting_version,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_csn,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_uid,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_emv_ksn,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_track_ksn,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_pin_ksn,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_track3,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_track2,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_track1,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_hardware_version,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_battery_percentage,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_battery_level,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_charging,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_usb_connected,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_firmware_version,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_bootloader_version,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_format_id,
                Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_vendor_id, Biquad.appendValue(EmvUtils.appendStringResource(activity, R.string.device_info_product_id, new StringBuilder(""), productId, "\n")), vendorId,
                "\n")), formatId, "\n")), bootloaderVersion, "\n")), firmwareVersion, "\n")), usbConnected, "\n")), charging, "\n")), batteryLevel, "\n")), batteryPercentage, "\n")), hardwareVersion, "\n")),
                track1, "\n")), track2, "\n")), track3, "\n")), pinKsn, "\n")), trackKsn, "\n")), emvKsn, "\n")), uid, "\n")), csn, "\n")), terminalSettingVersion,
                "\n")), deviceSettingVersion, "\n")), serialNumber, "\n")), modelName, "\n");
        Log.d("DeviceInfo", deviceInfo);
        // While checking is set, the text is only logged, and the version comparison takes the
        // place of the message dialog.
        if (activity.checking) {
            // updateParams is filled only by G() on a SUCCESS result; until then this branch
            // returns without touching the availability flags or the buttons.
            if (activity.lastResults != null && activity.updateParams != null) {
                String currentFirmware = (String) activity.lastResults.get("firmwareVersion");
                String currentConfig = (String) activity.lastResults.get("deviceSettingVersion");
                String targetFirmware = (String) activity.updateParams.get("firmwareVersion");
                String targetConfig = (String) activity.updateParams.get("deviceSettingVersion");
                // Objects.equals treats two nulls as equal, so if both sides lack firmwareVersion,
                // no update is flagged, while a null on one side only flags one. For example,
                // device "A" against target "B" sets firmwareAvailable to true.
                if (!Objects.equals(currentFirmware, targetFirmware)) {
                    activity.firmwareAvailable = true;
                } else {
                    activity.firmwareAvailable = false;
                }
                // Same comparison for deviceSettingVersion, which drives configAvailable.
                if (!Objects.equals(currentConfig, targetConfig)) {
                    activity.configAvailable = true;
                } else {
                    activity.configAvailable = false;
                }
                activity.updateButtons();
                return;
            }
            return;
        }
        // Reached when checking is false, as c() sets it just before asking for device info, so a
        // manual connect shows the full text.
        activity.showMessage("Device info", deviceInfo);
    }

    @Override
    public final void G(o0.i_2 result, Hashtable hashtable) {
        // On SUCCESS the table becomes the target set that a() compares against, and the progress
        // dialog is left open here.
        if (result == o0.i_2.SUCCESS) {
            OTAUpdateActivity activity = this.activity;
            activity.updateParams = hashtable;
            activity.deviceController.O();
            return;
        }
        this.activity.progressDialog.dismiss();
        StringBuilder sb = new StringBuilder();
        // On failure the table is written out as key:value lines for the error text; each value is
        // cast to String, and a null table would throw on keySet().
        for (String key : (Set<String>) hashtable.keySet()) {
            sb.append(EmvUtils.newStringBuilder(key, ":").append((String) hashtable.get(key)).append("\n").toString());
        }
        this.activity.showMessage("Error", "Cannot get target version: " + sb.toString());
        this.activity.statusText.setText("Check for updated failed");
    }

    @Override
    public final void A(String value, boolean flag) {
    }

    @Override
    public final void C() {
    }

    @Override
    public final void L0(app.fendelio.D_2 status) {
    }

    @Override
    public final void H(boolean flag) {
    }

    @Override
    public final void Q(n0.p_2 status) {
    }

    @Override
    public final void i(String value) {
    }

    @Override
    public final void r0() {
        // Schedules TaskRunnable(9, this) on the activity's handler after 1000 ms; this callback
        // does nothing else.
        this.activity.handler.postDelayed(new TaskRunnable(9, this), 1000L);
    }

    @Override
    public final void Y() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void f0(n0.u_2 status, Hashtable hashtable) {
    }

    @Override
    public final void E0(List list) {
        OTAUpdateActivity activity = this.activity;
        // Any earlier picker is dismissed before activity.dialog is replaced, so repeated scan
        // results do not leave older dialogs showing.
        Dialog dialog = activity.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        Log.d("Bluetooth", list.toString());
        activity.dialog = new Dialog(activity);
        // Not cancelable, so the back key cannot close it; the cancel button is wired further down
        // with ActionClickListener code 4.
        activity.dialog.setCancelable(false);
        activity.dialog.setContentView(R.layout.dialog_ota_update);
        activity.dialog.setTitle("Please connect Bluetooth device");
        // getDefaultAdapter() returns null on hardware without Bluetooth, which would make this
        // line throw before the dialog is shown.
        Object[] bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();
        BluetoothDevice[] bluetoothDeviceArr = new BluetoothDevice[bondedDevices.length];
        for (int i = 0; i < bondedDevices.length; i++) {
            bluetoothDeviceArr[i] = (BluetoothDevice) bondedDevices[i];
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1);
        for (BluetoothDevice bluetoothDevice : bluetoothDeviceArr) {
            arrayAdapter.add(bluetoothDevice.getName());
        }
        // Scan entries are cast to BluetoothDevice, so the list passed in must hold only devices.
        String[] names = new String[list.size()];
        for (int i2 = 0; i2 < names.length; i2++) {
            names[i2] = ((BluetoothDevice) list.get(i2)).getName();
        }
        ListView listView = activity.dialog.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, names));
        // Each list gets its own code (2 for scan results, 3 for paired devices) and its own
        // backing collection. View positions line up with those collections because each adapter
        // is filled from the same collection in the same order.
        listView.setOnItemClickListener(new ListClickListener(this, 2, list));
        ListView listView2 = activity.dialog.findViewById(R.id.listPaired);
        listView2.setAdapter(arrayAdapter);
        listView2.setOnItemClickListener(new ListClickListener(this, 3, bluetoothDeviceArr));
        activity.dialog.findViewById(R.id.cancel).setOnClickListener(new ActionClickListener(4, this));
        activity.dialog.show();
    }

    @Override
    public final void N(double level) {
    }

    @Override
    public final void o0(n0.r_2 batteryStatus) {
        n0.r_2 low = n0.r_2.LOW;
        OTAUpdateActivity activity = this.activity;
        // Only LOW and CRITICALLY_LOW produce a message; any other status is ignored.
        if (batteryStatus == low) {
            activity.showMessage("Error", "Device battery low, please charge.");
        } else if (batteryStatus == n0.r_2.CRITICALLY_LOW) {
            activity.showMessage("Error", "Device battery critically low and powered off.");
        }
    }

    @Override
    public final void z(double progress) {
        OTAUpdateActivity activity = this.activity;
        // The progress value is not displayed: every call sets the same status string resource.
        activity.statusText.setText(R.string.ota_update_status);
    }

    @Override
    public final void b0(app.fendelio.Q_2 status) {
    }

    @Override
    public final void J(boolean flag) {
    }

    @Override
    public final void P(String value, boolean flag) {
    }

    @Override
    public final void h0(app.fendelio.CardReaderError error, String message) {
        OTAUpdateActivity activity = this.activity;
        // Checked for null here, so an error that arrives before any progress dialog exists is
        // still reported.
        Dialog dialog = activity.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        String text;
        // Each listed CardReaderError maps to fixed text, and an unlisted constant falls to
        // "Unknown error."; a null error throws NullPointerException at the switch.
        switch (error) {
            case CASHBACK_NOT_SUPPORTED:
                text = "Battery low, please charge.";
                break;
            case CMD_NOT_AVAILABLE:
                text = "Command not available.";
                break;
            case COMM_ERROR:
                text = "Communication error.";
                break;
            case COMM_LINK_UNINITIALIZED:
                text = "Communication link not initialized.";
                break;
            case CRC_ERROR:
                text = "CRC error.";
                break;
            case DEVICE_BUSY:
                text = "Device busy, please try again.";
                break;
            case FAIL_TO_START_AUDIO:
                text = "Failed to start audio.";
                break;
            case INPUT_INVALID:
                text = "Invalid input.";
                break;
            case INPUT_INVALID_FORMAT:
                text = "Invalid input format.";
                break;
            case INPUT_OUT_OF_RANGE:
                text = "Input out of range.";
                break;
            case INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE:
                text = "Invalid function in current connection mode.";
                break;
            case TIMEOUT:
                text = "Reader timeout.";
                break;
            case CHANNEL_BUFFER_FULL:
                text = "Channel buffer full.";
                break;
            default:
                text = "Unknown error.";
                break;
        }
        activity.showMessage("Error", text);
        // The mapped text goes in the dialog, while the caller's raw message goes to the status
        // line.
        activity.statusText.setText(message);
    }

    @Override
    public final void d() {
    }

    @Override
    public final void p(List list) {
    }

    @Override
    public final void k(String value) {
    }

    @Override
    public final void f() {
    }

    @Override
    public final void g() {
    }

    @Override
    public final void c(boolean connected) {
        OTAUpdateActivity activity = this.activity;
        if (connected) {
            // Clearing checking makes the next a() show the device info dialog instead of running
            // the version comparison.
            activity.showProgress("Getting Device Info ...");
            activity.checking = false;
            activity.deviceController.O();
            return;
        }
        activity.showMessage("Error", "No device connected");
    }

    @Override
    public final void t(o0.i_2 result, String message) {
        OTAUpdateActivity activity = this.activity;
        // t(), E() and F() each call setDetectAudioDevicePlugged(false) first, whatever the
        // result.
        FendeLioController.setDetectAudioDevicePlugged(false);
        String title = "Error";
        String text;
        // Only NO_UPDATE_REQUIRED and SUCCESS change the title (to Info and Success); only
        // SERVER_COMM_ERROR passes the caller's message on, through Biquad.concat. A null result
        // throws at the switch.
        switch (result) {
            case BATTERY_LOW_ERROR:
                text = "Battery low, please charge.";
                break;
            case DEVICE_COMM_ERROR:
                text = "Device communication error.";
                break;
            case FAILED:
                text = "Firmware update failed.";
                break;
            case NO_UPDATE_REQUIRED:
                title = "Info";
                text = "No update required";
                break;
            case SERVER_COMM_ERROR:
                text = Biquad.concat("Server communication error.\n", message);
                break;
            case SETUP_ERROR:
                text = "Device setup error.";
                break;
            case STOPPED:
                text = "Firmware update stopped.";
                break;
            case SUCCESS:
                // Cleared before the delayed updateButtons() below, so the refresh sees no
                // firmware pending; every other result leaves the flag as it was.
                activity.firmwareAvailable = false;
                title = "Success";
                text = "Firmware update succeeded.";
                break;
            default:
                text = "Unknown Error";
                break;
        }
        activity.showMessage(title, text);
        activity.statusText.setText("Remote Firmware Update Completed");
        // Two seconds later OtaUpdateTask calls updateButtons() on the activity, after the message
        // has been shown.
        activity.handler.postDelayed(new OtaUpdateTask(this, 0), 2000L);
    }

    @Override
    public final void D(int value, boolean flag) {
    }

    @Override
    public final void O(boolean flag) {
    }

    @Override
    public final void e(String value, boolean flag) {
    }

    @Override
    public final void l(String value) {
    }

    @Override
    public final void s(boolean flag, Hashtable hashtable) {
    }

    @Override
    public final void j() {
    }

    @Override
    public final void Z() {
        OTAUpdateActivity activity = this.activity;
        Dialog dialog = activity.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showMessage("Error", "No Audio Device Detected");
    }

    @Override
    public final void E(o0.i_2 result, String message) {
        OTAUpdateActivity activity = this.activity;
        // Uses the same message table as t(), worded for key injection; here SUCCESS clears no
        // flag, and unlike t() and F() no button refresh is posted.
        FendeLioController.setDetectAudioDevicePlugged(false);
        String title = "Error";
        String text;
        switch (result) {
            case BATTERY_LOW_ERROR:
                text = "Battery low, please charge.";
                break;
            case DEVICE_COMM_ERROR:
                text = "Device communication error.";
                break;
            case FAILED:
                text = "Key injection failed.";
                break;
            case NO_UPDATE_REQUIRED:
                title = "Info";
                text = "No update required";
                break;
            case SERVER_COMM_ERROR:
                text = Biquad.concat("Server communication error.\n", message);
                break;
            case SETUP_ERROR:
                text = "Device setup error.";
                break;
            case STOPPED:
                text = "Key injection stopped.";
                break;
            case SUCCESS:
                title = "Success";
                text = "Key injection succeeded.";
                break;
            default:
                text = "Unknown Error";
                break;
        }
        activity.showMessage(title, text);
        activity.statusText.setText("Remote Key Injection Completed");
    }

    @Override
    public final void d0(BluetoothDevice bluetoothDevice) {
        Toast.makeText(this.activity, "Bluetooth device:" + bluetoothDevice.getName() + "connected", 0).show();
        // Sets the connection flag that e0() clears, before checkForUpdates() is called below.
        EmvReaderService.connected = true;
        this.activity.actionButton.setEnabled(true);
        // Runs as soon as the device connects, with the action button already enabled.
        this.activity.checkForUpdates();
    }

    @Override
    public final void w() {
    }

    @Override
    public final void M(Hashtable hashtable) {
    }

    @Override
    public final void u(String value, int index, String value2, boolean flag) {
    }

    @Override
    public final void c0(c0_2 status) {
    }

    @Override
    public final void a0() {
        // Same message path as K0(), differing only in the text.
        this.activity.showMessage("Error", "Bluetooth scan stopped, please try again");
    }

    @Override
    public final void K0() {
        this.activity.showMessage("Error", "Bluetooth scan timeout, please try again");
    }

    @Override
    public final void x(ArrayList arrayList) {
    }

    @Override
    public final void n(Hashtable hashtable) {
    }

    @Override
    public final void h(boolean flag) {
    }

    @Override
    public final void v(boolean flag, Hashtable hashtable) {
    }

    @Override
    public final void o(String value) {
    }

    @Override
    public final void F(o0.i_2 result, String message) {
        OTAUpdateActivity activity = this.activity;
        // Same table again, worded for config updates; only SUCCESS touches a flag, here
        // configAvailable.
        FendeLioController.setDetectAudioDevicePlugged(false);
        String title = "Error";
        String text;
        switch (result) {
            case BATTERY_LOW_ERROR:
                text = "Battery low, please charge.";
                break;
            case DEVICE_COMM_ERROR:
                text = "Device communication error.";
                break;
            case FAILED:
                text = "Config update failed.";
                break;
            case NO_UPDATE_REQUIRED:
                title = "Info";
                text = "No update required";
                break;
            case SERVER_COMM_ERROR:
                text = Biquad.concat("Server communication error.\n", message);
                break;
            case SETUP_ERROR:
                text = "Device setup error.";
                break;
            case STOPPED:
                text = "Config update stopped.";
                break;
            case SUCCESS:
                // Cleared before the posted refresh, matching how t() clears firmwareAvailable.
                activity.configAvailable = false;
                title = "Success";
                text = "Config update succeeded.";
                break;
            default:
                text = "Unknown Error";
                break;
        }
        activity.showMessage(title, text);
        activity.statusText.setText("Remote Config update Completed");
        // Action 2 falls to the default branch of OtaUpdateTask, which makes the same
        // updateButtons() call as action 0.
        activity.handler.postDelayed(new OtaUpdateTask(this, 2), 2000L);
    }

    @Override
    public final void n0(n0.t_2 status) {
    }

    @Override
    public final void x0() {
        OTAUpdateActivity activity = this.activity;
        Dialog dialog = activity.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showMessage("Error", "Device unplugged, please connect and try again.");
        // After an unplug only updateAllButton stays enabled, and the firmware and config buttons
        // remain disabled until other code enables them.
        activity.updateAllButton.setEnabled(true);
        activity.firmwareButton.setEnabled(false);
        activity.configButton.setEnabled(false);
    }

    @Override
    public final void q0(app.fendelio.U_2 status) {
    }

    @Override
    public final void z0(app.fendelio.P_2 status) {
    }

    @Override
    public final void m(boolean flag) {
    }

    @Override
    public final void y() {
    }

    @Override
    public final void r(String value) {
    }

    @Override
    public final void p0(app.fendelio.O_2 status, Hashtable hashtable) {
    }

    @Override
    public final void H0(app.fendelio.N_2 status, String value) {
    }

    @Override
    public final void e0() {
        // Clears the flag set in d0(); the buttons keep their current state.
        EmvReaderService.connected = false;
        Toast.makeText(this.activity, "Bluetooth device disconnected", 0).show();
    }

    @Override
    public final void q(boolean flag) {
    }
}
