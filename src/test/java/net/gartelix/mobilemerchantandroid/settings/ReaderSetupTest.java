package net.gartelix.mobilemerchantandroid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.fendelio.FendeLioController;
import app.printer.SwiperHolder;
import app.printer.SwiperType;
import cardreader.BluetoothReaderStandIn;
import com.google.gson.Gson;
import java.util.Collections;
import net.gartelix.aim.emv.CardEntryMode3;
import net.gartelix.aim.emv.ConnectionState;
import net.gartelix.aim.emv.ConnectionType;
import net.gartelix.aim.emv.EmvReaderService;
import net.gartelix.aim.emv.OTAUpdateActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.StartRunner;
import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderSetupTest {

    @Before
    public void prepare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        // The reader objects, prefs and static fields are shared by every test. Resetting them
        // keeps one test's chosen or connected reader out of the next.
        AppController.getInstance().resetCardReaders();
        // No reader chosen yet, no reader connected.
        SessionState session = SessionState.getInstance();
        // commit writes synchronously, so the keys are gone before any activity under test reads
        // the prefs.
        session.prefs.edit().remove("pref_selected_reader").remove("pref_selected_bt_address")
                .remove("pref_ota_update_check_on_login").remove("pref_ota_device_info_firmware")
                .remove("pref_ota_device_info_config").remove("pref_ota_device_info_sno").commit();
        session.tipEnabled = false;
        session.cashDiscountEnabled = false;
        session.readerConnected = false;
        session.settings.emvReader = false;
        // EmvReaderService and CardEntryMode3 keep the device, scan receiver and link mode in
        // static fields, so they are cleared by hand.
        SwiperHolder.getInstance().swiperController.swiperType = SwiperType.UNKNOWN;
        EmvReaderService.disconnect();
        FendeLioController.releaseFendeLioController();
        EmvReaderService.scanReceiver = null;
        CardEntryMode3.mode = null;
    }

    private static void saveReader(ReaderConfig reader, String btAddress) {
        // The reader is stored as Gson JSON under the key getSelectedReader reads. A test can then
        // start with a reader already chosen.
        SessionState.getInstance().prefs.edit().putString("pref_selected_reader", new Gson().toJson(reader))
                .putString("pref_selected_bt_address", btAddress).commit();
    }

    /**
     * RecyclerView creates rows only during layout, so this has to run before rows are counted or
     * searched.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The row's radio button that shows the reader's name. */
    private static RadioButton row(RecyclerView list, String name) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The radio button must be each row's first child; a row laid out any other way is not
            // found.
            View child = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            if (child instanceof RadioButton && ((RadioButton) child).getText().toString().equals(name)) {
                return (RadioButton) child;
            }
        }
        // Throwing instead of returning null makes the failure name the missing row.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void cardReaderSettingsRowsOpenTheReaderAndUpdateScreens() {
        CardReadersTopActivity top = Robolectric.buildActivity(CardReadersTopActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(top);

        top.readerRow.performClick();
        assertEquals(ReaderCategoriesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        top.updateRow.performClick();
        assertEquals(ReaderConfigActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otaCheckOnLoginIsOnUntilTheUserTurnsItOff() {
        CardReadersTopActivity top = Robolectric.buildActivity(CardReadersTopActivity.class).setup().get();
        // With nothing stored, the box starts checked.
        assertTrue(top.otaCheckBox.isChecked());

        top.otaCheckBox.performClick();
        // The default of true makes this pass only if false was actually stored.
        assertFalse(SessionState.getInstance().prefs.getBoolean("pref_ota_update_check_on_login", true));
        // Read back when the screen opens again.
        assertFalse(Robolectric.buildActivity(CardReadersTopActivity.class).setup().get().otaCheckBox.isChecked());
    }

    @Test
    public void audioReaderChosenInTheCategoriesIsSavedAndShown() {
        ReaderCategoriesActivity categories = Robolectric.buildActivity(ReaderCategoriesActivity.class).setup().get();
        assertEquals("Not Connected", categories.audioStatus.getText().toString());
        categories.audioRow.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(ReaderSelectionActivity.class.getName(), opened.intent.getComponent().getClassName());

        ReaderSelectionActivity selection = Robolectric.buildActivity(ReaderSelectionActivity.class, opened.intent).setup().get();
        // With nothing plugged in, choosing ID-Tech only warns; confirming still saves the choice.
        row(selection.readerList, "ID-Tech").performClick();
        // The audio reader is not plugged in yet.
        assertEquals("Please connect the Reader!!", ShadowToast.getTextOfLatestToast());
        selection.confirmButton.performClick();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        Intent result = shadowOf(selection).getResultIntent();

        ReaderConfig saved = SessionState.getInstance().getSelectedReader();
        assertEquals("ID-Tech", saved.getReaderName());
        assertEquals(ConnectionType.AUDIO, saved.getConnectionType());
        assertEquals(ConnectionType.AUDIO, SessionState.getInstance().getEmvConfig());
        // ID-Tech is saved as a non-EMV reader, so chip support stays off.
        assertFalse(SessionState.getInstance().supportsEmv());

        // The audio reader answers: the categories screen shows it connected.
        SessionState.getInstance().cashDiscountEnabled = true;
        // Returning the selection's result to the categories screen refreshes its status row and
        // makes it report RESULT_OK itself.
        shadowOf(categories).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertEquals("ID-Tech | Connected", categories.audioStatus.getText().toString());
        assertEquals("Not Connected", categories.bluetoothStatus.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
    }

    @Test
    public void confirmWithoutAReaderAsksForOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderSelectionActivity.class)
                .putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_AUDIO");
        ReaderSelectionActivity selection = Robolectric.buildActivity(ReaderSelectionActivity.class, intent).setup().get();
        // With nothing chosen the button starts disabled. It is enabled here so the click reaches
        // the handler's own check.
        assertFalse(selection.confirmButton.isEnabled());
        selection.confirmButton.setEnabled(true);
        selection.confirmButton.performClick();
        assertEquals("Please select the reader", ShadowToast.getTextOfLatestToast());
        assertFalse(selection.isFinishing());
        assertNull(SessionState.getInstance().getSelectedReader());
    }

    @Test
    public void chipReaderForAMerchantWithoutChipCardsIsSavedForSwipes() {
        SessionState.getInstance().recentItems = new java.util.ArrayList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderSelectionActivity.class)
                .putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_AUDIO");
        ReaderSelectionActivity selection = Robolectric.buildActivity(ReaderSelectionActivity.class, intent).setup().get();
        row(selection.readerList, "Walker™ C2X/Chipper™ 2X").performClick();
        // The main looper is run so any posted work that shows the dialog has taken place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selection.dialog.isShowing());
        selection.confirmButton.performClick();

        ReaderConfig saved = SessionState.getInstance().getSelectedReader();
        assertTrue(saved.isEMVReader());
        // The chip reader is saved with isEMVChecked false, which the test name takes to mean it
        // is used for swipes.
        assertFalse(saved.isEMVChecked());
        assertTrue(SessionState.getInstance().supportsEmv());
        assertFalse(AppController.getInstance().hasMatchingCard());
    }

    @Test
    public void savedReaderIsPreselectedWhenTheListOpensAgain() {
        // An audio reader is saved with an empty Bluetooth address.
        saveReader(new ReaderConfig("ID-Tech", false, false, ConnectionType.AUDIO), "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderSelectionActivity.class)
                .putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_AUDIO");
        ReaderSelectionActivity selection = Robolectric.buildActivity(ReaderSelectionActivity.class, intent).setup().get();
        assertTrue(selection.confirmButton.isEnabled());
        assertTrue(row(selection.readerList, "ID-Tech").isChecked());
        assertFalse(row(selection.readerList, "Walker™ C2X/Chipper™ 2X").isChecked());
    }

    private static BluetoothDevice reader(String address, String name) {
        // The name set on the shadow is the one the found broadcast carries for this address.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void bluetoothReaderFoundAndConnectedIsSavedWithItsAddress() {
        ReaderCategoriesActivity categories = Robolectric.buildActivity(ReaderCategoriesActivity.class).setup().get();
        categories.bluetoothRow.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals(BTReaderSelectionActivity.class.getName(), opened.intent.getComponent().getClassName());
        BTReaderSelectionActivity selection = Robolectric.buildActivity(BTReaderSelectionActivity.class, opened.intent).setup().get();
        assertEquals(ConnectionType.BLUETOOTH, CardEntryMode3.mode);

        // Discovery finds a headset and a reader: only the reader is listed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Two seconds of clock is long enough for the screen to start discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice chipper = reader("00:11:22:33:44:55", "CHB2X0001");
        // The two devices differ only in name and address, and only the reader's device is listed.
        found(reader("00:11:22:33:44:66", "Headset"));
        found(chipper);
        layOut(selection.readersList);
        assertEquals(1, selection.readersList.getChildCount());
        RadioButton row = (RadioButton) ((ViewGroup) selection.readersList.getChildAt(0)).getChildAt(0);
        assertEquals("CHB2X0001", row.getText().toString());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Tapping the row starts the connection; it stays IN_PROGRESS until the link reports back.
        assertEquals(chipper, EmvReaderService.device);
        assertEquals(ConnectionState.IN_PROGRESS, CardEntryMode3.connectionState);
        // The reader's link reports the connection.
        EmvReaderService.controller.onBTConnectedV2(chipper);
        // onBTConnectedV2 is called directly, the way the link would call it, and the looper is
        // then run so the posted state and UI changes take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.CONNECTION_INITIALIZED, CardEntryMode3.connectionState);
        // The address is saved on connect, before Select is pressed.
        assertEquals("00:11:22:33:44:55", SessionState.getInstance().prefs.getString("pref_selected_bt_address", ""));
        assertTrue(selection.selectButton.isEnabled());
        selection.selectButton.performClick();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());

        ReaderConfig saved = SessionState.getInstance().getSelectedReader();
        assertEquals("CHB2X0001", saved.getReaderName());
        assertEquals(ConnectionType.BLUETOOTH, saved.getConnectionType());
        // A chip reader: the sale offers insert when the merchant takes chip cards.
        assertTrue(SessionState.getInstance().supportsEmv());

        // With no bonded devices the categories screen reports the reader unpaired, so the device
        // is bonded before the result is handed back.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(chipper));
        shadowOf(categories).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        assertEquals("CHB2X0001 | Connected", categories.bluetoothStatus.getText().toString());
        assertEquals("Not Connected", categories.audioStatus.getText().toString());
    }

    private static void found(BluetoothDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedBluetoothReaderFoundAgainIsPreselectedAndReconnected() {
        saveReader(new ReaderConfig("CHB2X0001", true, false, ConnectionType.BLUETOOTH), "00:11:22:33:44:55");
        BTReaderSelectionActivity selection = Robolectric.buildActivity(BTReaderSelectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        BluetoothDevice chipper = reader("00:11:22:33:44:55", "CHB2X0001");
        found(reader("00:11:22:33:44:77", "CHC2X0002"));
        found(chipper);
        layOut(selection.readersList);
        // Rows follow discovery order. The saved reader was found second, so it is the checked row
        // at index 1.
        assertEquals(2, selection.readersList.getChildCount());
        assertTrue(((RadioButton) ((ViewGroup) selection.readersList.getChildAt(1)).getChildAt(0)).isChecked());
        assertTrue(selection.selectButton.isEnabled());

        // One more second of clock lets the screen connect to the preselected reader without a
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(chipper, EmvReaderService.device);
        assertEquals(ConnectionState.IN_PROGRESS, CardEntryMode3.connectionState);
    }

    @Test
    public void bluetoothScanThatFindsNoReaderSaysSo() {
        BTReaderSelectionActivity selection = Robolectric.buildActivity(BTReaderSelectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        found(reader("00:11:22:33:44:66", "Headset"));
        // Discovery ending with no reader listed shows the toast and status text and keeps Select
        // disabled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to get any bluetooth devices, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, selection.statusText.getVisibility());
        assertFalse(selection.selectButton.isEnabled());
    }

    @Test
    public void savedBluetoothReaderThatIsNoLongerPairedAsksToPairAgain() {
        // The reader is saved as Bluetooth but nothing is bonded. Opening the categories screen
        // warns and leaves the connection unstarted.
        saveReader(new ReaderConfig("CHB2X0001", true, true, ConnectionType.BLUETOOTH), "00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        Robolectric.buildActivity(ReaderCategoriesActivity.class).setup();
        assertEquals("Reader has been unpaired, please pair again and retry.", ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionState.CONNECTION_NOT_STARTED, CardEntryMode3.connectionState);
    }

    @Test
    public void savedPairedBluetoothReaderIsConnectedWhenTheReaderListOpens() {
        BluetoothDevice chipper = reader("00:11:22:33:44:55", "CHB2X0001");
        saveReader(new ReaderConfig("CHB2X0001", true, true, ConnectionType.BLUETOOTH), "00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(chipper));
        // With the saved address bonded, the screen connects at once and shows no toast.
        ReaderCategoriesActivity categories = Robolectric.buildActivity(ReaderCategoriesActivity.class).setup().get();
        assertTrue(categories.readerFound);
        assertEquals(chipper, EmvReaderService.device);
        assertEquals(ConnectionType.BLUETOOTH, EmvReaderService.connectionType);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The reader's link reports the connection; losing it shows the reader disconnected.
        EmvReaderService.controller.onBTConnectedV2(chipper);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connected", categories.bluetoothStatus.getText().toString());
        // A disconnect resets both the status text and the connection state.
        EmvReaderService.controller.onBTDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not Connected", categories.bluetoothStatus.getText().toString());
        assertEquals(ConnectionState.CONNECTION_NOT_STARTED, CardEntryMode3.connectionState);
    }

    private static void plugHeadset(int state) {
        // In ACTION_HEADSET_PLUG the "state" extra is 1 for plugged and 0 for unplugged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pluggedAudioReaderShowsConnectedUntilItIsUnplugged() {
        saveReader(new ReaderConfig("ID-Tech", false, false, ConnectionType.AUDIO), "");
        ReaderCategoriesActivity categories = Robolectric.buildActivity(ReaderCategoriesActivity.class).setup().get();
        assertEquals("Not Connected", categories.audioStatus.getText().toString());

        plugHeadset(1);
        assertEquals("ID-Tech | Connected", categories.audioStatus.getText().toString());
        plugHeadset(0);
        assertEquals("Not Connected", categories.audioStatus.getText().toString());
    }

    @Test
    public void audioReaderPluggedInWhileChoosingTakesOverTheSwiper() {
        saveReader(new ReaderConfig("ID-Tech", false, false, ConnectionType.AUDIO), "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderSelectionActivity.class)
                .putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_AUDIO");
        Robolectric.buildActivity(ReaderSelectionActivity.class, intent).setup();

        // The swiper type comes from the saved reader when the headset is plugged in; no row was
        // tapped.
        plugHeadset(1);
        assertTrue(SessionState.getInstance().readerConnected);
        assertEquals(SwiperType.ID_TECH, SwiperHolder.getInstance().swiperController.swiperType);
    }

    @Test
    public void readerDetailsShowTheSavedVersionsAndReportAnAbsentReader() {
        saveReader(new ReaderConfig("Walker™ C2X/Chipper™ 2X", true, true, ConnectionType.AUDIO), "");
        // The screen shows these versions exactly as stored in the prefs, even though no reader is
        // connected.
        SessionState.getInstance().prefs.edit().putString("pref_ota_device_info_firmware", "1.00.03.15")
                .putString("pref_ota_device_info_config", "CONFIG-7").putString("pref_ota_device_info_sno", "SN100").commit();
        ReaderConfigActivity details = Robolectric.buildActivity(ReaderConfigActivity.class).setup().get();
        assertEquals("Walker™ C2X/Chipper™ 2X", details.readerTypeText.getText().toString());
        assertEquals("Firmware Version: 1.00.03.15", details.firmwareVersionText.getText().toString());
        assertEquals("Configuration Version: CONFIG-7", details.configVersionText.getText().toString());
        assertEquals("Serial Number: SN100", details.serialNumberText.getText().toString());

        // The reader is set up again after it settles; no Bluetooth reader was saved to connect to.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // Six seconds of clock is enough for that delayed setup to run and fail.
        assertTrue(details.errorDialog.isShowing());
        assertEquals("Card reader not connected", details.dialogMessageText.getText().toString());
    }

    /** Lets the app, its clock and the reader's link run until the condition holds, for up to ten seconds of the clock. */
    private static void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms of real time so the link's own threads can progress, then moves
        // the clock 500 ms. Twenty rounds give 10 s of clock for about 1 s of real time.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        // A final check makes a timeout fail here instead of at a later, less clear assert.
        assertTrue(condition.getAsBoolean());
    }

    /** Pairs the stand-in reader, saves it as the chosen one and connects it as the reader list does. */
    private static void connectReader(BluetoothReaderStandIn reader) throws InterruptedException {
        // The address comes from pairing, so the saved pref names the device the link knows.
        BluetoothDevice device = StartRunner.pair("CHB2X0001", reader);
        saveReader(new ReaderConfig("CHB2X0001", true, true, ConnectionType.BLUETOOTH), device.getAddress());
        Robolectric.buildActivity(ReaderCategoriesActivity.class).setup();
        // The connection finishes on the link's own schedule, so the test waits for the flag
        // rather than asserting straight away.
        runUntil(() -> EmvReaderService.connected);
    }

    @Test
    @Config(shadows = {StartRunner.LinkedDevice.class, StartRunner.Link.class})
    public void connectedReaderIsCheckedForUpdatesAndUpdatedToTheServicesVersions() throws Exception {
        connectReader(new BluetoothReaderStandIn());
        OTAUpdateActivity update = Robolectric.buildActivity(OTAUpdateActivity.class).setup().get();
        update.actionButton.performClick();
        // A progress dialog stays up until the check ends, so its closing marks the result.
        runUntil(() -> !update.progressDialog.isShowing());
        assertEquals("Updates available", update.statusText.getText().toString());
        assertTrue(update.firmwareButton.isEnabled() && update.configButton.isEnabled());

        update.updateAllButton.performClick();
        // The wait is for the status text, because the update steps end on the link's schedule.
        runUntil(() -> "Reader is up to date".equals(update.statusText.getText().toString()));
        assertEquals("Config update succeeded.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        update.actionButton.performClick();
        runUntil(() -> !update.progressDialog.isShowing());
        // After updating everything, a second check finds nothing to install, so update-all is
        // disabled.
        assertFalse(update.updateAllButton.isEnabled());
    }

    @Test
    @Config(shadows = {StartRunner.LinkedDevice.class, StartRunner.Link.class})
    public void readerDetailsOfferTheUpdateOnceTheReaderConnectsAndRunIt() throws Exception {
        BluetoothDevice device = StartRunner.pair("CHB2X0001", new BluetoothReaderStandIn());
        saveReader(new ReaderConfig("CHB2X0001", true, true, ConnectionType.BLUETOOTH), device.getAddress());
        ReaderConfigActivity details = Robolectric.buildActivity(ReaderConfigActivity.class).setup().get();
        // The confirm dialog appears only after the reader connects, so the test waits for it.
        runUntil(() -> details.confirmDialog != null && details.confirmDialog.isShowing());
        // The yes button is found through the root view of the dialog that holds confirmButton.
        details.confirmButton.getRootView().findViewById(R.id.yes_button).performClick();
        runUntil(() -> details.noteDialog != null && details.noteDialog.isShowing());
        // Progress at 100 when the note appears shows the update ran to the end.
        assertEquals(100, details.progressBar.getProgress());
    }

    @Test
    public void readerUpdateCheckWithNoReaderConnectedSaysSo() {
        OTAUpdateActivity update = Robolectric.buildActivity(OTAUpdateActivity.class).setup().get();
        // With nothing connected, the check ends at this alert.
        update.actionButton.performClick();
        assertEquals("No device connected", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void readerDetailsWithoutAChosenReaderSayToChooseOneAndClose() {
        ReaderConfigActivity details = Robolectric.buildActivity(ReaderConfigActivity.class).setup().get();
        // The looper is run so the alert is already showing when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("No reader has been selected yet, Please select the reader and try again.",
                String.valueOf(shadowOf(alert).getMessage()));
        // The neutral button both dismisses the alert and finishes the screen.
        alert.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.isFinishing());
    }
}
