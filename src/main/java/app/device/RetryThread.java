/*
 * Waits once, then either re-sends a pending packet or gives up on it. Mode 0 expects a
 * ToneTransmitter owner and an ApduCommand; any other mode expects an AudioTransmitter owner and a
 * FramedMessage. After sleeping, unless cancelled is set, the thread flips a toggle on the owner,
 * raises its retry count, adds the packet back to its queue and wakes the queue lock. Past the
 * retry limit, it instead reports an error or wakes waiters and cancels the pending send.
 */
package app.device;

import app.audio.AudioConfig;
import app.audio.AudioTransmitter;
import app.audio.BooleanCommandTask;
import app.audio.ErrorCode;
import app.audio.FramedMessage;
import app.audio.CardReader;

public final class RetryThread extends Thread {

    public boolean cancelled = false;
    public final int mode;
    public final Object owner;
    public final Object packet;

    public RetryThread(Object controller, int mode , Object packet){
        super();
        this.mode = mode;
        owner = controller;
        this.packet = packet;
    }

    private void retryOrTimeout() {
        // With fastRetry the delay is always 2000 ms; otherwise it is 1500 ms for payloads over
        // 200 bytes and 1000 ms for the rest, including a null payload.
        int retryDelay = AudioSettings.fastRetry
                ? 2000
                : (((ApduCommand)packet).data != null && ((ApduCommand)packet).data.length > 200 ? 1500 : 1000);

        try {
            Thread.sleep(retryDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The flag is checked only after the sleep, so a cancel that arrives during the wait still
        // stops every action below.
        if (cancelled) return;

        ToneTransmitter ctrl = (ToneTransmitter) owner;

        if (ctrl.awaitingAck) {
            // While an acknowledgement is awaited, only one retry is allowed; after that the lock
            // waiter is woken and the send is cancelled, with no error reported.
            if (ctrl.retryCount < 1) {
                ctrl.volumeBoost = !ctrl.volumeBoost;
                ((ToneTransmitter) owner).retryCount++;
                ((ToneTransmitter) owner).queue.add((ApduCommand)this.packet);

                // notify needs the monitor of the same object, so it runs inside a block
                // synchronized on that object.
                synchronized (((ToneTransmitter) owner).queueLock) {
                    ((ToneTransmitter) owner).queueLock.notify();
                }
            } else {
                synchronized (DeviceController.lock) {
                    DeviceController.lock.notify();
                }
                ((ToneTransmitter) owner).cancelPending();
            }
        } else if (AudioSettings.fastRetry) {
            // In fast-retry mode without an awaited acknowledgement, nothing is re-sent: the send
            // is cancelled, the lock waiter is woken and the waiter flag is signalled false.
            ctrl.cancelPending();
            synchronized (DeviceController.lock) {
                DeviceController.lock.notify();
            }
            AudioSettings.signalWaiter(false);
        } else {
            // Starting from a count of 0, the packet is re-queued four times before this branch
            // gives up.
            if (ctrl.retryCount < 4) {
                ctrl.volumeBoost = !ctrl.volumeBoost;
                ((ToneTransmitter) owner).retryCount++;
                ((ToneTransmitter) owner).queue.add((ApduCommand)this.packet);

                synchronized (((ToneTransmitter) owner).queueLock) {
                    ((ToneTransmitter) owner).queueLock.notify();
                }
            } else {
                DeviceController controller = ctrl.controller;

                // When the controller is cancelled, the give-up is reported as CRC_ERROR instead
                // of a timeout.
                if (DeviceController.isCanceled) {
                    controller.reportError(DeviceError.CRC_ERROR, "");
                } else if (ctrl.pendingPacket.type == 126) {
                    // packet type 126 gets its answer posted on the controller's handler
                    DeviceController.handler.post(new DeferredControllerAction(controller, false, 3));
                } else {
                    // packet type 80 has a sender waiting on the lock
                    if (ctrl.pendingPacket.type == 80) {
                        synchronized (DeviceController.lock) {
                            DeviceController.lock.notify();
                        }
                    }
                    ((ToneTransmitter) owner).controller.reportError(DeviceError.TIMEOUT, "");
                }
                ((ToneTransmitter) owner).cancelPending();
            }
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                retryOrTimeout();
                break;
            default:

                AudioConfig audioConfig = AudioConfig.defaults;

                byte[] messageData = ((FramedMessage) this.packet).data;
                // This mode ignores fastRetry and chooses its delay from payload size only.
                long retryDelay = messageData != null && messageData.length > 200 ? 1500 : 1000;

                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!this.cancelled) {
                    // The same four-retry limit applies, but here the toggled owner flag is
                    // stopped, and the give-up path posts a BooleanCommandTask for type 126
                    // instead of a controller action.
                    if (((AudioTransmitter) this.owner).retryCount < 4) {
                        ((AudioTransmitter) this.owner).stopped = !((AudioTransmitter) this.owner).stopped;

                        ((AudioTransmitter) this.owner).retryCount++;
                        ((AudioTransmitter) this.owner).messageQueue.add((FramedMessage)this.packet);

                        synchronized (((AudioTransmitter) this.owner).notifyLock) {
                            ((AudioTransmitter) this.owner).notifyLock.notify();
                        }
                    } else {
                        CardReader controller = ((AudioTransmitter) this.owner).listener;
                        if (CardReader.cancelled) {
                            controller.reportError(ErrorCode.CRC_ERROR, "");
                        } else if (((AudioTransmitter) this.owner).pendingMessage.messageType == 126) {
                            CardReader.handler.post(new BooleanCommandTask(false, 0));
                        } else {
                            if (((AudioTransmitter) this.owner).pendingMessage.messageType == 80) {
                                synchronized (CardReader.lock) {
                                    CardReader.lock.notify();
                                }
                            }
                            ((AudioTransmitter) this.owner).listener.reportError(ErrorCode.TIMEOUT, "");
                        }
                        ((AudioTransmitter) this.owner).cancelPending();
                    }
                }
                break;
        }
    }
}
