package app.fendelio;

import app.printer.MagTekSwiper;
import app.reader2.EncodedFrame;
import app.reader2.GattController;

/**
 * Background helper.  Variants:
 *
 * <ul>
 *   <li>mode 0 ({@link BluetoothController}): waits until a command is
 *       queued and the link is free, then hands it to
 *       {@code processCommand}.</li>
 *   <li>mode 1 ({@link GattController}): the same drain for the frame
 *       queue, handing each frame to {@code sendFrame}.</li>
 *   <li>mode 2 ({@link MagTekSwiper}): runs the swiper command off the
 *       calling thread, stores its result (or the error text) and posts
 *       {@link MagTekSwiper#commandRunnable} to its handler.</li>
 * </ul>
 */
public final class QueueThread extends Thread {

    public final Object target;
    public int mode;

    /**
     * Mode 0 drains a BluetoothController's queue, mode 1 a GattController's queue; other modes
     * are only reachable through the int constructor.
     */
    public QueueThread(BluetoothController target) { this(0, target); }
    public QueueThread(GattController target)      { this(1, target); }

    public QueueThread(int mode, Object target) {
        super();
        this.mode   = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {                       /* Classic command drainer */
                BluetoothController controller = (BluetoothController) this.target;
                while (controller.running) {
                    // The gate is checked under queueLock, so a notify sent after the check is not
                    // missed.
                    synchronized (controller.queueLock) {
                        while (true) {
                            // Framed links may send only when no response is awaited; unframed links
                            // only when no command is pending.
                            if (controller.commandQueue.size() > 0) {
                                boolean framed = controller.framed;
                                if ((!framed || !controller.awaitingResponse)
                                        && (framed || controller.pendingCommand == null)) break;
                            }
                            // Checked before waiting so a shutdown is not missed; the wait still needs
                            // a notify on queueLock after running is cleared.
                            if (!controller.running) break;
                            try {
                                controller.queueLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    // running is rechecked because the wait loop also exits on shutdown with items
                    // still queued.
                    if (controller.running) {
                        ByteRecord command_record;
                        // Removed under the queue's own monitor, so producers must lock the same
                        // list when adding.
                        synchronized (controller.commandQueue) {
                            command_record = (ByteRecord) controller.commandQueue.remove(0);
                        }
                        controller.processCommand(command_record);
                    }
                }
                break;
            }
            case 1: {                       /* BLE frame drainer */
                GattController mGatt = (GattController) this.target;
                while (mGatt.running) {
                    synchronized (mGatt.queueLock) {
                        while (true) {
                            // Same send gate as mode 0, applied to the frame queue.
                            if (mGatt.frameQueue.size() > 0) {
                                boolean framed = mGatt.framed;
                                if ((!framed || !mGatt.awaitingResponse)
                                        && (framed || mGatt.pendingCommand == null)) break;
                            }
                            if (!mGatt.running) {
                                break;
                            }
                            try {
                                mGatt.queueLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (mGatt.running) {
                        EncodedFrame frame;
                        synchronized (mGatt.frameQueue) {
                            frame = (EncodedFrame) mGatt.frameQueue.remove(0);
                        }
                        mGatt.sendFrame(frame);
                    }
                }
                break;
            }
            default: {                      /* MagTek command runner */
                MagTekSwiper swiper = (MagTekSwiper) this.target;
                try {
                    // A failure is stored as text beginning with "Error:", so the posted runnable
                    // always sees a result.
                    swiper.result = swiper.runCommand();
                } catch (Exception e) {
                    swiper.result = "Error:" + e.getMessage();
                }
                // Posted whether the command succeeded or failed.
                swiper.handler.post(swiper.commandRunnable);
                break;
            }
        }
    }
}
