/*
 * Timeout thread for a sent payload. After its delay it either resends the payload under a fresh
 * timer or reports a timeout and wakes threads waiting on the owner's locks. Mode 0 serves an
 * ActiveSession, with cancel checks, timer locking and several retry rules; mode 1 serves a
 * DeviceConnection with up to four retries. Each retry replaces the owner's stored timer field, so
 * only the newest timer is reachable through the owner.
 */
package app.bluetooth;

import app.audio2.TrackPlayer;
import app.audio2.DeviceConnection;
import app.audio2.PacketCodec;
import app.audio2.ReaderError;
import app.audio2.VolumeConfig;

public final class RetryTimer extends Thread {

	/**
	 * Set through cancel(). It is checked between sleep slices and again before any retry or
	 * timeout action.
	 */
	public boolean cancelled = false;
   public final int mode;
	public final int delay;
	/**
	 * Added to the wait after the main delay. Retry timers start with it at 0, so it is not
	 * carried over.
	 */
	public int extraDelay = 0;

	public final Object owner;	
	public final byte[] payload;
	public RetryTimer(ActiveSession _owner, byte[] payload, int delay) {
	    this.mode = 0;
		
		this.owner = _owner;
		// The static extended-timeout flags override the passed delay: 9000 or 90000 ms for a
		// session, 6000 or 60000 ms below for a device connection.
		this.delay = (ActiveSession.extendedTimeout) ? ((ActiveSession.longTimeout) ? 90000 : 9000 ) : delay;
		this.payload = payload;
	}
   public RetryTimer(DeviceConnection _owner, byte[] payload, int delay) {
      this.mode = 1;
      
      this.owner = _owner;
      this.delay = (DeviceConnection.extendedTimeout) ? ((DeviceConnection.longTimeout) ? 60000 : 6000) : delay;
      this.payload = payload;
   }
   
	/**
	 * Works only for timers built with an ActiveSession, because of the cast. It takes the same
	 * timerLock as the final decision in retry(), so a cancel either happens before that decision
	 * or has no effect.
	 */
	public static void cancel(RetryTimer timer) {
	   synchronized (((ActiveSession)timer.owner).timerLock) {
         timer.cancelled = true;
      }
	}

	// Waits for the delay, then resends the payload or reports a timeout once the retries are used up
	private void retry() {
      // A zero delay reports UNKNOWN at once, with no wait and no retry.
      if (this.delay == 0) {
         ((ActiveSession)this.owner).listener.onError(app.bluetooth.ErrorCode.UNKNOWN, "");
         return;
      }

      int cnt = 0;
      // The wait is split into ten slices so that a cancel is noticed within one slice. Example:
      // delay 3000 sleeps 300 ms up to ten times. An interrupt ends the wait early.
      while (true) {
         try {
            if (!this.cancelled) {
               Thread.sleep((long) (this.delay / 10));
               cnt = cnt + 1;
               if (cnt < 10) {
                  continue;
               }
            }
            break;
         } catch (InterruptedException e3) {
            break;
         }
      }
      // The extra delay is sliced the same way and skipped entirely when it is not positive.
      if (this.extraDelay > 0) {
         cnt = 0;
         while (true) {
            try {
               if (!this.cancelled) {
                  Thread.sleep((long) (this.extraDelay / 10));
                  cnt++;
                  if (cnt >= 10) {
                     break;
                  }
               } else {
                  break;
               }
            } catch (InterruptedException e2) {
               break;
            }
         }
      }
      synchronized (((ActiveSession)this.owner).timerLock) {
         if (!this.cancelled) {
            // With an EMV session active, at most one resend is made, and only for the two listed
            // firmware versions. Otherwise waiters are released and the session is signalled as
            // not ready.
            if (EmvSession.initialized) {
               if (((ActiveSession)this.owner).retryCount < 1 && (CommLinkManager.firmwareVersion.equalsIgnoreCase("9.00.13.21") || CommLinkManager.firmwareVersion.equalsIgnoreCase("9.00.12.20"))) {
                  ActiveSession activeSession = ((ActiveSession)this.owner);
                  activeSession.retryCount += 1;
                  activeSession = ((ActiveSession)this.owner);
                  // The replacement timer is started before the resend and carries the same
                  // payload and delay.
                  activeSession.retryTimer = new RetryTimer(((ActiveSession)this.owner), this.payload, this.delay);
                  ((ActiveSession)this.owner).retryTimer.start();
                  ((ActiveSession)this.owner).send(this.payload);
               } else {
                  if (!((ActiveSession)this.owner).skipNotify) {
                     
                     synchronized (((ActiveSession)this.owner).responseLock) {
                           ((ActiveSession)this.owner).responseLock.notify();
                        } 
                  } 
                  EmvSession.signalReady(false);
               } 
            } else if (CommLinkManager.singleRetry) {
               if (((ActiveSession)this.owner).retryCount < 1) {
                  if (((ActiveSession)this.owner).connectionType == ConnectionType.AUDIO) {
                     ((AudioChannel) ((ActiveSession)this.owner).channel).inverted ^= true;
                  } 
                  ActiveSession activeSession = ((ActiveSession)this.owner);
                  activeSession.retryCount += 1;
                  activeSession = ((ActiveSession)this.owner);
                  activeSession.retryTimer = new RetryTimer(((ActiveSession)this.owner), this.payload, this.delay);
                  ((ActiveSession)this.owner).retryTimer.start();
                  ((ActiveSession)this.owner).send(this.payload);
               } else {
                  ((ActiveSession)this.owner).listener.setReady(false);
                  if (!((ActiveSession)this.owner).skipNotify) {
                     
                     synchronized (((ActiveSession)this.owner).responseLock) {
                           ((ActiveSession)this.owner).responseLock.notify();
                        } 
                  } 
               } 
            } else if (((ActiveSession)this.owner).retryCount < 4) {
               if (((ActiveSession)this.owner).connectionType == ConnectionType.AUDIO) {
                  ((AudioChannel) ((ActiveSession)this.owner).channel).inverted ^= true;
               } 
               ActiveSession activeSession = ((ActiveSession)this.owner);
               activeSession.retryCount += 1;
               activeSession = ((ActiveSession)this.owner);
               activeSession.retryTimer = new RetryTimer(((ActiveSession)this.owner), this.payload, this.delay);
               ((ActiveSession)this.owner).retryTimer.start();
               ((ActiveSession)this.owner).send(this.payload);
            } else {
               // The timeout path logs the payload as hex, stops the transfer, stops audio on an
               // audio link, and reports TIMEOUT before waking any waiters.
               String str = "timeout data: ";
               byte[] bArr = this.payload;
               Object obj = new StringBuilder().append(str).append(HexUtil.toHex(bArr)).toString();

               ((ActiveSession)this.owner).listener.log((String) obj);
               ((ActiveSession)this.owner).stopTransfer();
               if (((ActiveSession)this.owner).connectionType == ConnectionType.AUDIO) {
                  ((ActiveSession)this.owner).stopAudio();
               } 
               ((ActiveSession)this.owner).listener.onError(ErrorCode.TIMEOUT, "");
               if (!((ActiveSession)this.owner).skipNotify) {
                  
                  synchronized (((ActiveSession)this.owner).responseLock) {
                        ((ActiveSession)this.owner).responseLock.notify();
                     }
               }
               // Wakes a queue consumer waiting on queueLock, so it checks its stopped flag and
               // the queue again.
               synchronized (((ActiveSession)this.owner).queueLock) {
                  ((ActiveSession)this.owner).queueLock.notify();
               }
            } 
         } 
      }
	}
   /**
    * Waits the full delay in one sleep, then checks the cancelled flag once, with no lock held. A
    * cancel during the sleep takes effect only after it ends, and interrupts are ignored.
    */
   private void retryReader() {
      if (this.delay == 0) {
         ((DeviceConnection) this.owner).listener.notifyError(ReaderError.UNKNOWN, "");
         return;
      }
      try {
         Thread.sleep((long) this.delay);
      } catch (InterruptedException e) {
      }
      if (this.extraDelay > 0) {
         try {
            Thread.sleep((long) this.extraDelay);
         } catch (InterruptedException e2) {
         }
      }
      if (!this.cancelled) {
         Object config = VolumeConfig.deviceConfig;
         // Up to four resends, each toggling the audio sender's inverted flag when the transport
         // is audio. On the fifth expiry it logs, stops audio and reports TIMEOUT.
         if (((DeviceConnection) this.owner).retryCount < 4) {
            if (((DeviceConnection) this.owner).transport == app.audio2.ConnectionType.AUDIO) {
               ((TrackPlayer) ((DeviceConnection) this.owner).sender).inverted ^= true;
            } 
            DeviceConnection deviceConnection2 = (DeviceConnection) this.owner;
            deviceConnection2.retryCount ++;
            deviceConnection2 = (DeviceConnection) this.owner;
            deviceConnection2.responseTimer = new RetryTimer((DeviceConnection) this.owner, this.payload, this.delay);
            ((DeviceConnection) this.owner).responseTimer.start();
            ((DeviceConnection) this.owner).send(this.payload);
         } else {
            ((DeviceConnection) this.owner).listener.log("timeout data: ".concat(PacketCodec.toHex(this.payload)));
            if (((DeviceConnection) this.owner).transport == app.audio2.ConnectionType.AUDIO) {
               ((DeviceConnection) this.owner).stopAudio();
              }
            ((DeviceConnection) this.owner).listener.notifyError(ReaderError.TIMEOUT, "");
            if (!((DeviceConnection) this.owner).skipNotify) {
               synchronized (((DeviceConnection) this.owner).responseLock) {
                  ((DeviceConnection) this.owner).responseLock.notify();
               }
            }
            synchronized (((DeviceConnection) this.owner).queueLock) {
               ((DeviceConnection) this.owner).queueLock.notify();
            }
         }
      }
   }

	
	@Override
   public final void run() {
      // The constructor used fixes the mode: 0 for an ActiveSession, 1 for a DeviceConnection.
      switch (this.mode) {
         case 0:
            retry();
            break;
         default:
            retryReader();
            break;
      }
   }
}
