/*
 * Background thread bound to an ActiveSession. Mode 1 is a consumer loop: it takes packets from
 * the session's queue one at a time and passes each to ActiveSession.handlePacket. Every other
 * mode waits 500 ms and then resets the session buffer unless it was cancelled first.
 */
package app.bluetooth;

public final class QueueWorker extends Thread {

   public static final int IDLE_MODE                = 0;
   
   /**
    * Written by cancel() and read by run() in a loop. Only mode 1 writes and reads it under
    * processLock.
    */
   public boolean stopped                           = false;
   public final int mode;
   
   public final ActiveSession owner;

   
   public QueueWorker(ActiveSession _owner, int mode) {
      this.mode  = mode;

      this.owner = _owner;

   }
   
   @Override
   public final void run() {
      

      switch (mode) {
         case IDLE_MODE:
            try {
               Thread.sleep(500L);
            } catch (InterruptedException e3) {
            }
            // Mode 0 also skips the reset when the buffer is null. Modes 2 and default do not
            // check for null.
            if (!this.stopped && this.owner.buffer != null) {
               this.owner.buffer.reset();
            }
            break;
         case 1:
            // Waits for queued packets and hands them to the session one by one
            while (!this.stopped) {
               // Sleeps on queueLock until a sender or a timeout notifies it; an interrupt just
               // re-checks the queue. The queue is checked under queueLock, so a notify sent after
               // the check is not missed.
               synchronized (this.owner.queueLock) {
                  while (!this.stopped && this.owner.packetQueue.size() <= 0) {
                     try {
                        this.owner.queueLock.wait();
                     } catch (InterruptedException e) {
                     }
                  }
               }
               // Each packet is handled while holding processLock, the same lock cancel() takes in
               // mode 1. cancel therefore waits for a packet that is being handled to finish.
               synchronized (this.owner.processLock) {
                  if (!this.stopped) {
                     Packet receive = null;
                     synchronized (this.owner.packetLock) {
                        // The queue is removed from under packetLock, so a packet is taken by only
                        // one consumer.
                        if (this.owner.packetQueue != null && this.owner.packetQueue.size() > 0) {
                           receive = (Packet)this.owner.packetQueue.remove(0);
                        }
                     }
                     if (receive != null) {
                        ActiveSession.handlePacket(this.owner, receive);
                     }
                  }
               }
            }
            break;
         case 2:
            try {
               Thread.sleep(500L);
            } catch (InterruptedException e2) {
            }
            if (!this.stopped) {
               this.owner.buffer.reset();
            }
            break;
         default:
            try {
               Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            if (!this.stopped) {
               this.owner.buffer.reset();
            }
            break;
        }
   }
   
   /**
    * cancel does not notify queueLock. A mode 1 worker that is already waiting leaves only after
    * some other notify on that lock.
    */
   public final void cancel() {
      switch (mode) {
         case IDLE_MODE:
         case 2:
         default:
            this.stopped = true;
            break;
        case 1:
            synchronized (this.owner.processLock) {
               this.stopped = true;
               break;
            }
      }
   }

}
