package app.reader2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.device.AudioPlaybackThread;

/**
 * The Bluetooth link of TerminalLink: a Bluetooth 2 socket or a Bluetooth 4 GATT characteristic.
 * Frames queued by TerminalLink.enqueuePacket are written by the sending thread; a frame that
 * waits for the reader's answer is kept in pendingFrame and resent by the retry thread.
 */
public final class GattController {
    /** The device being connected, and the one the link runs on. */
    public static BluetoothDevice currentDevice;
    public static BluetoothDevice device;
    public static BluetoothSocket socket;
    /** Bytes of a write that has not completed yet. */
    public static byte[] pendingData;
    /** The writer waits on this between two GATT writes. */
    public static final byte[] writeLock = new byte[0];

    public Context context;
    public TerminalLink link;
    public terminal.BleBridge bridge;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattCharacteristic characteristic;
    public BluetoothGattCallback gattCallback;
    public Runnable connectTask;

    public boolean autoConnect;
    public boolean firstConnect;
    public boolean servicesDiscovered;
    public boolean writeInProgress;
    public boolean awaitingResponse;
    /** Frames carry the framing of EncodedFrame.encode; the frame drainer then waits for answers. */
    public boolean framed = true;
    /** Write a whole frame at once instead of 18-byte GATT chunks. */
    public boolean mWriteHandle;
    public volatile boolean running;
    public int state;
    public int retryCount;

    /**
     * flush guards this list with its own monitor; queueLock is used only to wake the sending
     * thread.
     */
    public List frameQueue = new ArrayList();
    public Object queueLock = new Object();
    public final Object lock = new Object();
    public EncodedFrame activeWrite;
    public EncodedFrame pendingCommand;
    public EncodedFrame pendingFrame;
    public AudioPlaybackThread playbackThread;
    public Thread readThread;
    public Thread writeThread;

    public GattController() {
    }

    /**
     * Synchronized so that state changes from the link threads and from close are seen in order.
     */
    public final synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * Writes one frame to the link: in 18-byte characteristic writes over Bluetooth 4 (or at once
     * when mWriteHandle is set), on the socket's stream over Bluetooth 2.
     */
    public final void sendFrame(EncodedFrame frame) {
        // activeWrite is cleared in the finally block on every exit, including the early error
        // returns.
        byte[] data = frame.encode();
        activeWrite = frame;
        try {
            if (TerminalLink.mode == ConnectionType.BLUETOOTH_4) {
                if (bluetoothGatt == null || characteristic == null) {
                    // The error is reported and the frame is dropped. Nothing is retried here.
                    TerminalLink.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (mWriteHandle) {
                    // This branch makes a single write without waiting for its completion, and the
                    // result of writeCharacteristic is not checked.
                    characteristic.setValue(data);
                    bluetoothGatt.writeCharacteristic(characteristic);
                    return;
                }
                // The frame goes out in chunks of at most 18 bytes. For example, a 40-byte frame
                // is sent as 18, 18 and 4 bytes.
                for (int index = 0; index < data.length; index += 18) {
                    int chunkLen = Math.min(18, data.length - index);
                    byte[] chunk = new byte[chunkLen];
                    System.arraycopy(data, index, chunk, 0, chunkLen);
                    // writeInProgress is set under the lock before the write starts. When it is
                    // still set after the wait, no completion arrived in time.
                    synchronized (writeLock) {
                        characteristic.setValue(chunk);
                        writeInProgress = true;
                        if (bluetoothGatt.writeCharacteristic(characteristic)) {
                            try {
                                // Waits up to 3 s. The lock is released while waiting, so the
                                // completion side can take it and notify.
                                writeLock.wait(3000L);
                            } catch (InterruptedException e) {
                                // An interrupt gives the frame up without reporting an error.
                                writeInProgress = false;
                                return;
                            }
                        }
                        // A write that did not start, or no write callback in time (the link went
                        // down): the frame is given up.
                        if (writeInProgress) {
                            writeInProgress = false;
                            TerminalLink.reportError(ErrorCode.COMM_ERROR, "");
                            return;
                        }
                    }
                    try {
                        // This is a short pause between chunks. An interrupt here is ignored and
                        // the next chunk is still sent.
                        Thread.sleep(2L);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                if (socket == null) {
                    TerminalLink.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                OutputStream out = socket.getOutputStream();
                // Over Bluetooth 2 the whole frame is written in one call, with no chunking.
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            // Failures of getOutputStream, write or flush are all reported as COMM_ERROR.
            TerminalLink.reportError(ErrorCode.COMM_ERROR, "");
        } finally {
            activeWrite = null;
        }
    }

    /** The answer came (or the retries ran out): the frame is no longer resent. */
    public final void clearPendingFrame() {
        pendingFrame = null;
        awaitingResponse = false;
        AudioPlaybackThread retry = playbackThread;
        // The local copy keeps the check and the use on the same object if playbackThread changes
        // meanwhile.
        if (retry != null) {
            // The retry thread is only flagged here. It ends when it next looks at stopped.
            retry.stopped = true;
            playbackThread = null;
        }
        // The sending thread is woken so that it can move on to the next queued frame.
        resume();
    }

    /** Wakes the sending thread so it looks at the queue again. */
    public final void resume() {
        synchronized (queueLock) {
            queueLock.notify();
        }
    }

    /** Drops frames that were queued but not yet written, and any frame waiting for an answer. */
    public final void flush() {
        synchronized (frameQueue) {
            frameQueue.clear();
        }
        // A frame in the middle of being written (activeWrite) is not touched by this.
        pendingCommand = null;
        clearPendingFrame();
    }

    public final void stopReading() {
        Thread reader = readThread;
        readThread = null;
        // The current thread is skipped, so a close running on the reader thread does not
        // interrupt itself.
        if (reader != null && reader != Thread.currentThread()) {
            reader.interrupt();
        }
    }

    /** Ends the Bluetooth 2 link: the threads stop and the socket is closed. */
    public final void close() {
        // running is cleared before any thread is woken, so the woken threads see it and stop.
        running = false;
        stopReading();
        synchronized (lock) {
            lock.notify();
        }
        resume();
        flush();
        // socket is nulled before closing, so a later sendFrame reports COMM_LINK_UNINITIALIZED
        // instead of writing to a closed stream.
        BluetoothSocket open = socket;
        socket = null;
        if (open != null) {
            try {
                open.close();
            } catch (IOException e) {
            }
        }
        setState(0);
    }
}
