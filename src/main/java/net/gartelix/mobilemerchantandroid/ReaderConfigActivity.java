/*
 * Shows the selected card reader's type, serial number, firmware and configuration versions, then
 * drives reader setup, Bluetooth connection, restart and over-the-air update. Most steps do not
 * act inline. They queue messages or delayed ReaderConfigTask runnables on the shared
 * messageHandler, or open dialogs whose buttons come back through onClick by view id. The dialog
 * fields hold the current dialog so later clicks can dismiss it. onCreate must run first because
 * it sets hostActivity, emvCallback and selectedReader, which setup, connection and update all
 * read.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import actionbar.ActionBarHelper;
import app.activity.ReaderBaseActivity;
import app.activity.ReaderConfigClickListener;
import app.activity.ReaderConfigTask;
import androidx.fragment.app.l_2;
import com.google.android.material.datepicker.ScreenCallbacks;
import app.callbacks.AppController;
import env.Environment2;
import net.gartelix.aim.emv.AppConfig;
import net.gartelix.aim.emv.ConnectionType;
import net.gartelix.aim.emv.EmvReaderService;
import net.gartelix.aim.emv.ReaderEvent;
import net.gartelix.aim.emv.UpdateTask;
import net.gartelix.aim.emv.UpdateType;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;
import app.cart.SessionState;
import app.adapter.DialogBuilder;
import app.adapter.MessageHandler;
import helpers.TextUtils2;

import java.util.Set;

public class ReaderConfigActivity extends ReaderBaseActivity implements View.OnClickListener {
    /**
     * Equal to RESULT_CANCELED; the cancel paths in onClick pass RESULT_CANCELED to setResult
     * directly rather than this field.
     */
    public static final int defaultResult = RESULT_CANCELED;
    /**
     * Progress messages, the not-found message, the delayed setup message and the delayed
     * ReaderConfigTask runnables all queue here, so they run in the order of the handler's queue
     * and delays.
     */
    public final MessageHandler messageHandler = new MessageHandler(11, this);
    /**
     * Created in onCreate and handed to EmvReaderService.connect and UpdateTask, so connectReader
     * and startFirmwareUpdate depend on onCreate having run.
     */
    public ScreenCallbacks emvCallback;
    /**
     * Set to this in onCreate. It is the activity passed to AppConfig.release, to the update task
     * and to the unpaired toast.
     */
    public ReaderConfigActivity hostActivity;
    /**
     * Read from SessionState in onCreate; setupReader does nothing while it is null.
     */
    public ReaderConfig selectedReader;
    public TextView readerTypeText;
    public TextView serialNumberText;
    public TextView firmwareVersionText;
    public TextView selectReaderLink;
    public TextView configVersionText;
    public Resources resources;
    public ProgressDialog progressDialog;
    public DialogBuilder noteDialog;
    public DialogBuilder errorDialog;
    public DialogBuilder connectionDialog;
    public DialogBuilder updateDialog;
    public Button actionButton;
    public Button retryButton;
    public Button confirmButton;
    public DialogBuilder confirmDialog;
    public TextView dialogMessageText;
    /**
     * These three come from the OTA device-info preferences and stay null when a key is absent, in
     * which case onCreate leaves the matching text view as the layout set it.
     */
    public String firmwareVersion;
    public String configVersion;
    public String serialNumber;
    public TextView progressMessageText;
    public ProgressBar progressBar;
    public TextView progressStatusText;
    /**
     * While true, onBackPressed ignores the back key, and the toolbar home button too, since it
     * calls onBackPressed.
     */
    public boolean updateInProgress;
    /**
     * Picks the path after yes_button in the confirm dialog: true starts the update, false waits
     * for the reader to restart.
     */
    public boolean autoUpdate;
    /**
     * Set only when a bonded device matches the saved address; it is reset at the start of each
     * lookup.
     */
    public boolean readerPaired = false;

    /**
     * Releases the config and disconnects the reader before building the red restart note. Its
     * single button is wired to ReaderConfigClickListener with code 1. The dialog is kept in
     * noteDialog and shown only while the activity is not finishing.
     */
    public static void showRestartNoteDialog(ReaderConfigActivity activity) {
        AppConfig.release(activity.hostActivity);
        EmvReaderService.disconnect();
        l_2 builder = new l_2(activity.currentActivity);
        View base = LayoutInflater.from(activity.currentActivity).inflate(R.layout.layout_alert_v2, null);

        TextView messageText = base.findViewById(R.id.note_text);
        TextView titleText = base.findViewById(R.id.title_text);
        Button confirmButton = base.findViewById(R.id.alert_button);
        confirmButton.setOnClickListener(new ReaderConfigClickListener(activity, 1));

        titleText.setText(activity.getResources().getString(R.string.alert));
        messageText.setText(Html.fromHtml("<font color=#ff0000><b>Note:</b>Please make sure reader is restarted " +
                "properly before using it for next transaction.</font>"));
        builder.g(base);
        activity.noteDialog = builder.a();
        if (!activity.isFinishing())
            activity.noteDialog.show();
    }

    /**
     * Show confirmation dialog, unless one is already showing.
     *
     * @param activity     the activity that owns the dialog
     * @param packResponse the message to display
     */
    public static void showConfirmDialog(ReaderConfigActivity activity, String packResponse) {
        // Both buttons route to this activity's onClick, where confirm_button finishes and
        // yes_button goes on to update or restart; confirmButton and dialogMessageText are
        // reassigned on every build.
        if (activity.confirmDialog == null || !activity.confirmDialog.isShowing()) {
            Button cancelButton;
            l_2 builder = new l_2(activity.currentActivity);
            View base = LayoutInflater.from(activity.currentActivity).inflate(R.layout.layout_reader_confirm_dialog, null);

            builder.g(base);
            activity.confirmButton = base.findViewById(R.id.confirm_button);
            activity.dialogMessageText = base.findViewById(R.id.error_text);
            activity.confirmButton.setOnClickListener(activity);
            cancelButton = base.findViewById(R.id.yes_button);
            cancelButton.setOnClickListener(activity);
            activity.dialogMessageText.setText(packResponse);

            activity.confirmDialog = builder.a();
            if (!activity.isFinishing())
                activity.confirmDialog.show();
        }
    }

    /**
     * Handle the result for the given request code.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     */
    @Override
    public final void handleReaderResult(int requestCode, int resultCode) {
        // Code 1 finishes outright, and 1 is also the code onCreate passes to showAlert when no
        // reader is selected. Code 2 dismisses the current dialog and reruns setupReader only on
        // RESULT_OK, so a cancel leaves the reader alone. Other codes go to the base class.
        switch (requestCode) {
            case 1:
                this.finish();
                break;
            case 2:
                this.dismissDialog();
                if (resultCode == RESULT_OK) {
                    this.setupReader();
                }
                break;
            default:
                super.handleReaderResult(requestCode, resultCode);
                break;
        }
    }

    /**
     * Connect reader service to BT address saved in app preferences.
     */
    public final void connectReader() {
        showProgressMessage("Connecting reader, please wait");
        String address = SessionState.getInstance().prefs.
                getString("pref_selected_bt_address", "");
        // With no saved address, Bluetooth is never touched and the reader is reported as not
        // found through the handler.
        if (address == null || address.isEmpty()) {
            sendReaderNotFound();
        }
        else {
            AppController.getInstance().enableBluetooth();
            // Only bonded devices are searched, so a reader that is nearby but not paired is never
            // matched.
            Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            // Reset before the scan so that a match from an earlier call cannot hide a device that
            // is missing now.
            readerPaired = false;
            for (BluetoothDevice device : bondedDevices)
                if (device.getAddress().equals(address)) {
                    readerPaired = true;
                    // The sandbox flag is true only when AppController.environment is SANDBOX.
                    EmvReaderService.connect(this,
                            AppController.environment == Environment2.SANDBOX, emvCallback, device);
                }
            // Reached when an address is saved but no bonded device carries it, e.g. after the
            // reader was unpaired in system settings. The user sees a toast plus the same
            // not-found message as for an empty address.
            if (!readerPaired) {
                Toast.makeText(hostActivity, "Reader has been unpaired, please pair again and retry.", Toast.LENGTH_SHORT).show();
                sendReaderNotFound();
            }
        }
    }

    /**
     * Wait for sometime before restarting the reader.
     */
    public final void waitForReaderRestart() {
        // The progress text is queued first, then ReaderConfigTask with code 0 runs on the handler
        // 2000 ms later.
        showProgressMessage(getResources().getString(R.string.reader_restarting));
        Runnable restartTask = new ReaderConfigTask(this, 0);
        messageHandler.postDelayed(restartTask, 2000);
    }

    /**
     * Send reader not found message.
     */
    public final void sendReaderNotFound() {
        messageHandler.sendEmptyMessage(102);
    }

    /**
     * Setup reader.
     */
    public final void setupReader() {
        // Without a selected reader this returns silently, with no progress shown.
        if (selectedReader != null) {
            showProgressMessage("Setting up the reader, please wait");
            // Release and disconnect happen now; message 107 is queued to arrive 5000 ms later,
            // and what follows is up to the handler.
            AppConfig.release(hostActivity);
            EmvReaderService.disconnect();
            messageHandler.sendEmptyMessageDelayed(107, 5000);
        }
    }

    /**
     * Show progress dialog with message.
     *
     * @param progressMessage the message to display
     */
    public final void showProgressMessage(String progressMessage) {
        // Nothing is drawn here: message 101 carries the text under KEY_BUNDLE_DATA_MSG and a
        // false cancelable flag, and the dialog appears when the handler processes it.
        Message msg = new Message();
        msg.what = 101;
        Bundle msgBundle = new Bundle();
        msgBundle.putString("KEY_BUNDLE_DATA_MSG", progressMessage);
        msgBundle.putBoolean("KEY_BUNDLE_DATA_MSG_CANCELABLE", false);
        msg.setData(msgBundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * Show custom error dialog.
     *
     * @param errorMessage the errorMessage to display on custom error page.
     */
    public final void showErrorDialog(String errorMessage) {
        // A new dialog is built on each call. retry_button and retry_button2 both route to
        // onClick, where the first retries after a release and the second cancels the activity.
        l_2 builder = new l_2(currentActivity);
        View base = LayoutInflater.from(currentActivity).inflate(R.layout.layout_reader_error_dialog, null);
        builder.g(base);
        Button retryButton = base.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
        dialogMessageText = base.findViewById(R.id.error_text);
        Button cancelButton = base.findViewById(R.id.retry_button2);
        cancelButton.setOnClickListener(this);
        dialogMessageText.setText(errorMessage);
        // An error dialog that is already showing is dismissed before the reference is replaced,
        // so only the newest one stays on screen and reachable from onClick.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = builder.a();
        if (!isFinishing()) {
            errorDialog.show();
        }
    }

    /**
     * Start firmware update process.
     */
    public final void startFirmwareUpdate() {
        // Without network, no dialog or task is created; only the internet-required error dialog
        // appears.
        if (TextUtils2.isNetworkAvailable()) {
            l_2 updatingProgressBuilder = new l_2(this);
            View updatingProgressDialog = getLayoutInflater().inflate(R.layout.updating_firmware_layout, null);
            progressMessageText = updatingProgressDialog.findViewById(R.id.progress_message);
            progressBar = updatingProgressDialog.findViewById(R.id.progress_bar);
            // Progress starts at 0. The bar and both text views are kept in fields so other code
            // can update them while the dialog is open.
            progressBar.setProgress(0);
            progressStatusText = updatingProgressDialog.findViewById(R.id.progress_status);
            updatingProgressBuilder.g(updatingProgressDialog);
            updateDialog = updatingProgressBuilder.a();
            // Neither an outside touch nor back closes this dialog, so it stays up for the whole
            // update.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            if (!isFinishing())
                updateDialog.show();
            // With updateType set to ALL, the switch calls updateConfig(true).
            UpdateType updateType = UpdateType.ALL;
            // The task gets the same sandbox rule and emvCallback that connectReader uses.
            UpdateTask updateTask = new UpdateTask(hostActivity,
                    AppController.environment == Environment2.SANDBOX, emvCallback);
            emvCallback.e(ReaderEvent.UPDATE_REQUESTED, 0.0);
            switch (updateType) {
                case FIRMWARE_UPDATE:
                    updateTask.updateFirmware();
                    break;
                case CONFIG_UPDATE:
                    updateTask.updateConfig(false);
                    break;
                case ALL:
                    updateTask.updateConfig(true);
                    break;
                default:
                    break;
            }
        } else
            showErrorDialog(getResources().getString(R.string.str_internet_required_config));
    }

    @Override
    public final void onBackPressed() {
        if (!updateInProgress)
            super.onBackPressed();
    }

    @Override
    public final void onClick(View view) {
        // Dispatch by view id covers buttons from the connection, confirm and error dialogs; any
        // other id is ignored.
        switch (view.getId()) {
            // Dismisses the connection dialog, if present, and moves straight to the update.
            case R.id.btn_completed:
                if (connectionDialog != null)
                    connectionDialog.dismiss();
                this.startFirmwareUpdate();
                break;
            case R.id.confirm_button:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                finish();
                break;
            case R.id.yes_button:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                // The config is released before going on, whichever path autoUpdate picks.
                AppConfig.release(this);
                if (this.autoUpdate)
                    this.startFirmwareUpdate();
                else
                    this.waitForReaderRestart();
                break;
            case R.id.action_button:
                if (connectionDialog != null) {
                    connectionDialog.dismiss();
                }
                // Disconnects the reader before finishing with RESULT_CANCELED.
                EmvReaderService.disconnect();
                setResult(RESULT_CANCELED);
                finish();

                break;
            case R.id.retry_button:
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                // The retry runs as ReaderConfigTask code 1 on the handler 200 ms after the
                // release, not inline.
                AppConfig.release(this);
                messageHandler.postDelayed(new ReaderConfigTask(this, 1), 200);
                break;
            case R.id.retry_button2:
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built only with permissions granted and AppController initialized;
        // otherwise the app is restarted and this activity finished.
        if (permissionsGranted && AppController.getInstance().initialized) {
            hostActivity = this;
            setContentView(R.layout.reader_config_layout);
            Window window = getWindow();
            // Keeps the display awake while this activity is visible, e.g. through a long update.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            readerTypeText = findViewById(R.id.tv_reader_name);
            serialNumberText = findViewById(R.id.tv_serial_number);
            firmwareVersionText = findViewById(R.id.tv_firmware_version);
            configVersionText = findViewById(R.id.tv_config_version);
            selectReaderLink = findViewById(R.id.tv_select_reader_link);
            readerTypeText.setTypeface(SessionState.getInstance().regularFont);
            serialNumberText.setTypeface(SessionState.getInstance().regularFont);
            firmwareVersionText.setTypeface(SessionState.getInstance().regularFont);
            configVersionText.setTypeface(SessionState.getInstance().regularFont);
            selectReaderLink.setOnClickListener(new ReaderConfigClickListener(this, 0));
            initToolbar();
            resources = getResources();
            ActionBarHelper actionBar = getActionBarHelper();
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            this.emvCallback = new ScreenCallbacks(16, this);
            this.selectedReader = SessionState.getInstance().getSelectedReader();
            this.configVersion = SessionState.getInstance().prefs.getString("pref_ota_device_info_config", null);
            this.firmwareVersion = SessionState.getInstance().prefs.getString("pref_ota_device_info_firmware", null);
            this.serialNumber = SessionState.getInstance().prefs.getString("pref_ota_device_info_sno", null);
            if (selectedReader != null) {
                String readerName = "";

                // The label comes from the connection type: AUDIO and BLUETOOTH each get a fixed
                // name, and any other type keeps the layout's text.
                if (selectedReader.getConnectionType() == ConnectionType.AUDIO)
                    readerName = "Walker\u2122 C2X/Chipper\u2122 2X";
                else if (selectedReader.getConnectionType() == ConnectionType.BLUETOOTH)
                    readerName = "Chipper\u2122 2X - BT";
                if (!readerName.isEmpty())
                    readerTypeText.setText(readerName);
                if (firmwareVersion != null)
                    firmwareVersionText.setText("Firmware Version: " + firmwareVersion);
                if (configVersion != null)
                    configVersionText.setText("Configuration Version: " + configVersion);

                // An empty serial is treated like a missing one, while the version strings are
                // checked only for null.
                if (this.serialNumber != null && !serialNumber.isEmpty())
                    serialNumberText.setText("Serial Number: " + serialNumber);
                // Setup starts as soon as the screen opens; with no reader, an alert with request
                // code 1 appears instead.
                this.setupReader();
            } else {
                showAlert(1, "No reader has been selected yet, Please select the reader and try again.");
            }

            return;
        }
        this.restartApplication();
        this.finish();
    }

    @Override
    public final void onDestroy() {
        // The config is also released on teardown, not only before setup, update and retry.
        AppConfig.release(hostActivity);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, handled or not; home goes through onBackPressed, so the
        // update lock applies to it as well.
        return true;
    }


}
