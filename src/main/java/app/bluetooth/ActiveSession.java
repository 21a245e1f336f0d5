package app.bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One open link to the reader. Outgoing packets are framed as header (2 bytes), version and type
 * (1 byte), big-endian length (2 bytes), payload and an XOR check byte, written to the channel and
 * guarded by a RetryTimer. Incoming bytes are collected in buffer, cut into packets and handed to
 * the QueueWorker, which passes each one to handlePacket.
 */
public final class ActiveSession {
    public static boolean extendedTimeout;
    public static boolean longTimeout;
    /** The audio link runs at the doubled bit rate. */
    public static boolean highRate;
    /** Largest packet the app takes on each link, sent as DF39 with the commands. */
    public static final Hashtable tagMap = new Hashtable();
    /** Response timeout in ms on each link. */
    public static final Hashtable timeouts = new Hashtable();

    static {
        // Every link type that reaches send or connect needs an entry. A missing one unboxes null
        // and throws NullPointerException.
        tagMap.put(ConnectionType.NONE, 0);
        tagMap.put(ConnectionType.AUDIO, 250);
        tagMap.put(ConnectionType.BLUETOOTH_2, 100);
        tagMap.put(ConnectionType.BLUETOOTH_4, 100);
        tagMap.put(ConnectionType.SERIAL, 256);
        tagMap.put(ConnectionType.USB, 58);
        timeouts.put(ConnectionType.NONE, 0);
        timeouts.put(ConnectionType.AUDIO, 1000);
        timeouts.put(ConnectionType.BLUETOOTH_2, 1000);
        // The Bluetooth 4 link waits twice as long as the others.
        timeouts.put(ConnectionType.BLUETOOTH_4, 2000);
        timeouts.put(ConnectionType.SERIAL, 1000);
        timeouts.put(ConnectionType.USB, 1000);
    }

    public final Object lock = new Object();
    public final Object packetLock = new Object();
    public final Object processLock = new Object();
    public final Object queueLock = new Object();
    public final Object responseLock = new Object();
    public final Object timerLock = new Object();
    public final DeviceController2 controller;
    public final DeviceController2 listener;
    public final ConnectionType connectionType;
    public final ConnectionType powerState;
    /** Where outgoing bytes go: an AudioChannel or an OutputStream. */
    public Object channel;
    /** The audio output of an audio link. */
    public AudioChannel transport;
    /** The audio input of an audio link. */
    public AudioRecorder audioRouteActive;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final ArrayList packetQueue = new ArrayList();
    public QueueWorker worker;
    public RetryTimer timer;
    public RetryTimer pendingTimer;
    public RetryTimer retryTimer;
    public int retryCount;
    public boolean ready;
    public boolean audioReady;
    public boolean skipNotify;
    public boolean featureEnabled = true;
    /** Key of this link's entry in ReaderSettings.values. */
    public Object configKey;
    public Packet lastPacket;

    public ActiveSession(DeviceController2 controller, ConnectionType type, Object channel) {
        this.controller = controller;
        // Controller and listener are the same object.
        this.listener = controller;
        this.connectionType = type;
        this.powerState = type;
        this.channel = channel;
        this.configKey = type;
        if (channel instanceof AudioChannel) {
            this.transport = (AudioChannel) channel;
        }
        // only the audio link needs the wake-up exchange of connect() before it is ready
        this.ready = type != ConnectionType.AUDIO;
        this.audioReady = this.ready;
        // The queue worker runs from construction until stop() cancels it.
        this.worker = new QueueWorker(this, 1);
        new Thread(this.worker).start();
    }

    public static ActiveSession getActive() {
        return BluetoothSession.activeSession;
    }

    /**
     * Clears the audio route flags of the active session before a new transaction starts.
     */
    public static void resetRoute() {
        ActiveSession session = BluetoothSession.activeSession;
        if (session != null) {
            session.retryCount = 0;
            session.skipNotify = false;
            // Cleared under packetLock, the lock handleData adds packets under.
            synchronized (session.packetLock) {
                session.packetQueue.clear();
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Audio links wake the reader with an empty frame and wait for its answer; other links are
     * ready once open.
     */
    public void connect() {
        if (connectionType != ConnectionType.AUDIO) {
            ready = true;
            return;
        }
        // Recording starts before the wake-up frame, so the reader's answer can be heard.
        if (audioRouteActive != null) {
            audioRouteActive.startRecording();
        }
        // The frame is sent while holding responseLock. handlePacket needs that lock to notify, so
        // the answer cannot come between send and wait.
        synchronized (responseLock) {
            send(new Packet(new byte[]{0, 0}, (byte) 0, (byte) 0, new byte[0]));
            try {
                // Returns on the answer or after the link timeout (1000 ms on audio). After a
                // timeout ready stays false.
                responseLock.wait((Integer) timeouts.get(connectionType));
            } catch (InterruptedException e) {
            }
        }
    }

    public void prepare() {
        connect();
    }

    public void prepareAudio() {
        connect();
        // audioReady records whether the wake-up got an answer.
        audioReady = ready;
    }

    public void reset() {
        cancelTimers();
        buffer.reset();
        synchronized (packetLock) {
            packetQueue.clear();
        }
        retryCount = 0;
    }

    public void resume() {
        if (audioRouteActive != null) {
            audioRouteActive.startRecording();
        }
    }

    /**
     * Frames and sends a packet, starting a response timer for it.
     */
    public void send(Packet packet) {
        lastPacket = packet;
        byte[] frame = frame(packet);
        // The retry count starts over for each new packet.
        retryCount = 0;
        synchronized (timerLock) {
            // Only one command is timed at a time. A new send cancels the previous command's
            // timer.
            if (timer != null) {
                RetryTimer.cancel(timer);
            }
            timer = new RetryTimer(this, frame, (Integer) timeouts.get(connectionType));
            retryTimer = timer;
        }
        // The timer starts only after the write.
        send(frame);
        timer.start();
    }

    public void sendCommand(Packet packet) {
        send(packet);
    }

    /**
     * Writes raw bytes to the link; a failed write is reported as a communication error.
     */
    public void send(byte[] data) {
        try {
            if (channel instanceof AudioChannel) {
                ((AudioChannel) channel).sendBytes(data);
            } else if (channel instanceof OutputStream) {
                ((OutputStream) channel).write(data);
                ((OutputStream) channel).flush();
            } else {
                // A channel of any other type is reported, not thrown.
                listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            }
        } catch (Exception e) {
            listener.onError(ErrorCode.COMM_ERROR, "");
        }
    }

    public static byte[] frame(Packet packet) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(packet.header, 0, 2);
        // Version in the top two bits, type in the low four: version 1, type 2 gives 0x42. Bits 4
        // and 5 are always 0.
        out.write(((packet.version & 0x03) << 6) | (packet.type & 0x0F));
        int length = packet.payload == null ? 0 : packet.payload.length;
        // Big-endian: a 300-byte payload gives 01 2C.
        out.write((length >> 8) & 0xFF);
        out.write(length & 0xFF);
        if (length > 0) {
            out.write(packet.payload, 0, length);
        }
        byte[] body = out.toByteArray();
        // The check byte covers everything before it, header included, so a frame is payload plus
        // 6 bytes.
        out.write(LrcChecksum.calculate(body));
        return out.toByteArray();
    }

    /**
     * Collects received bytes and queues every complete packet whose check byte matches; a bad
     * check byte is reported and the buffer dropped.
     */
    public void handleData(byte[] data) {
        // Appending and parsing happen under the buffer's monitor, so chunks arriving on different
        // threads do not interleave.
        synchronized (buffer) {
            buffer.write(data, 0, data.length);
            byte[] all = buffer.toByteArray();
            int offset = 0;
            // 6 bytes is the smallest frame, one with an empty payload. Fewer bytes wait for the
            // next call.
            while (all.length - offset >= 6) {
                int length = ((all[offset + 3] & 0xFF) << 8) | (all[offset + 4] & 0xFF);
                int total = length + 6;
                // A partial packet stays buffered until the rest arrives.
                if (all.length - offset < total) {
                    break;
                }
                // The Packet is built without the check byte.
                byte[] body = new byte[total - 1];
                System.arraycopy(all, offset, body, 0, body.length);
                if (LrcChecksum.calculate(body) != all[offset + total - 1]) {
                    // The whole buffer is dropped, later packets too. Packets queued earlier in
                    // this call stay queued.
                    buffer.reset();
                    listener.onError(ErrorCode.CRC_ERROR, "");
                    return;
                }
                Packet packet = new Packet(body);
                synchronized (packetLock) {
                    packetQueue.add(packet);
                }
                synchronized (queueLock) {
                    // Wakes the worker waiting on queueLock.
                    queueLock.notify();
                }
                offset += total;
            }
            // Keeps only the unparsed tail: 10 bytes holding one 7-byte packet leave 3.
            buffer.reset();
            buffer.write(all, offset, all.length - offset);
        }
    }

    /**
     * A stream whose bytes are taken as received from the reader, for the input workers.
     */
    public OutputStream receiver() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                handleData(new byte[]{(byte) b});
            }

            @Override
            public void write(byte[] data, int offset, int length) {
                byte[] chunk = new byte[length];
                // Copied, so the caller may reuse its array.
                System.arraycopy(data, offset, chunk, 0, length);
                handleData(chunk);
            }
        };
    }

    /**
     * A received packet ends the wait for the command in flight and goes to the controller.
     */
    public static void handlePacket(ActiveSession session, Packet packet) {
        // The answer cancels the timer, so the command is not resent.
        synchronized (session.timerLock) {
            if (session.timer != null) {
                RetryTimer.cancel(session.timer);
                session.timer = null;
            }
        }
        session.retryCount = 0;
        // Any packet marks the link ready, which is how connect() learns the wake-up was answered.
        session.ready = true;
        session.audioReady = true;
        // With skipNotify set, a waiter on responseLock keeps waiting until it times out. Only one
        // waiter is woken.
        if (!session.skipNotify) {
            synchronized (session.responseLock) {
                session.responseLock.notify();
            }
        }
        // The listener gets the payload only, without header or type.
        session.listener.onDataReceived(packet.payload);
    }

    public void cancelTimers() {
        synchronized (timerLock) {
            if (timer != null) {
                RetryTimer.cancel(timer);
                timer = null;
            }
            if (pendingTimer != null) {
                RetryTimer.cancel(pendingTimer);
                pendingTimer = null;
            }
        }
    }

    public void stopTransfer() {
        cancelTimers();
        buffer.reset();
    }

    public void stopAudio() {
        cancelTimers();
        if (audioRouteActive != null) {
            audioRouteActive.stop();
        }
        // The next audio use has to run connect() again.
        ready = false;
        audioReady = false;
    }

    /**
     * Closes the link: timers, the queue worker, the audio route and the channel.
     */
    public void stop() {
        // Timers stop first, so no resend writes to a channel being closed.
        stopTransfer();
        if (worker != null) {
            worker.cancel();
            synchronized (queueLock) {
                // Wakes the worker so it sees the cancel instead of waiting on.
                queueLock.notifyAll();
            }
        }
        if (audioRouteActive != null) {
            audioRouteActive.stop();
        }
        // Close errors are ignored; the flags are cleared regardless.
        try {
            if (channel instanceof OutputStream) {
                ((OutputStream) channel).close();
            } else if (channel instanceof AudioChannel) {
                ((AudioChannel) channel).close();
            }
        } catch (Exception e) {
        }
        ready = false;
        audioReady = false;
    }
}
