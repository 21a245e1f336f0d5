/*
 * Lets the user choose a Bluetooth card reader and returns that choice to the caller. onCreate
 * saves the shared CardEntryMode3.mode in previousType and sets it to BLUETOOTH. It then either
 * schedules list preparation, when an address is saved and the connection is initialized, or
 * starts a device scan. The refresh menu item makes the same choice again. Progress and scan steps
 * are sent to the UiMessageHandler as numbered messages, so they run when the handler gets to
 * them. Select stores the reader in preferences, updates the EMV and CVM settings and finishes
 * with RESULT_OK. Back restores previousType and releases the card reader.
 */
package net.gartelix.mobilemerchantandroid.settings;

import app.activity.ReaderBaseActivity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ActionClickListener;
import app.adapter.DialogBuilder;
import app.adapter.UiMessageHandler;
import app.allreceipts.login.ActionBarWrapper;
import app.fendelio.FendeLioController;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.reader.BluetoothReaderListener;

import com.google.gson.Gson;

import dsp.Biquad;

import app.dialog.DialogUtils;

import java.util.ArrayList;

import app.list.ReaderListAdapter;

import net.gartelix.aim.emv.CardEntryMode3;
import net.gartelix.aim.emv.ConnectionState;
import net.gartelix.aim.emv.ConnectionType;
import net.gartelix.aim.emv.TransactionSession;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

public class BTReaderSelectionActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * onCreate hands this same list instance to ReaderListAdapter, so the adapter shows whatever
     * entries this list holds.
     */
    public final ArrayList<ReaderConfig> readers = new ArrayList<>();

    public TextView statusText;
    public Button selectButton;
    public RecyclerView readersList;
    /**
     * Set to this in onCreate and used as the context in onClick and onBackPressed; it stays null
     * if the onCreate guard fails.
     */
    public BTReaderSelectionActivity activity;
    public SessionState settings;
    /**
     * connectionType is fixed to BLUETOOTH in onCreate and written back to CardEntryMode3.mode on
     * select. previousType holds the mode found on entry so that back can restore it.
     */
    public ConnectionType connectionType, previousType;

    public BluetoothDevice device;
    public boolean isReady, loadingDevices, isSandbox;
    /**
     * Both listeners wrap this activity; onCreate attaches scanListener as the adapter's item
     * click listener.
     */
    public final BluetoothReaderListener scanListener, itemListener;
    /**
     * Read from "pref_selected_bt_address" with an empty default; null or empty means no saved
     * reader, and onCreate then always starts a fresh scan.
     */
    public String savedAddress;
    public ProgressDialog progressDialog;
    /**
     * Starts as the session's saved reader, so select can succeed without a new tap; while it is
     * null, select only shows a toast.
     */
    public ReaderConfig selectedReader;

    /**
     * Cleared by the refresh menu item and null-checked there, because nothing here assigns it.
     */
    public ArrayList devices;
    public int scanAttempts;
    public ReaderListAdapter readersAdapter;
    public DialogBuilder terminalModeDialog;

    /**
     * Every message code used here (101, 102, 104, 109) goes through this handler. onClick clears
     * all of its pending messages before finishing.
     */
    public final UiMessageHandler handler = new UiMessageHandler(25, this);

    /**
     * The listeners are final and need the instance, so they are built here rather than in
     * onCreate.
     */
    public BTReaderSelectionActivity(){
        scanListener = new BluetoothReaderListener(this);
        itemListener = new BluetoothReaderListener(this);
    }

    /**
     * Posts message 102 to the given activity's handler, so other code can ask for a device-list
     * update without touching the views itself.
     */
    public static void notifyDevicesChanged(BTReaderSelectionActivity activity) {
        activity.handler.sendEmptyMessage(102);
    }

    /**
     * Start device scan
     */
    public final void startDeviceScan() {
        loadingDevices = true;
        showProgressMessage("Getting bluetooth devices, please wait");
        // The scan step is delayed as message 104. Called at time 0, progress message 101 is
        // queued at once and 104 becomes due 2000 ms later.
        handler.sendEmptyMessageDelayed(104, 2000L);
    }

    /**
     * Show progress based on message
     */
    public final void showProgressMessage(final String progressText) {
        // The text travels inside message 101 under "KEY_BUNDLE_DATA_MSG", so the handler must
        // read it from that same key.
        Message message = new Message();
        message.what = 101;
        Biquad.putMessageString("KEY_BUNDLE_DATA_MSG", progressText, message);
        handler.sendMessage(message);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If permissions are missing or AppController is not initialized, no UI is built, every
        // view field stays null, and the app is restarted before this activity finishes.
        if (permissionsGranted && AppController.getInstance().initialized) {
            setContentView(R.layout.activity_reader_selection);
            activity = this;
            settings = SessionState.getInstance();
            readersList = findViewById(R.id.readers_list);
            readersList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
            selectButton = findViewById(R.id.select_button);
            selectButton.setOnClickListener(this);
            // The button starts disabled.
            selectButton.setEnabled(false);
            statusText = findViewById(R.id.status_text);
            selectedReader = SessionState.getInstance().getSelectedReader();
            savedAddress = SessionState.getInstance().prefs.getString("pref_selected_bt_address", "");
            initToolbarWithTitle("Bluetooth Connection");
            // The old mode must be captured before the next line overwrites it, or back could not
            // restore it.
            previousType = CardEntryMode3.mode;
            CardEntryMode3.mode = connectionType = ConnectionType.BLUETOOTH;
            ConnectionState connectionState = CardEntryMode3.connectionState;
            // Built once up front with ActionClickListener code 22.
            terminalModeDialog = DialogUtils.createAlertDialog(this, "Terminal Mode", "QuickChip/EMV Card Not Supported. Please SWIPE the cards to process payments", new ActionClickListener(22, this));
            // Saved address with CONNECTION_INITIALIZED: show progress, then message 109 after
            // 1000 ms. Saved address with CONNECTION_NOT_STARTED: scan. No saved address: scan.
            // Saved address in any other state: nothing is scheduled.
            if (savedAddress != null && !savedAddress.isEmpty()) {
                if (connectionState == ConnectionState.CONNECTION_INITIALIZED) {
                    showProgressMessage("Preparing readers list, please wait");
                    handler.sendEmptyMessageDelayed(109, 1000L);
                }
                else if (connectionState == ConnectionState.CONNECTION_NOT_STARTED) {
                    startDeviceScan();
                }
            }
            else {
                startDeviceScan();
            }
            readersAdapter = new ReaderListAdapter(this, readers);
            readersAdapter.itemClickListener = scanListener;
            readersList.setAdapter(readersAdapter);
            ActionBarWrapper actionBar = this.getActionBarWrapper();
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_left);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        else {
            this.restartApplication();
            this.finish();
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        // Clearing first keeps repeated prepare calls from stacking duplicate menu items.
        menu.clear();
        inflater.inflate(R.menu.menu_reader_selection, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.action_refresh) {
                if (this.devices != null) {
                    this.devices.clear();
                }

                // Same branching as onCreate, without the saved-address check; any other
                // connection state does nothing on refresh.
                if (CardEntryMode3.connectionState == ConnectionState.CONNECTION_INITIALIZED) {
                    showProgressMessage("Preparing readers list, please wait");
                    handler.sendEmptyMessageDelayed(109, 1000L);
                } else if (CardEntryMode3.connectionState == ConnectionState.CONNECTION_NOT_STARTED) {
                    startDeviceScan();
                }
            }
        } else {
            this.onBackPressed();
        }

        // Returns true for every item, so every selection counts as handled.
        return true;
    }

    @Override
    public final void onBackPressed() {
        CardEntryMode3.mode = previousType;
        // A new TransactionSession is created only to reach its cardReader, which is released when
        // non-null.
        FendeLioController cardReader = new TransactionSession(activity).cardReader;
        if (cardReader != null) {
            cardReader.release();
        }
        super.onBackPressed();
    }

    @Override
    public final void onClick(View view) {
        if(view.getId() == R.id.select_button){
            if(selectedReader == null){
                Toast.makeText(activity, "Please select the reader", Toast.LENGTH_SHORT).show();
            }else{
                // Dropping pending messages keeps a delayed 104 or 109 from running after the
                // activity has finished.
                handler.removeCallbacksAndMessages(null);
                CardEntryMode3.mode = connectionType;
                // Gson serializes the reader to JSON under "pref_selected_reader"; commit writes
                // synchronously before the result is returned.
                String readerJson = new Gson().toJson(selectedReader);
                SharedPreferences.Editor editor = settings.prefs.edit();
                editor.putString("pref_selected_reader", readerJson);
                editor.commit();
                settings.settings.emvReader = selectedReader.isEMVReader();
                // CVM is the inverse of the EMV check: a reader with isEMVChecked true gets
                // cvmEnabled false.
                settings.settings.cvmEnabled = !selectedReader.isEMVChecked();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CONNECTION_TYPE", connectionType);
                bundle.putParcelable("SELECTED_READER", selectedReader);
                // Callers read CONNECTION_TYPE and SELECTED_READER from the bundle nested under
                // "READER_DATA".
                intent.putExtra("READER_DATA", bundle);
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }
}
