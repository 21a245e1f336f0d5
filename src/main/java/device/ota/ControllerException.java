/*
 * Checked exception that passes an optional detail message to its superclass.
 */
package device.ota;

public final class ControllerException extends Exception {
   public ControllerException() {
   }

   public ControllerException(String msg) {
      super(msg);
   }
}
