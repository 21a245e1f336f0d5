package net.gartelix.aim.emv;

import android.bluetooth.BluetoothDevice;

import app.activity.ReaderBaseActivity;
import app.cart2.MainScreenHandler;
import app.fendelio.FendeLioController;
import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;
import net.gartelix.mobilemerchantandroid.SettingsActivity;

/**
 * Starts and ends the reader connections of the app screens: the payment session of the main
 * screen and the settings and configuration connections of EmvReaderService.
 */
public final class AppConfig {
    private AppConfig() {
    }

    /**
     * Connects the saved Bluetooth reader for payments; the session reports to the main screen.
     */
    public static TransactionSession connectReader(ReaderBaseActivity activity, BluetoothDevice device, MainScreenHandler screen) {
        // A new session for every connection; the caller keeps the returned one.
        TransactionSession session = new TransactionSession(activity);
        // The screen is set before connecting, so reader events have somewhere to go.
        session.view = screen;
        // The shared link state is marked Bluetooth and in progress before connectBT starts.
        CardEntryMode3.mode = ConnectionType.BLUETOOTH;
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        session.cardReader.connectBT(device);
        return session;
    }

    /** The user saw that the reader information could not be read: the connection is ended. */
    public static void confirm(SettingsActivity activity) {
        // Ends the connection held by the shared reader service.
        EmvReaderService.disconnect();
    }

    /** The configuration screen is done with the reader: it is no longer told of reader events. */
    public static void release(ReaderConfigActivity activity) {
        // Clearing the listener stops reader events from reaching this screen, and audio jack
        // detection is turned off as well.
        EmvReaderService.listener = null;
        FendeLioController.setDetectAudioDevicePlugged(false);
    }
}
