package net.gartelix.aim.emv;

import android.bluetooth.BluetoothDevice;

import java.util.Hashtable;
import java.util.List;

import app.audio2.ReaderResult;
import app.fendelio.ReaderError;
import device.ota.OtaStatus;

/**
 * Listener of an EMV reader connection and its updates (EmvReaderService.connect, UpdateTask).
 */
public interface EmvReaderListener {
    /** Update progress, 0 to 100. */
    void N(double progress);

    /**
     * Passed on from the reader's message result.
     */
    void P(String message, boolean success);

    /**
     * Sent after the connection state has already gone back to not started.
     */
    void Q(ReaderError error);

    /** The reader's information. */
    void a(Hashtable info);

    /** The reader connected. */
    void b();

    /**
     * Comes just before b when a Bluetooth device connects.
     */
    void c(BluetoothDevice device);

    /**
     * The list the reader reports, passed on as is.
     */
    void d(List devices);

    void e(ReaderEvent event, double value);

    void h(UpdateType updateType, OtaStatus status, String message);

    /**
     * Connection failures arrive here as COMM_ERROR with a text for the user.
     */
    void k(ReaderUpdateError error, String message);

    void l(ReaderResult result);

    /** The reader disconnected. */
    void m();
}
