package net.gartelix.aim.emv;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Listener of a Bluetooth reader scan and connection on the reader selection screen.
 */
public interface BluetoothScanListener {
    void b();

    void c(BluetoothDevice device);

    void d(List devices);

    void g(String message);

    void o(TransactionResult result, EmvError error);

    void p(TransactionResult result);

    void r();

    void s(EmvError error);

    void v(EmvError error, String message);
}
