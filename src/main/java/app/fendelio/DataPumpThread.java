/*
 * Runs one of four loops, chosen from mode when run starts, that move bytes between a Bluetooth
 * link object and the rest of the code. The writer loops take byte arrays from the front of the
 * list held in buffer and park on the class-wide writeLock while it is empty. The reader loop
 * polls the input stream every 50 ms, keeps unparsed bytes in buffer and passes each complete
 * frame to the controller. Every loop runs only while the owner's running flag is true, so
 * clearing that flag, and notifying writeLock for the writers, ends the thread.
 */
package app.fendelio;

import android.os.Process;
import androidx.activity.ActionRunnable;
import app.reader2.GattController;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Background worker for the Bluetooth links.  The variant table is
 * below:
 *
 * <ul>
 *   <li>mode 0 ({@link BluetoothController} outgoing): drains the write
 *       queue and writes each packet to the GATT characteristic, either
 *       whole or in chunks of at most 18 bytes.</li>
 *   <li>mode 1 ({@link BluetoothController} incoming): reads inbound bytes
 *       and reassembles them into length-prefixed frames, 0xAA ... 0xBB
 *       escaped frames, or "0x00 0x00 [LEN] [DATA] [CHK]" frames that are
 *       escaped before being handed to {@link BluetoothController}.</li>
 *   <li>mode 2 ({@link GattController} outgoing): same queue draining as
 *       mode 0.</li>
 *   <li>mode 3 ({@link GattController} incoming): fails on the first pass
 *       and stops the link.</li>
 * </ul>
 *
 * {@code buffer} is the outgoing queue in modes 0 and 2 and the
 * {@code ByteArrayOutputStream} accumulator in modes 1 and 3.
 */
public final class DataPumpThread extends Thread {

    /**
     * Either a BluetoothController or a GattController; run casts it by mode, so a mode that does
     * not match the owner's type fails with ClassCastException when the thread starts.
     */
    public final Object owner;
    /**
     * Read once by the switch in run, so changing it after start has no effect on the running
     * loop.
     */
    public int          mode;

    /**
     * The initialiser runs before any constructor body, so the reader modes keep this stream while
     * the writer modes replace it with a list.
     */
    public Object buffer = new ByteArrayOutputStream();

    /**
     * Classic-link constructor.  mode 1 = inbound frame reassembler,
     * any other value = outgoing queue drainer (mode 0).
     */
    public DataPumpThread(int mode, BluetoothController owner) {
        // Delegates to the (BluetoothController, int) constructor with the arguments swapped; any
        // value other than 1, e.g. 5, becomes 0.
        this(owner, (mode == 1) ? 1 : 0);
    }

    /** BLE constructor.  mode 3 = inbound reader, any other value = outgoing writer (mode 2). */
    public DataPumpThread(GattController owner, int mode, int ignoredMode) {
        // The third argument is not used; any value other than 3, e.g. 4, becomes 2.
        this(owner, (mode == 3) ? 3 : 2);
    }

    /**
     * mode is stored unchanged here, and only the value 1 keeps the stream buffer.
     */
    public DataPumpThread(BluetoothController owner, int mode) {
        super();
        this.mode = mode;
        if (this.mode != 1) {
            this.owner   = owner;
            this.buffer  = new ArrayList();
            return;
        }
        // mode == 1 (Classic inbound): buffer starts as ByteArrayOutputStream
        // (already set by the field initialiser), the owner is the link.
        this.owner = owner;
    }

    /**
     * BLE-link constructor.  mode 3 keeps the {@code ByteArrayOutputStream}
     * buffer, any other mode gets a queue.
     */
    public DataPumpThread(GattController owner, int mode) {
        // mode is stored unchanged here, and only the value 3 keeps the stream buffer.
        super();
        this.mode = mode;
        if (this.mode != 3) {
            this.owner  = owner;
            this.buffer = new ArrayList();
            return;
        }
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The default branch runs for mode 3 and for any value other than 0, 1 or 2, so case order
        // does not matter.
        switch (this.mode) {
            case 2: {                                                              /* BLE outgoing writer */
                GattController mGatt = (GattController) this.owner;
                while (mGatt.running) {
                    // An empty queue while still running waits on writeLock until a packet is
                    // queued or the link stops.
                    if (((List) this.buffer).size() <= 0 && mGatt.running) {
                        byte[] lock = GattController.writeLock;
                        synchronized (lock) {
                            try {
                                // The test is repeated while holding the lock, since the queue or
                                // the flag can change between the unlocked check and this point.
                                if (((List) this.buffer).isEmpty() && mGatt.running) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                        // Restarting the loop retests the flag and the queue after every wakeup,
                        // including interrupted ones.
                        continue;
                    }
                    if (!mGatt.running) {
                        break;
                    }
                    // Removing index 0 sends packets in the order they were queued.
                    byte[] data = (byte[]) ((List) this.buffer).remove(0);
                    if (!mGatt.mWriteHandle) {
                        // Chunks go out back to back with a 2 ms pause and no wait for a callback;
                        // a 40-byte packet is written as 18, 18 and 4 bytes.
                        for (int index = 0; index < data.length; index += 18) {
                            int chunkLen = Math.min(18, data.length - index);
                            byte[] data2 = new byte[chunkLen];
                            System.arraycopy(data, index, data2, 0, chunkLen);
                            mGatt.characteristic.setValue(data2);
                            mGatt.bluetoothGatt.writeCharacteristic(mGatt.characteristic);
                            try {
                                Thread.sleep(2L);
                            } catch (InterruptedException e) {
                            }
                        }
                        continue;
                    }
                    // The whole packet goes out in one write, and the lock is held from the write
                    // until another thread notifies writeLock, so the next packet waits for that
                    // signal.
                    byte[] lock = GattController.writeLock;
                    synchronized (lock) {
                        mGatt.characteristic.setValue(data);
                        mGatt.bluetoothGatt.writeCharacteristic(mGatt.characteristic);
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                break;
            }
            default: {                                                             /* mode 3: BLE inbound */
                GattController mGatt = (GattController) this.owner;
                while (mGatt.running) {
                    try {
                        // Always throws a NullPointerException, which stops the link below.
                        throw null;
                    } catch (Exception e) {
                        // Clearing running first means the stop action below starts at most once,
                        // and the loop ends after this pass.
                        if (mGatt.running) {
                            mGatt.running = false;
                            // Stop work runs on a separate thread, so this worker returns without
                            // waiting for it.
                            new Thread(new ActionRunnable(20, this)).start();
                        }
                        if (mGatt.running) {
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e1) {
                            }
                        }
                    }
                }
                break;
            }
            case 1: {                                                              /* Classic inbound reassembler */
                BluetoothController controller = (BluetoothController) this.owner;
                // Android thread priorities favour lower values, so -1 runs this reader slightly
                // ahead of the default 0.
                Process.setThreadPriority(-1);
                while (controller.running) {
                    try {
                        // Polling available() keeps read from blocking; when nothing is pending
                        // the loop only sleeps 50 ms.
                        int available = controller.inputStream.available();
                        if (available > 0) {
                            byte[] readBuf = new byte[available];
                            // At end of stream read returns -1, so creating the copy array throws,
                            // and the catch below stops the link.
                            int numRead = controller.inputStream.read(readBuf, 0, available);
                            byte[] bytesRead = new byte[numRead];
                            System.arraycopy(readBuf, 0, bytesRead, 0, numRead);
                            ((ByteArrayOutputStream) this.buffer).write(bytesRead, 0, numRead);
                            // Snapshot of every unparsed byte, including leftovers from earlier
                            // passes.
                            byte[] previous = ((ByteArrayOutputStream) this.buffer).toByteArray();
                            if (controller.framed) {
                                // Frames are [x][LEN][...] with LEN + 3 bytes in total.
                                while (previous != null && previous.length > 1) {
                                    // The second byte gives the body length; with 0x05 there the
                                    // frame is 8 bytes, and fewer buffered bytes wait for the next
                                    // read.
                                    int frameLen = (previous[1] & 255) + 3;
                                    if (frameLen > previous.length) {
                                        break;
                                    }
                                    byte[] framed = new byte[frameLen];
                                    System.arraycopy(previous, 0, framed, 0, frameLen);
                                    BluetoothController.onFrameReceived(controller, framed);
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // A fresh stream replaces the old one, so only bytes after the
                                    // delivered frame are kept.
                                    this.buffer = stream;
                                    if (previous.length != frameLen) {
                                        stream.write(previous, frameLen, previous.length - frameLen);
                                        previous = ((ByteArrayOutputStream) this.buffer).toByteArray();
                                    } else {
                                        previous = null;
                                    }
                                }
                            } else {
                                // Nothing is parsed while fewer than seven bytes are buffered.
                                while (previous != null && previous.length >= 7) {
                                    byte b = previous[0];
                                    if ((b == 0) && previous[1] == 0) {
                                        // The length is big-endian; bytes 0x01 0x02 give 258, so
                                        // the raw frame is 263 bytes: two zero bytes, two length
                                        // bytes, 258 payload bytes and one checksum.
                                        int payloadLen = (previous[3] & 255) | (previous[2] & 255) << 8;
                                        int bodyStart = payloadLen + 5;
                                        if (previous.length >= bodyStart) {
                                            // checkEnd is both the index of the checksum byte and
                                            // the number of bytes it covers; with payloadLen 3 the
                                            // checksum sits at index 7 and covers indexes 0 to 6.
                                            int checkEnd = payloadLen + 4;
                                            byte[] checkRegion = new byte[checkEnd];
                                            System.arraycopy(previous, 0, checkRegion, 0, checkEnd);
                                            byte calculated = BBUtils.checksum(checkRegion);
                                            if (calculated == previous[checkEnd]) {
                                                ((ByteArrayOutputStream) this.buffer).reset();
                                                // previous.length - checkEnd - 1 equals
                                                // previous.length - bodyStart, so exactly the bytes
                                                // after the frame are kept.
                                                if (bodyStart < previous.length) {
                                                    ((ByteArrayOutputStream) this.buffer).write(previous, bodyStart, previous.length - checkEnd - 1);
                                                }
                                                byte[] resultInput = new byte[bodyStart];
                                                System.arraycopy(previous, 0, resultInput, 0, bodyStart);
                                                // Wrap in 0xAA ... 0xBB, escaping 0xAA, 0xBB and 0xCC with 0xCC.
                                                ByteArrayOutputStream assembler = new ByteArrayOutputStream();
                                                assembler.write(-86);
                                                for (int idx = 0; idx < resultInput.length; idx++) {
                                                    byte b2 = resultInput[idx];
                                                    // Escaping a raw frame 00 00 00 01 AA plus its
                                                    // checksum gives AA 00 00 00 01 CC AA, then the
                                                    // checksum byte, then BB.
                                                    if (b2 == -86 || b2 == -69 || b2 == -52) {
                                                        assembler.write(-52);
                                                    }
                                                    assembler.write(resultInput[idx]);
                                                }
                                                assembler.write(-69);
                                                controller.processFrame(assembler.toByteArray());
                                                // Leaving the loop here keeps any trailing bytes in
                                                // the buffer until the next read brings more data; a
                                                // checksum mismatch instead falls through and is
                                                // treated as noise before an 0xAA.
                                                break;
                                            }
                                        } else {
                                            // An incomplete raw frame waits for more bytes.
                                            break;
                                        }
                                    }
                                    // Skip to the next 0xAA start byte.
                                    int fwdCount = 0;
                                    // With no 0xAA at all, fwdCount reaches the end and the whole
                                    // buffer is dropped.
                                    while (fwdCount < previous.length && previous[fwdCount] != -86) {
                                        fwdCount++;
                                    }
                                    if (fwdCount > 0) {
                                        ((ByteArrayOutputStream) this.buffer).reset();
                                        ((ByteArrayOutputStream) this.buffer).write(previous, fwdCount, previous.length - fwdCount);
                                        previous = ((ByteArrayOutputStream) this.buffer).toByteArray();
                                    }
                                    // Look for a 0xBB end byte that is not escaped by an odd number of 0xCC.
                                    boolean found = false;
                                    // The search starts at index 1 because index 0 holds the start
                                    // byte, or the buffer is empty and the loop does not run.
                                    int i = 1;
                                    while (i < previous.length) {
                                        if (previous[i] == -69) {
                                            int count = 0;
                                            // Counts the run of 0xCC bytes directly before the
                                            // candidate end byte; the backward scan stops at the
                                            // 0xAA at index 0.
                                            for (int scan = i - 1; scan >= 0 && previous[scan] == -52; scan--) {
                                                count++;
                                            }
                                            // An even count means the 0xBB is a real end; in AA 01
                                            // CC BB 02 BB the first BB follows one CC and is
                                            // skipped, and the frame ends at index 5 with 6 bytes.
                                            if ((count & 1) == 0) {
                                                int frameEnd = i + 1;
                                                byte[] endFrame = new byte[frameEnd];
                                                System.arraycopy(previous, 0, endFrame, 0, frameEnd);
                                                BluetoothController.onFrameReceived(controller, endFrame);
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                this.buffer = stream;
                                                if (previous.length == frameEnd) {
                                                    previous = null;
                                                } else {
                                                    stream.write(previous, frameEnd, previous.length - frameEnd);
                                                    previous = ((ByteArrayOutputStream) this.buffer).toByteArray();
                                                }
                                                found = true;
                                                break;
                                            }
                                        }
                                        i++;
                                    }
                                    // With no unescaped end byte the partial frame is kept for the
                                    // next pass.
                                    if (!found) {
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in reading or parsing stops the link; the flag check means
                        // the stop action is started once.
                        if (controller.running) {
                            controller.running = false;
                            new Thread(new ActionRunnable(11, this)).start();
                        }
                    }
                    // The 50 ms pause between polls is skipped once the link stops, so the thread
                    // exits at once.
                    if (controller.running) {
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                break;
            }
            case 0: {                                                              /* Classic outgoing writer */
                BluetoothController controller = (BluetoothController) this.owner;
                while (controller.running) {
                    byte[] payload;
                    synchronized (BluetoothController.writeLock) {
                        // The condition is rechecked after every wakeup, so the thread only leaves
                        // the wait with a packet queued or the link stopped.
                        while (((List) this.buffer).isEmpty() && controller.running) {
                            try {
                                BluetoothController.writeLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        if (!controller.running) {
                            // This break leaves the outer while loop, and the method then returns.
                            break;
                        }
                        // The packet is removed under the same lock as the wait, so the emptiness
                        // check and the removal agree.
                        payload = (byte[]) ((List) this.buffer).remove(0);
                    }
                    // When mWriteHandle is set the whole payload is written in one piece, after a
                    // 150 ms pause if CommandFrame.slowWrite is set, and the lock is held until
                    // another thread notifies writeLock.
                    if (controller.mWriteHandle) {
                        if (CommandFrame.slowWrite) {
                            try {
                                Thread.sleep(150L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        synchronized (BluetoothController.writeLock) {
                            controller.characteristic.setValue(payload);
                            controller.bluetoothGatt.writeCharacteristic(controller.characteristic);
                            try {
                                BluetoothController.writeLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        continue;
                    }
                    // Otherwise the payload goes out in 18-byte chunks 2 ms apart without waiting
                    // on the lock; 20 bytes become 18 and 2.
                    for (int offset = 0; offset < payload.length; offset += 18) {
                        int chunkLen = Math.min(18, payload.length - offset);
                        byte[] chunk = new byte[chunkLen];
                        System.arraycopy(payload, offset, chunk, 0, chunkLen);
                        controller.characteristic.setValue(chunk);
                        controller.bluetoothGatt.writeCharacteristic(controller.characteristic);
                        try {
                            Thread.sleep(2L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                return;
            }
        }
    }
}
