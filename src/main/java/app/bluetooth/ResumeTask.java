/*
 * Runs one of two follow-up steps on an ActiveSession. Mode 0 resumes the session. Every other
 * mode reinitializes its controller, delivers an empty data event to the listener and wakes one
 * thread waiting on responseLock.
 */
package app.bluetooth;

public final class ResumeTask implements Runnable {

   public final int      mode;

   public final ActiveSession owner;
   
   public ResumeTask(ActiveSession _owner, int mode) {
      this.mode  = mode;
      
      this.owner = _owner;
   }

   @Override
   public final void run() {
      switch (mode) {
         case 0:
            this.owner.resume();
            break;
         default:
            this.owner.controller.reinitialize();
            // The empty array reaches the listener before the notify, so a waiter woken on
            // responseLock runs after the data callback.
            this.owner.listener.onDataReceived(new byte[0]);
            synchronized (this.owner.responseLock) {
               this.owner.responseLock.notify();
            }
            break;
      }
   }
}
