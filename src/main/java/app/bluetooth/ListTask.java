/*
 * Delivers a list to a terminal device listener when run. Mode 0 calls onList, and every other
 * mode makes no callback.
 */
package app.bluetooth;

import java.util.List;

public final class ListTask implements Runnable {

   public final int            mode;
   public final TerminalDevice owner;
   public final List           object;

   public ListTask(TerminalDevice owner, List object, int mode) {
      this.mode   = mode;
      this.owner  = owner;
      this.object = object;
   }

   @Override
   public final void run() {
      switch (mode) {
         case 0:
         {
            TerminalDevice device = (TerminalDevice)owner;
            device.listener.onList((List)object);
            break;
         }
         default:
         {
            TerminalDevice device = (TerminalDevice)owner;
            // Makes no callback. Dereferencing the listener throws NullPointerException if it is
            // null.
            device.listener.getClass();
            break;
         }
      }
   }
}
