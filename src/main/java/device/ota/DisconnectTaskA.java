/*
 * Runnable that calls disconnect() on the object returned by LrcChecksum.getConnection().
 */
package device.ota;

public final class DisconnectTaskA implements Runnable {
   @Override
   public final void run() {
      LrcChecksum.getConnection().disconnect();
   }
}
