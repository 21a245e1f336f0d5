/*
 * Lets the user pick a card reader for the connection mode passed in the launching intent, then
 * hands the choice back to the caller. onCreate builds the reader list, marks the reader saved in
 * SessionState if its name is in the list, and writes the mode's connection type into the shared
 * static fields. Confirming saves the reader as JSON in preferences, updates the session settings
 * and finishes with the reader and connection type in the result. Leaving by back or the up button
 * instead restores the connection type captured in onCreate, so an unconfirmed visit leaves it as
 * it was.
 */
package net.gartelix.mobilemerchantandroid.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.activity.PositionListener;
import app.activity.ReaderBaseActivity;
import app.adapter.ActionClickListener;
import app.adapter.DialogBuilder;
import app.adapter.UiMessageHandler;
import app.allreceipts.login.ActionBarWrapper;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.reader.ReaderSelectionListener;

import dialogs.DialogUtils;

import java.util.ArrayList;

import adapter.ReaderAdapter;

import net.gartelix.aim.emv.EmvReaderConfig;
import net.gartelix.aim.emv.EmvSessionSettings;
import net.gartelix.mobilemerchantandroid.R;

public class ReaderSelectionActivity extends ReaderBaseActivity implements View.OnClickListener, PositionListener {
    public ReaderSelectionActivity activity;
    public ReaderSelectionActivity context;
    public DialogBuilder dialog;
    /**
     * Filled only when the intent's mode extra is the audio mode; no other mode adds entries here.
     */
    public ArrayList<net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig> readers;
    public static ProgressDialog progressDialog;
    public RecyclerView readerList;
    public Button confirmButton;
    public ProgressDialog progressDialogShown;
    public net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig selectedReader;
    public ReaderAdapter readerAdapter;
    public net.gartelix.aim.emv.ConnectionType connectionType;
    /**
     * Captured from EmvSessionSettings.c in onCreate before the mode changes it, and written back
     * on back and up navigation.
     */
    public net.gartelix.aim.emv.ConnectionType originalConnectionType;

    public final ReaderSelectionListener selectionListener = new ReaderSelectionListener(this);
    public final ReaderSelectionListener backListener = new ReaderSelectionListener(this);
    public android.bluetooth.BluetoothDevice readerDevice;
    public final UiMessageHandler handler = new UiMessageHandler(26, this);
    public SessionState settingsManager;

    /**
     * Packs the text into a Bundle marked not cancelable and posts it to handler with what = 101;
     * what the handler shows for that code is decided by UiMessageHandler.
     */
    public final void showBlockingMessage(String msg) {
        Message message = new Message();
        message.what = 101;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_DATA_MSG", msg);
        bundle.putBoolean("KEY_BUNDLE_DATA_MSG_CANCELABLE", false);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public final void onDeviceError() {
        super.onDeviceError();
        Toast.makeText(this, getResources().getString(R.string.device_Error), Toast.LENGTH_SHORT).show();
        dismissSwiperDialog();
        cardReader.stop();
    }

    @Override
    public final void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        dismissDialog();
        Toast.makeText(this, getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onBackPressed() {
        EmvReaderConfig.b = EmvSessionSettings.c = this.originalConnectionType;
        super.onBackPressed();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.confirmButton) {
            net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig rc = this.selectedReader;
            // No reader chosen yet: the user is asked to pick one and the screen stays open.
            if (rc == null) {
                Toast.makeText(this.activity, "Please select the reader", Toast.LENGTH_SHORT).show();
            } else {
                // The chosen connection type becomes the active one only now, on confirm.
                EmvReaderConfig.b = EmvSessionSettings.c = this.connectionType;
                // The whole ReaderConfig is stored as Gson JSON under pref_selected_reader; commit
                // writes it synchronously, so the value is on disk before the result is sent.
                String readerJson = new Gson().toJson(rc);
                SharedPreferences.Editor editor = this.settingsManager.prefs.edit();
                editor.putString("pref_selected_reader", readerJson);
                editor.commit();
                // The session's EMV flag follows the chosen reader, and tipEnabled is cleared on
                // every confirm whatever reader is picked.
                this.settingsManager.settings.emvReader = this.selectedReader.isEMVReader();
                this.settingsManager.tipEnabled = false;
                if (this.selectedReader.isEMVReader()) {
                    // cvmEnabled is the inverse of the reader's EMV-checked flag: a reader with
                    // EMV checked leaves cvmEnabled false, an unchecked one sets it true.
                    this.settingsManager.settings.cvmEnabled = !this.selectedReader.isEMVChecked();
                } else {
                    this.selectedReader.getReaderName().equals("ID-Tech");
                }
                Intent readerData = new Intent();
                setResult(-1, readerData);
                // The caller must read the READER_DATA extra as a Bundle and take CONNECTION_TYPE
                // (Serializable) and SELECTED_READER (Parcelable) out of it; -1 is the value of
                // Activity.RESULT_OK.
                Bundle data = new Bundle();
                data.putSerializable("CONNECTION_TYPE",this.connectionType);
                data.putParcelable("SELECTED_READER", this.selectedReader);
                readerData.putExtra("READER_DATA", data);
                setResult(-1,readerData);
                finish();
            }

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarWrapper actionBar;

        // Without granted permissions or an initialized AppController the screen is not built; the
        // else branch restarts the app and closes it.
        if (permissionsGranted && AppController.getInstance().initialized) {
            this.setContentView(R.layout.activity_pair_with_reader);
            this.context = this;
            this.activity = this;
            this.settingsManager = SessionState.getInstance();
            LinearLayoutManager layoutManager = new LinearLayoutManager(1);
            this.readerList = findViewById(R.id.readerList);
            this.readerList.setLayoutManager(layoutManager);
            this.confirmButton = findViewById(R.id.confirmButton);
            this.confirmButton.setOnClickListener(this);
            // Stays disabled until the saved reader is found in the list below or a selection
            // enables it.
            this.confirmButton.setEnabled(false);
            TextView txt = findViewById(R.id.txtAvailableReaders);
            txt.setVisibility(View.GONE);
            this.readerList.setVisibility(View.VISIBLE);
            String mode = this.getIntent().getStringExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE");
            this.selectedReader = SessionState.getInstance().getSelectedReader();
            // Read before the mode block overwrites the static fields, so back navigation can
            // restore the value in effect when the screen opened.
            this.originalConnectionType = EmvSessionSettings.c;
            // A missing or empty mode skips this block, leaving readers and connectionType
            // untouched.
            if (mode != null && !mode.isEmpty()) {
                if (mode.equals("READER_CONNECTION_MODE_AUDIO")) {
                    ArrayList<net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig> availableReaders = new ArrayList<>();
                    // The audio mode offers two fixed entries, both with ConnectionType.AUDIO;
                    // index 0 is the Walker/Chipper reader and index 1 is ID-Tech.
                    availableReaders.add(new net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig("Walker™ C2X/Chipper™ 2X", true, true, net.gartelix.aim.emv.ConnectionType.AUDIO));
                    availableReaders.add(new net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig("ID-Tech", false, false, net.gartelix.aim.emv.ConnectionType.AUDIO));
                    this.readers = availableReaders;
                    this.initToolbarWithTitle("Audio Jack");
                    this.connectionType = net.gartelix.aim.emv.ConnectionType.AUDIO;
                }

                // Runs for any non-empty mode, after the audio branch has had its chance to set
                // connectionType.
                EmvReaderConfig.b = EmvSessionSettings.c = this.connectionType;
            }

            this.readerAdapter = new ReaderAdapter(this, (ArrayList) this.readers);
            // Matching is by reader name. The saved object replaces the list entry so its stored
            // state is shown, and its index becomes the adapter's selection: a saved "ID-Tech"
            // reader gives selectedPosition 1 in the audio list.
            if (this.selectedReader != null) {
                int i = 0;
                for (Object o : this.readers) {
                    net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig discoveredReader = (net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig) o;
                    if (discoveredReader.getReaderName().equals(this.selectedReader.getReaderName())) {
                        this.readers.set(i, this.selectedReader);
                        this.readerAdapter.selectedPosition = i;
                        this.confirmButton.setEnabled(true);
                    }
                    ++i;
                }

            }
            // Item taps go to selectionListener, which holds this activity.
            this.readerAdapter.listener = this.selectionListener;
            this.readerList.setAdapter(this.readerAdapter);
            actionBar = this.getAppBar();
            actionBar.setLogo(R.drawable.allreceiptlogo);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Registers this screen with the card reader so its device callbacks, such as
            // onDeviceError and onDeviceDisconnected, reach it.
            this.cardReader.register(this);
            // The headset receiver reports the audio reader's plug to this screen.
            this.helper = this;
            // The dialog is built here but not shown; ActionClickListener handles its button.
            this.dialog = DialogUtils.createDialog(this, "Terminal Mode", "QuickChip/EMV Card Not Supported. Please SWIPE the cards to process payments", new ActionClickListener(25, this));
        } else {
            this.restartApplication();
            this.finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            // The restore here is repeated by onBackPressed, so both paths leave the same value.
            // The method returns true for every item, including ones it ignores.
            EmvReaderConfig.b = EmvSessionSettings.c = this.originalConnectionType;
            this.onBackPressed();
        }

        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPositionSelected(int position) {
        if (position == 1) {
            this.setupAudioReader(this.selectedReader);
        }

    }
}
