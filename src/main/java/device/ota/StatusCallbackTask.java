/*
 * Delivers one message to OtaController.listener on the thread that runs it, with the callback
 * chosen by opcode: 0 calls onStatus, 2 onDone and 3 onError. Opcode 1, opcode 4 and any other
 * value call nothing.
 */
package device.ota;

public final class StatusCallbackTask implements Runnable {
   public final int opcode;
   public final OtaStatus status;
   public final String message;

   public StatusCallbackTask(OtaStatus status, String msg, int opcode) {
      this.opcode = opcode;
      this.status = status;
      this.message = msg;
   }

   @Override
   public final void run() {
      // listener is read when the task runs, not when it is built, so a listener swapped in by
      // getInstance after posting receives the call.
      switch (this.opcode) {
         case 0:
            OtaController.listener.onStatus(this.status, this.message);
            break;
         case 1:
            break;
         case 2:
            OtaController.listener.onDone(this.status, this.message);
            break;
         case 3:
            OtaController.listener.onError(this.status, this.message);
            break;
         case 4:
            break;
         default:
            break;
      }
   }
}
