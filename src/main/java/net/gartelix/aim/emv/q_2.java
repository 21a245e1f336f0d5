package net.gartelix.aim.emv;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Listener of a Bluetooth reader scan and connection on the reader selection screen.
 */
public interface q_2 {
    void b();

    void c(BluetoothDevice device);

    void d(List devices);

    void g(String message);

    void o(TransactionResult result, l_2 error);

    void p(TransactionResult result);

    void r();

    void s(l_2 error);

    void v(l_2 error, String message);
}
