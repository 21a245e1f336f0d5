/*
 * Runnable whose run does nothing; posting it leads to no listener call.
 */
package device.ota;

public final class NoOpTask implements Runnable {
   @Override
   public final void run() {
   }
}
