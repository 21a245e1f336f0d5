/*
 * Runnable that hands its Bluetooth device to onDeviceFound on TerminalLink.listener, cast to
 * DelegatingAdapter. Both switch branches make the same call, so mode does not change what
 * happens.
 */
package app.reader2;

import android.bluetooth.BluetoothDevice;

import app.adapter.DelegatingAdapter;

public final class DeviceConnectTask implements Runnable {

   public final int mode;
   public final BluetoothDevice device;

   public DeviceConnectTask(BluetoothDevice device, int mode) {
      this.mode = mode;
      this.device = device;
   }

   @Override
   public final void run() {

      switch (mode) {
      case 0:
         ((DelegatingAdapter) TerminalLink.listener).onDeviceFound(device);
         break;

      default:
         ((DelegatingAdapter) TerminalLink.listener).onDeviceFound(device);
         break;
      }
   }
}
