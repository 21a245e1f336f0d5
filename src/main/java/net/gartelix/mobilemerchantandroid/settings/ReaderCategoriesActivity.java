/*
 * Shows Bluetooth and audio reader rows with their connection status and opens the matching
 * selection screen for each. refreshReaderStatus reads the session's selected reader and fills
 * both status labels; on the Bluetooth path it may instead connect to the bonded device saved
 * under "pref_selected_bt_address". Both rows launch with request code 1106. A RESULT_OK with data
 * refreshes the status and returns RESULT_OK to this activity's caller. While resumed, it listens
 * for reader connected and disconnected broadcasts, and onStop unregisters and stops the
 * EmvReaderService connection.
 */
package net.gartelix.mobilemerchantandroid.settings;

import app.activity.PositionListener;
import app.activity.ReaderBaseActivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.datepicker.ScreenCallbacks;

import app.adapter.DispatchReceiver;

import app.allreceipts.login.ActionBarWrapper;
import app.callbacks.AppController;
import app.cart.SessionState;

import java.util.Iterator;
import java.util.Set;

import broadcast.BroadcastQueue;
import env.Environment2;

import net.gartelix.aim.emv.CardEntryMode3;
import net.gartelix.aim.emv.ConnectionState;
import net.gartelix.aim.emv.ConnectionType;
import net.gartelix.aim.emv.EmvReaderService;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

public class ReaderCategoriesActivity extends ReaderBaseActivity implements View.OnClickListener, PositionListener {
    public static final int DEFAULT_FLAG = 0;

    public ReaderCategoriesActivity activity;
    public SessionState settings;
    public ReaderConfig selectedReader;
    public RelativeLayout bluetoothRow, audioRow;
    public TextView bluetoothStatus, audioStatus;
    /**
     * Set to true when a bonded device matches the saved address; connectBondedReader checks it to
     * decide whether to show the unpaired toast.
     */
    public boolean readerFound = false;
    /**
     * Passed as the callback to EmvReaderService.connect for bonded-reader connections.
     */
    public final ScreenCallbacks bondCallback = new ScreenCallbacks(25, this);

    public ConnectionType connectionType;
    public final DispatchReceiver connectionReceiver = new DispatchReceiver(11, this);

    /**
     * Does nothing when no address is saved. Otherwise it enables Bluetooth and scans the bonded
     * devices for the saved address. The sandbox flag is true only when AppController.environment
     * is SANDBOX.
     */
    public final void connectBondedReader(){
        boolean isSandbox;
        String savedAddress = SessionState.getInstance().prefs.getString("pref_selected_bt_address", "");
        if (savedAddress != null && !savedAddress.isEmpty()) {
            AppController.getInstance().enableBluetooth();
            Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            Iterator iterator = pairedDevices.iterator();
            // The loop has no break, so connect is called for every bonded device whose address
            // matches.
            while (iterator.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) iterator.next();
                if (device.getAddress().equals(savedAddress)) {
                    this.readerFound = true;
                    if (AppController.environment == Environment2.SANDBOX) {
                        isSandbox = true;
                    } else {
                        isSandbox = false;
                    }
                    EmvReaderService.connect(this, isSandbox, this.bondCallback, device);
                }
            }

            if (!this.readerFound) {
                Toast.makeText(activity, "Reader has been unpaired, please pair again and retry.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Puts the HTML status in the active type's label and "Not Connected" in the other. Any other
     * connection type leaves both labels unchanged.
     */
    public final void showConnectionStatus(String connectedStatus){
        if(connectionType == ConnectionType.BLUETOOTH){
            bluetoothStatus.setText(Html.fromHtml(connectedStatus));
            audioStatus.setText("Not Connected");
        }else if(connectionType == ConnectionType.AUDIO){
            audioStatus.setText(Html.fromHtml(connectedStatus));
            bluetoothStatus.setText("Not Connected");
        }
    }

    /**
     * A missing reader, or a type that is neither Bluetooth nor audio, shows "Not Connected" in
     * both labels. Bluetooth and audio each branch on a session flag.
     */
    public final void refreshReaderStatus(){
        selectedReader = settings.getSelectedReader();
        if(selectedReader != null){
            connectionType = selectedReader.getConnectionType();
            if(connectionType == ConnectionType.BLUETOOTH){
                // With tipEnabled set, the status uses the name of the bonded device matching the
                // saved address. With no match, the name stays empty and the label reads " |
                // Connected".
                if (settings.tipEnabled) {
                    String deviceName = "";
                    AppController.getInstance();
                    String savedAddress = SessionState.getInstance().prefs.getString("pref_selected_bt_address", "");
                    if (savedAddress != null && !savedAddress.isEmpty()) {
                        AppController.enableBluetooth();
                        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                        Iterator iterator = pairedDevices.iterator();
                        while (iterator.hasNext()) {
                            BluetoothDevice device = (BluetoothDevice) iterator.next();
                            if (device.getAddress().equals(savedAddress)) {
                                deviceName = device.getName();
                                break;
                            }
                        }
                    }
                    showConnectionStatus(deviceName+" | <font color=#038703>Connected</font>");
                }else{
                    // Without tipEnabled, the labels are not touched. The mode is pushed to
                    // CardEntryMode3 and EmvReaderService, and a connection starts only for
                    // Bluetooth while the state is CONNECTION_NOT_STARTED.
                    ConnectionType readerType = selectedReader.getConnectionType();
                    CardEntryMode3.mode = readerType;
                    EmvReaderService.connectionType = readerType;
                    if(readerType == ConnectionType.BLUETOOTH && CardEntryMode3.connectionState == ConnectionState.CONNECTION_NOT_STARTED)
                        connectBondedReader();
                }
            }else if(connectionType == ConnectionType.AUDIO){
                // Audio shows the reader name as connected only while cashDiscountEnabled is set;
                // otherwise both labels read "Not Connected".
                if(settings.cashDiscountEnabled)
                    showConnectionStatus(selectedReader.getReaderName()+" | <font color=#038703>Connected</font>");
                else {
                    audioStatus.setText("Not Connected");
                    bluetoothStatus.setText("Not Connected");
                }
            }else{
                audioStatus.setText("Not Connected");
                bluetoothStatus.setText("Not Connected");
            }
        }else{
            audioStatus.setText("Not Connected");
            bluetoothStatus.setText("Not Connected");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the guard fails, the app is restarted, and the status refresh below never runs.
        if (permissionsGranted && AppController.getInstance().initialized) {
            settings = SessionState.getInstance();

            setContentView(R.layout.new_reader_categories);
            bluetoothRow = findViewById(R.id.bluetooth_row);
            audioRow = findViewById(R.id.audio_row);
            bluetoothStatus = findViewById(R.id.bluetooth_status);
            audioStatus = findViewById(R.id.audio_status);
            bluetoothRow.setOnClickListener(this);
            audioRow.setOnClickListener(this);
            TextView readerChoose = findViewById(R.id.reader_choose_text);
            readerChoose.setTypeface(settings.boldFont);
            TextView bluetoothConnect = findViewById(R.id.bluetooth_status);
            bluetoothConnect.setTypeface(settings.regularFont);
            TextView audioHeader = findViewById(R.id.audio_header);
            audioHeader.setTypeface(settings.boldFont);
            TextView audioConnect = findViewById(R.id.audio_status);
            audioConnect.setTypeface(settings.regularFont);

            applyOrientation();
            activity = this;
            ActionBarWrapper actionBar = this.getActionBarWrapper();
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_left);
            actionBar.setDisplayHomeAsUpEnabled(true);
            helper = this;
            // Runs after the views are bound, because it writes to both status labels.
            refreshReaderStatus();
        } else {
            this.restartApplication();
            this.finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_READER_CONNECTED");
        intentFilter.addAction("ACTION_READER_DISCONNECTED");
        // The receiver with code 11 handles the connected and disconnected actions and is
        // unregistered in onStop.
        BroadcastQueue.getInstance(this).registerReceiver(this.connectionReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        BroadcastQueue.getInstance(activity).unregisterReceiver(this.connectionReceiver);
        // Runs on every stop, including when a selection screen is opened on top.
        EmvReaderService.stopConnection();
        super.onStop();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1106 with RESULT_OK and non-null data refreshes the status. A cancel or
        // null data leaves the labels as they were.
        if(requestCode == 1106){
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    refreshReaderStatus();
                    setResult(RESULT_OK);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.bluetooth_row:
                // Only the Bluetooth path stops the current connection before opening its screen.
                // Each path passes its mode string under
                // "KEY_INTENT_EXTRA_READER_CONNECTION_MODE".
                EmvReaderService.stopConnection();
                intent = new Intent(this, BTReaderSelectionActivity.class);
                intent.putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_BLUETOOTH");
                startActivityForResult(intent, 1106);
                break;
            case R.id.audio_row:
                intent = new Intent(this, ReaderSelectionActivity.class);
                intent.putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_AUDIO");
                startActivityForResult(intent, 1106);
                break;
        }
    }

    @Override
    public final void onPositionSelected(int position) {
        if (selectedReader != null) {
            if(selectedReader.getConnectionType() == ConnectionType.AUDIO)
                refreshReaderStatus();
        }
    }
}
