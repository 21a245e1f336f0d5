/*
 * Manages one link to a card reader over audio, Bluetooth classic, Bluetooth LE or serial, sending
 * framed, checksummed packets and reassembling replies. The constructor picks a writer (sender)
 * and a reader for the transport and starts reading. handshake() then sends a size request and
 * blocks on ackLock until onDataReceived parses the reply and notifies it. After that, outgoing
 * messages leave as indexed chunks from chunks, advanced by the device's acks. Incoming chunks are
 * gathered in receivedChunks and passed to AudioLink once the last index arrives. Three
 * per-transport tables give the announced packet size, the cap on maxPayload and the RetryTimer
 * timeout.
 */
package app.audio2;

import app.audio.ToneEncoder;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import app.device.EmvUtils;
import app.allreceipts.login.ActionBarWrapper;
import app.dsp.Biquad;
import app.reader2.TaskRunnable;
import app.bluetooth.RetryTimer;
import tlv.TlvCodec;
import app.task.TaskBase;

public final class DeviceConnection {
    /**
     * Size per ConnectionType written into the handshake request built by handshake(); filled in
     * the second static block.
     */
    public static final Hashtable packetSizes;
    /**
     * Upper bound per ConnectionType on maxPayload, applied wherever the device reports its own
     * send size.
     */
    public static final Hashtable maxSendSizes;
    /**
     * Value per ConnectionType passed to every RetryTimer created for a send.
     */
    public static final Hashtable timeouts;
    /**
     * Each of these three flags is set when its device event code is posted from onDataReceived,
     * and while set, a later event of the same kind is not posted again. Being static, they are
     * shared by every connection.
     */
    public static boolean dataEventSent;
    public static boolean statusEventSent;
    public static boolean alertEventSent;
    public static boolean busyG;
    public static boolean busyH;
    /**
     * Payload of the last frame parsed after the handshake. A frame with the retransmit bit set
     * and an identical payload counts as repeated. It is static, so it is shared across instances,
     * and it starts as an empty array.
     */
    public static byte[] lastPayload;
    /** Set from the reader config: responses may take longer (6 s, or 60 s with longTimeout). */
    public static boolean extendedTimeout;
    public static boolean longTimeout;
    /** What the last sent packet was: a PIN keyboard command, and one with a DUKPT key. */
    public static boolean isPinKeyboard;
    public static boolean isDUKPT;
    /**
     * handshake() writes and then waits on this monitor. onDataReceived notifies it on a pairing
     * ack, on a valid handshake response, or on a framed Bluetooth packet whose second byte is 81.
     */
    public final Object ackLock = new Object();
    public final AudioLink dispatcher;
    public TaskBase reader;
    public ActionBarWrapper sender;
    public final ConnectionType transport;
    public final PosDeviceController listener;
    /**
     * Notified by enqueue after each added packet, and when a multi-chunk incoming message has
     * been fully reassembled.
     */
    public final Object writeLock = new Object();
    public int sendIndex;
    public boolean ackReceived;
    public BluetoothGatt gatt;
    public BluetoothSocket socket;
    /**
     * Accumulates raw bytes for Bluetooth, serial and USB so that frames split across reads can
     * still be parsed. The audio branch never creates it, and on audio each read is parsed alone.
     */
    public ByteArrayOutputStream buffer;
    /**
     * Each incoming read on the matching transport stops the previous thread of its field through
     * _stop and starts a new one.
     */
    public ReaderThread serialWatchdog;
    public ReaderThread btWatchdog;
    public ReaderThread usbWatchdog;
    /**
     * Only consulted for Bluetooth; handshake() clears it on every other transport.
     */
    public boolean pairing;
    /**
     * Chooses the parse mode in onDataReceived. When false, handshake and ack frames are expected;
     * when true, chunked data frames are expected. It is set by a handshake response or by the
     * audio hashtable, and cleared by resetState.
     */
    public boolean handshakeDone;
    /**
     * Starts at 100. It is replaced by the device-reported send size minus 6, then capped by
     * maxSendSizes for the transport.
     */
    public int maxPayload;
    /**
     * Started only at the end of a successful construction. Stopped through _stop when the device
     * restarts the handshake on audio or framed Bluetooth.
     */
    public ReaderThread watchdog;
    /**
     * Packets added by enqueue; resetState empties it.
     */
    public final ArrayList inbox;
    /**
     * Pieces of an outgoing message. buildChunk reads the one at chunkIndex; an ack advances the
     * index and a resend request sets it.
     */
    public ArrayList chunks;
    public int chunkIndex;
    /**
     * Incoming pieces stored by index. It is null between messages, created when index 0 arrives,
     * and set back to null once the last index is reached.
     */
    public ArrayList receivedChunks;
    /**
     * Consecutive length or CRC errors on audio. Any frame with a good checksum resets it to 0.
     */
    public int errorCount;
    public RetryTimer secondaryTimer;
    /**
     * RetryTimer for the frame in flight. Every new send cancels the previous one first, and
     * cancelTimer only flags it and drops the reference.
     */
    public RetryTimer responseTimer;
    /** Resends of the frame in flight. */
    public int retryCount;
    /** The tone is sent on the alternate carrier frequency. */
    public boolean useAltFrequency;
    /** Set when nobody waits on responseLock for the answer. */
    public boolean skipNotify;
    public final Object responseLock = new Object();
    public final Object queueLock = new Object();

    static {
        // The tables are created here, before the second static block fills them. Static
        // initializers run in textual order, so the puts there depend on this block coming first.
        maxSendSizes = new Hashtable();
        timeouts = new Hashtable();
        packetSizes = new Hashtable();
        dataEventSent = false;
        statusEventSent = false;
        alertEventSent = false;
        busyG = false;
        busyH = false;
        lastPayload = new byte[0];
    }

    /**
     * Each failure branch reports an error, closes or disconnects the transport and returns before
     * the watchdog starts. The object is then left without a working reader or sender.
     */
    public DeviceConnection(final PosDeviceController controller, final AudioLink audioLink, ConnectionType type,
                     BluetoothSocket socket, BluetoothGatt gatt,
                     BluetoothGattCharacteristic gattCharacteristic,
                     PipeInput pipeInput, Object action, Hashtable hashtable, InputStream inputStream, OutputStream outputStream){
        this.maxPayload = 100;
        this.inbox = new ArrayList();
        this.chunks = null;
        this.receivedChunks = null;
        this.errorCount = 0;
        this.listener = controller;
        this.dispatcher = audioLink;
        this.transport = type;
        this.pairing = false;
        this.handshakeDone = false;
        // Audio: TrackPlayer sends, AudioInput reads. The input is also stored in the static
        // CommandTask.audioInput, so other code reaches this same instance.
        if(type == ConnectionType.AUDIO){
            TrackPlayer player = new TrackPlayer();
            player.controller = controller;
            player.connection = this;
            this.sender = player;
            AudioInput input = new AudioInput(5);
            input.closed = false;
            new ByteArrayOutputStream();
            input.connection = this;
            input.initialize();
            this.reader = input;
            input.startReading();
            CommandTask.audioInput = input;
            // A non-null hashtable means the handshake values are already known, so the handshake
            // counts as done. Example: maxSendPacketSize "0100" parses as hex 256, minus 6 gives
            // 250; the AUDIO cap is 65535, so 250 is kept. A missing or non-hex value makes
            // parseInt throw NumberFormatException.
            if(hashtable != null){
                hashtable.get("firmwareVersion");
                String id = (String)hashtable.get("productId");
                hashtable.get("packetFormatId");
                String packetSize = (String)hashtable.get("maxSendPacketSize");
                handshakeDone = true;
                AudioLink.productId = id == null ? "" : id;
                maxPayload = Integer.parseInt(packetSize, 16) - 6;
                int maxPayload = ((Integer)maxSendSizes.get(type)).intValue();
                if(maxPayload < this.maxPayload){
                    this.maxPayload = maxPayload;
                }
            }
        }else if(type == ConnectionType.BLUETOOTH_2){
            // Bluetooth classic needs the socket. If either of its streams cannot be obtained,
            // FAIL_TO_START_BTV2 is reported and the connection is closed.
            if(socket == null){
                controller.notifyError(ErrorCode.UNKNOWN, "");
                controller.disconnectBluetoothV2();
                return;
            }
            OutputStream outputStream2 = null;
            InputStream inputStream2 = null;
            try
            {
                outputStream2 = socket.getOutputStream();
                inputStream2 = socket.getInputStream();
            }
            catch(Exception e){
                controller.notifyError(ErrorCode.FAIL_TO_START_BTV2, "");
                AudioLink.closeConnection(type);
                return;
            }
            ackReceived = false;
            this.socket = socket;
            buffer = new ByteArrayOutputStream();
            StreamWriter p2 = new StreamWriter();
            p2.output = outputStream2;
            sender = p2;
            // The same reader class serves classic Bluetooth here with argument 0, and LE below
            // with 1.
            PipedStreamReader reader2 = new PipedStreamReader(this, inputStream2, 0);
            this.reader = reader2;
            reader2.startReading();
        }
        else if(type == ConnectionType.BLUETOOTH_4){
            // Bluetooth LE writes through the GATT characteristic and reads from the supplied
            // pipe; all three must be present.
            if(gatt == null || gattCharacteristic == null || pipeInput == null){
                controller.notifyError(ErrorCode.UNKNOWN, "");
                controller.disconnectBluetoothV4();
                return;
            }
            ackReceived = false;
            this.gatt = gatt;
            buffer = new ByteArrayOutputStream();
            GattWriter writer = new GattWriter();
            writer.gatt = gatt;
            writer.characteristic = gattCharacteristic;
            writer.action = action;
            sender = writer;
            PipedStreamReader reader3 = new PipedStreamReader(this, pipeInput, 1);
            this.reader = reader3;
            reader3.startReading();
        }
        else if(type == ConnectionType.SERIAL){
            if(inputStream == null || outputStream == null){
                controller.notifyError(ErrorCode.UNKNOWN, "");
                controller.closeSerial();
                if(controller.serialStatus() == ResultCode.OK){
                    SerialPortOpener opener = controller.serialBridge;
                    // Java monitors are re-entrant, so the inner synchronized on the same opener
                    // does not block. The port is closed and cleared only when state is non-zero,
                    // and then code 11 is posted to the session handler.
                    synchronized(opener){
                        if(opener.state != 0){
                            SerialPort port = opener.port;
                            if(port != null){
                                port.close();
                                opener.port = null;
                            }
                            synchronized(opener){
                                opener.state = 0;
                            }
                            PosDeviceController session = opener.session;
                            Biquad.postCode(session, 11, session.handler);
                        }
                    }
                    PosDeviceController.powerControl.gpio.configure(14, 0);
                    EventHub controller2 = PosDeviceController.usbLink;
                    // Same pattern for usbLink: only a non-zero state is reset to 0, and a
                    // StateRunnable is then posted to its handler.
                    synchronized(controller2){
                        if(controller2.state != 0){
                            synchronized(controller2){
                                controller2.state = 0;
                            }
                            controller2.handler.post(new StateRunnable(controller2, 1));
                        }
                    }
                    EventHub controller3 = PosDeviceController.usbLink;
                    System.currentTimeMillis();
                    controller3.writeValue(0, "/sys/class/aw9523/k21_enable/value");
                    System.currentTimeMillis();
                }
                AudioLink.closeConnection(type);
                return;
            }
            // Serial success: writes go to the output stream, a StreamReader reads the input, and
            // code 10 is posted once reading has started.
            buffer = new ByteArrayOutputStream();
            SerialWriter writer2 = new SerialWriter();
            writer2.output = outputStream;
            sender = writer2;
            StreamReader reader3 = new StreamReader(5);
            reader3.closed = false;
            reader3.connection = this;
            reader3.input = inputStream;
            this.reader = reader3;
            reader3.startReading();
            Biquad.postCode(controller, 10, controller.handler);
        }
        else if(type == ConnectionType.USB){
            // A USB connection is rejected unconditionally in this constructor: an error is
            // reported and disconnectUsb is called.
            controller.notifyError(ErrorCode.UNKNOWN, "");
            controller.disconnectUsb();
            return;
        }
        else{
            controller.notifyError(ErrorCode.UNKNOWN, "");
            AudioLink.closeConnection(type);
            return;
        }
        // Reached only when a transport was set up. Bluetooth also starts a WorkerTask on a thread
        // of its own.
        watchdog = new ReaderThread(this, 1);
        watchdog.start();
        if(this.transport == ConnectionType.BLUETOOTH_2 || this.transport == ConnectionType.BLUETOOTH_4){
            Thread thread = new Thread(new WorkerTask(this, 0));
            thread.start();
        }
    }

    static {
        // Order of puts within each table does not matter. Every ConnectionType used by this class
        // has an entry, because the lookups unbox the result directly.
        maxSendSizes.put(ConnectionType.NONE, Integer.valueOf(0));
        maxSendSizes.put(ConnectionType.AUDIO, Integer.valueOf(65535));
        maxSendSizes.put(ConnectionType.BLUETOOTH_2, Integer.valueOf(65535));
        maxSendSizes.put(ConnectionType.BLUETOOTH_4, Integer.valueOf(120));
        maxSendSizes.put(ConnectionType.SERIAL, Integer.valueOf(65535));
        maxSendSizes.put(ConnectionType.USB, Integer.valueOf(58));
        //
        timeouts.put(ConnectionType.NONE, Integer.valueOf(0));
        timeouts.put(ConnectionType.AUDIO, Integer.valueOf(1000));
        timeouts.put(ConnectionType.BLUETOOTH_2, Integer.valueOf(1000));
        timeouts.put(ConnectionType.BLUETOOTH_4, Integer.valueOf(2000));
        timeouts.put(ConnectionType.SERIAL, Integer.valueOf(1000));
        timeouts.put(ConnectionType.USB, Integer.valueOf(1000));
        //
        packetSizes.put(ConnectionType.NONE, Integer.valueOf(0));
        packetSizes.put(ConnectionType.AUDIO, Integer.valueOf(250));
        packetSizes.put(ConnectionType.BLUETOOTH_2, Integer.valueOf(100));
        packetSizes.put(ConnectionType.BLUETOOTH_4, Integer.valueOf(100));
        packetSizes.put(ConnectionType.SERIAL, Integer.valueOf(256));
        packetSizes.put(ConnectionType.USB, Integer.valueOf(58));
        // When Build.MODEL matches one specific model string, ignoring case, both Bluetooth LE
        // sizes drop from 120 and 100 to 40. The check runs once, at class load.
        if(Build.MODEL.equalsIgnoreCase("MI PAD")){
            ConnectionType type = ConnectionType.BLUETOOTH_4;
            maxSendSizes.put(type, Integer.valueOf(40));
            packetSizes.put(type, Integer.valueOf(40));
        }
    }

    /**
     * Returns the connection to pre-handshake parsing: the pending timer is cancelled, queued
     * packets are dropped, and the next read is parsed as handshake traffic.
     */
    public final void resetState(){
        cancelTimer();
        inbox.clear();
        handshakeDone = false;
    }

    /**
     * Sends an empty control frame. The first header byte is the type; the second packs last into
     * its high nibble and index into its low nibble. Example: type 0, last 2, index 1 gives 00 21
     * 00 00 and then the checksum.
     */
    public final void sendFrame(byte type, byte last, byte index){
        byte[] header = new byte[2];
        header[0] = (byte)(header[0] | type);
        header[1] = (byte)(header[1] | ((last & 0xf) << 4));
        header[1] = (byte)(header[1] | (index & 0xf));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if(this.transport == ConnectionType.AUDIO){
            stream.write(CommandTask.audioPrefix);
        }
        stream.write(header, 0, 2);
        int i = 0;
        // These two zero bytes are the length field, so no payload follows. In the same layout
        // parsed by onDataReceived, type 0 with length 0 is an ack and type 6 is a resend request.
        stream.write(i);
        stream.write(i);
        // The checksum covers every byte written so far, including the audio prefix when present.
        int crc = ToneEncoder.checksum(stream.toByteArray());
        stream.write(crc);
        this.write(stream.toByteArray());
    }

    public final void enqueue(ResponsePacket p){
        if(!Arrays.equals(p.header, CommandCode.quietCommand) && !p.encryptFlag){
            Object monitor = CommandTask.monitor;
        }
        // The packet is queued before the notify, so a thread woken on writeLock already finds it
        // in inbox.
        this.inbox.add(p);
        synchronized(this.writeLock){
            this.writeLock.notify();
        }
    }

    /**
     * Frames the outgoing chunk at chunkIndex. It returns null when there are no chunks or the
     * index is outside the list, and callers then send nothing.
     */
    public final byte[] buildChunk(boolean isLast){
        if(chunks == null || chunkIndex < 0 || chunkIndex >= chunks.size()){
            return null;
        }
        byte[] chunk = (byte[])chunks.get(chunkIndex);
        byte[] frame = new byte[2];
        // Bit 0x40 is the bit onDataReceived reads as the retransmit flag. Callers pass true for a
        // resend and for the copy held by the RetryTimer, and false for the first send after an
        // ack.
        if(isLast){
            frame[0] |= 0x40;
        }
        frame[0] &= 0xff;
        // The high nibble is the last index (size minus 1), the low nibble the current index, each
        // 0 to 15. Example: 3 chunks, index 1, 100 bytes gives 00 21 00 64, the 100 bytes, then
        // the checksum.
        frame[1] |= ((chunks.size() - 1) & 0xf) << 4;
        frame[1] |= (chunkIndex & 0xf);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if(transport == ConnectionType.AUDIO){
            buf.write(CommandTask.audioPrefix);
        }
        buf.write(frame, 0, 2);
        // The chunk length is written big-endian in two bytes, so a chunk longer than 65535 bytes
        // does not fit this field.
        buf.write(chunk.length >> 8 & 0xff);
        buf.write(chunk.length & 0xff);
        buf.write(chunk, 0, chunk.length);
        int crc = ToneEncoder.checksum(buf.toByteArray());
        buf.write(crc);

        return buf.toByteArray();
    }

    public final void write(byte[] data){
        // Every outgoing frame passes through the transport-specific sender chosen in the
        // constructor.
        this.sender.send(data);
    }

    /**
     * Runs the link handshake on the calling thread, which is blocked at each wait until
     * onDataReceived notifies ackLock or the thread is interrupted. Afterwards, with no deviceLink
     * yet, it finishes Bluetooth setup.
     */
    public final void handshake(){

        ConnectionType type = this.transport;
        // Bluetooth pairing step: a fixed frame is sent under a RetryTimer, and the method waits
        // for the 0x66 ack parsed in onDataReceived, which sets ackReceived.
        if((type == ConnectionType.BLUETOOTH_2 || type == ConnectionType.BLUETOOTH_4) && this.pairing){
            byte[] bytes = PacketCodec.hexToBytes("5507003F0000000101B8");
            cancelTimer();
            this.sendIndex = 0;
            RetryTimer timer = new RetryTimer(this, bytes, ((Integer)timeouts.get(this.transport)).intValue());
            this.responseTimer = timer;
            timer.start();
            // The write happens while holding ackLock, so the notify in onDataReceived cannot run
            // until wait() releases the monitor, and an early reply still wakes this thread. An
            // interrupt ends the wait silently.
            synchronized(this.ackLock){
                this.write(bytes);
                try {
                    this.ackLock.wait();
                }
                catch(InterruptedException e){
                }
            }
        }
        type = this.transport;
        if(type == ConnectionType.BLUETOOTH_2 || type == ConnectionType.BLUETOOTH_4) {
            // No ack after pairing means the Bluetooth link is torn down and no handshake request
            // is sent.
            if (this.pairing && !this.ackReceived) {

                if (type == ConnectionType.BLUETOOTH_4) {
                    this.listener.disconnectBluetoothV4();
                } else {
                    this.listener.disconnectBluetoothV2();
                }
                return;
            }
        }
        else{
            this.pairing = false;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        type = this.transport;
        // Serial and USB use fixed request sequences with no size field.
        if(type == ConnectionType.SERIAL){
            EmvUtils.writeFourBytes(stream, 0, 0, 0, 8);
            EmvUtils.writeFourBytes(stream, 208, 0, 0, 0);
            EmvUtils.writeFourBytes(stream, 2, 1, 0, 223);
            stream.write(193);
        }
        else if(type == ConnectionType.USB){
            EmvUtils.writeFourBytes(stream, 0, 0, 0, 6);
            EmvUtils.writeFourBytes(stream, 208, 0, 0, 0);
            stream.write(0);
            stream.write(109);
            stream.write(204);
        }
        else{
            // Audio and Bluetooth: four fixed bytes, the prefix, the packet size from packetSizes
            // in big-endian, then the checksum. Example: BLUETOOTH_2 gives 100, written as 00 64.
            EmvUtils.writeFourBytes(stream, 80, 128, 0, 3);
            stream.write(CommandTask.audioPrefix);
            int packetSize = ((Integer)packetSizes.get(this.transport)).intValue();
            // A size of 0 or less, as for NONE, reports an error and returns without sending.
            if(packetSize <= 0){
                this.listener.notifyError(ErrorCode.UNKNOWN, "");
                return;
            }
            else{
                stream.write(packetSize >> 8 & 0xff);
                stream.write(packetSize & 0xff);
                int crc = ToneEncoder.checksum(stream.toByteArray());
                stream.write(crc);
            }
        }
        type = this.transport;
        if(type == ConnectionType.BLUETOOTH_2 || type == ConnectionType.BLUETOOTH_4){
            // Bluetooth frames are wrapped in 0xAA ... 0xBB, with 0xCC escaping those marker bytes
            byte[] bytes = stream.toByteArray();
            stream.reset();
            stream.write(170);
            int i = 0;
            // Example: bytes 50 AA 01 go out as AA 50 CC AA 01 BB.
            while(i < bytes.length){
                int value = bytes[i] & 0xff;
                if(value == 170 || value == 187 || value == 204){
                    stream.write(204);
                }
                stream.write(bytes[i]);
                i++;
            }
            stream.write(187);
        }
        // The timer is given the final wrapped bytes, so any resend matches exactly what was
        // written.
        this.cancelTimer();
        this.sendIndex = 0;
        RetryTimer timer2 = new RetryTimer(this, stream.toByteArray(), ((Integer)timeouts.get(this.transport)).intValue());
        this.responseTimer = timer2;
        timer2.start();
        // Waits for onDataReceived to parse the handshake response, or a framed packet with second
        // byte 81, and notify ackLock.
        synchronized(this.ackLock){
            this.write(stream.toByteArray());
            try {
                this.ackLock.wait();
            }
            catch(InterruptedException e2){
            }
        }
        // With no deviceLink after the response, classic Bluetooth finishes through
        // finishBluetooth2. LE clears the low-battery state and posts a DeviceTask to the
        // controller handler.
        if(PosDeviceController.deviceLink == null){
            type = this.transport;
            if(type == ConnectionType.BLUETOOTH_2){
                BluetoothController bluetooth = this.listener.bluetoothController;
                this.listener.finishBluetooth2(null);
                return;
            }
            if(type == ConnectionType.BLUETOOTH_4){
                BluetoothController bluetooth2 = this.listener.bluetoothController;
                AudioLink.lowBattery = false;
                PosDeviceController controller = this.listener;
                controller.handler.post(new DeviceTask(controller, null, 0));
            }
        }

    }

    /**
     * Only sets the cancelled flag and drops the reference; a timer already running must check
     * that flag itself. With no timer pending, nothing happens.
     */
    public final void cancelTimer(){
        RetryTimer timer = this.responseTimer;
        if(timer == null){
            return;
        }
        timer.cancelled = true;
        this.responseTimer = null;
    }

    /**
     * Parses one read. Stream transports parse the whole accumulated buffer and loop while
     * complete frames leave bytes behind; audio parses the read on its own and never loops.
     * Incomplete frames return and wait for the next read.
     */
    public final void onDataReceived(byte[] data){
        while (true) {
            // The new bytes are appended and the full buffer is parsed. The per-transport watchdog
            // is restarted on every pass, including the loop passes that append nothing.
            if (this.transport == ConnectionType.BLUETOOTH_2 || this.transport == ConnectionType.BLUETOOTH_4) {
                this.buffer.write(data, 0, data.length);
                data = this.buffer.toByteArray();
                ReaderThread watchdog = this.btWatchdog;
                if (watchdog != null) {
                    watchdog._stop = true;
                }
                this.btWatchdog = new ReaderThread(this, 0);
                this.btWatchdog.start();
            } else if (this.transport == ConnectionType.SERIAL) {
                this.buffer.write(data, 0, data.length);
                data = this.buffer.toByteArray();
                ReaderThread watchdog = this.serialWatchdog;
                if (watchdog != null) {
                    watchdog._stop = true;
                }
                this.serialWatchdog = new ReaderThread(this, 2);
                this.serialWatchdog.start();
            } else if (this.transport == ConnectionType.USB) {
                this.buffer.write(data, 0, data.length);
                data = this.buffer.toByteArray();
                ReaderThread watchdog  = this.usbWatchdog;
                if (watchdog != null) {
                    watchdog._stop = true;
                }
                this.usbWatchdog = new ReaderThread(this, 3);
                this.usbWatchdog.start();
            }
            // An empty read on audio, or an empty buffer on the other transports, returns here.
            if (data.length == 0) {
                return;
            }
            drain:
            {
                // 1 when the bytes after the current frame were kept in the buffer
                int buffered;
                parsed:
                {
                    // Before the handshake, the first byte selects the frame kind: 81, 0xF1, 0x66,
                    // a Bluetooth 0xAA wrapper, or otherwise a handshake response.
                    if (!this.handshakeDone) {
                        byte first = data[0];
                        // Frame starting with 81: a 4-byte header whose bytes 2 and 3 are a
                        // big-endian length, then the payload, then one checksum byte. Example:
                        // length 10 gives frameLength 14 and frameEnd 15, so at least 15 bytes are
                        // needed.
                        if (first == 81) {
                            if (data.length < 4) {
                                return;
                            }
                            int length = (data[2] & 0xff) << 8 | (data[3] & 0xff);
                            int frameEnd = length + 5;
                            if (data.length < frameEnd) {
                                this.listener.sendStringCommand("Incorrect length");
                                return;
                            }
                            int frameLength = length + 4;
                            byte[] tmp = new byte[frameLength];
                            System.arraycopy(data, 0, tmp, 0, frameLength);
                            ConnectionType type = this.transport;
                            // On stream transports, only the bytes after the checksum are kept in
                            // buffer for the next loop pass. data.length - frameLength - 1 equals
                            // data.length - frameEnd.
                            if (type == ConnectionType.BLUETOOTH_2 || type == ConnectionType.BLUETOOTH_4 || type == ConnectionType.SERIAL || type == ConnectionType.USB) {
                                this.buffer.reset();
                                this.buffer.write(data, frameEnd, data.length - frameLength - 1);
                                buffered = 1;
                            } else {
                                buffered = 0;
                            }
                            if (ToneEncoder.checksum(tmp) == data[frameLength]) {
                                // On audio, a valid 81 frame restarts the session: state is reset,
                                // the watchdog is stopped and the timer is cancelled. A
                                // TaskRunnable then gets the frame without its checksum on a new
                                // thread. Other transports report FIRMWARE_NOT_SUPPORTED.
                                if (this.transport == ConnectionType.AUDIO) {
                                    this.resetState();
                                    ReaderThread thread = this.watchdog;
                                    if (thread != null) {
                                        thread._stop = true;
                                    }
                                    RetryTimer timer = this.responseTimer;
                                    if (timer != null) {
                                        timer.cancelled = true;
                                    }
                                    Thread t = new Thread(new TaskRunnable(this, 12, tmp));
                                    t.start();
                                } else {
                                    this.listener.notifyError(ErrorCode.FIRMWARE_NOT_SUPPORTED, "");
                                }
                            } else {
                                this.listener.sendStringCommand("CRC error");
                            }
                        } else if (first == -15) {
                            if (data.length >= 5) {
                                byte[] bytes = new byte[4];
                                System.arraycopy(data, 0, bytes, 0, 4);
                                if (ToneEncoder.checksum(bytes) == data[4]) {
                                    if (this.transport == ConnectionType.AUDIO) {
                                        this.resetState();
                                        ReaderThread t4 = this.watchdog;
                                        if (t4 != null) {
                                            t4._stop = true;
                                        }
                                        RetryTimer timer2 = this.responseTimer;
                                        if (timer2 != null) {
                                            timer2.cancelled = true;
                                        }
                                        Thread thread6 = new Thread(new WorkerTask(this, 1));
                                        thread6.start();
                                        return;
                                    }
                                    this.listener.notifyError(ErrorCode.FIRMWARE_NOT_SUPPORTED, "");
                                    return;
                                }
                                this.listener.sendStringCommand("CRC error");
                                return;
                            }
                            this.listener.sendStringCommand("Incorrect length");
                            return;
                        } else if (first == 102) {
                            if (data.length <= 2) {
                                return;
                            }
                            int length = data[1] & 0xff;
                            int frameEnd = length + 3;
                            if (data.length < frameEnd) {
                                this.listener.sendStringCommand("Incorrect length");
                                return;
                            }
                            int frameLength = length + 2;
                            byte[] tmp = new byte[frameLength];
                            System.arraycopy(data, 0, tmp, 0, frameLength);
                            ConnectionType type3 = this.transport;
                            if (type3 == ConnectionType.BLUETOOTH_2 || type3 == ConnectionType.BLUETOOTH_4 || type3 == ConnectionType.SERIAL || type3 == ConnectionType.USB) {
                                this.buffer.reset();
                                this.buffer.write(data, frameEnd, data.length - frameLength - 1);
                                buffered = 1;
                            } else {
                                buffered = 0;
                            }
                            // The check byte is 85 minus the byte sum, kept to 8 bits. Signed and
                            // unsigned sums agree modulo 256. Example: 66 01 05 sums to 108, and
                            // 85 - 108 = -23, which is byte E9.
                            int sum = 0;
                            for (int k = 0; k < frameLength; k++) {
                                sum += tmp[k];
                            }
                            // A match cancels the timer, marks the ack and wakes handshake(); a
                            // mismatch is dropped without any report.
                            if ((byte) (85 - (sum & 0xff)) == data[frameLength]) {
                                this.cancelTimer();
                                this.ackReceived = true;
                                synchronized (this.ackLock) {
                                    this.ackLock.notify();
                                }
                            }
                        } else {
                            ConnectionType type4 = this.transport;
                            if ((type4 == ConnectionType.BLUETOOTH_2 || type4 == ConnectionType.BLUETOOTH_4) && first == -86) {
                                // look for the 0xBB end marker that is not escaped by 0xCC
                                for (int end = 1; end < data.length; end++) {
                                    if (data[end] == -69) {
                                        int escapes = 0;
                                        // Counts the 0xCC bytes directly before the 0xBB; an even
                                        // count means the marker is real. Example: in AA 01 CC BB
                                        // 02 BB the first BB is escaped, so the packet ends at
                                        // index 5, a length of 6.
                                        for (int k = end - 1; k >= 0 && data[k] == -52; k--) {
                                            escapes++;
                                        }
                                        if (escapes % 2 == 0) {
                                            int packetLength = end + 1;
                                            byte[] stat = new byte[packetLength];
                                            System.arraycopy(data, 0, stat, 0, packetLength);
                                            this.cancelTimer();
                                            // A second byte of 81 answers with a fixed frame,
                                            // resets state, stops the watchdog, halts the reader
                                            // and posts code 9. It then busy-waits in 10 ms steps
                                            // until deviceLink is set, and only then releases a
                                            // thread waiting in handshake().
                                            if (stat[1] == 81) {
                                                this.write(PacketCodec.hexToBytes("AAF151001EBB"));
                                                this.resetState();
                                                ReaderThread thread9 = this.watchdog;
                                                if (thread9 != null) {
                                                    thread9._stop = true;
                                                }
                                                RetryTimer timer3 = this.responseTimer;
                                                if (timer3 != null) {
                                                    timer3.cancelled = true;
                                                }
                                                this.reader.halt();
                                                PosDeviceController controller = this.listener;
                                                Biquad.postCode(controller, 9, controller.handler);
                                                while (PosDeviceController.deviceLink == null) {
                                                    try {
                                                        Thread.sleep(10L);
                                                    } catch (InterruptedException e10) {
                                                        e10.printStackTrace();
                                                    }
                                                }
                                                synchronized (this.ackLock) {
                                                    this.ackLock.notify();
                                                }
                                            }
                                            // Bytes after the end marker stay in buffer. break
                                            // drain skips the buffered check and goes straight to
                                            // the remaining-buffer test, so the next packet is
                                            // parsed.
                                            this.buffer.reset();
                                            this.buffer.write(data, packetLength, data.length - packetLength);
                                            break drain;
                                        }
                                    }
                                }
                                // No unescaped end marker yet: the buffer is kept whole until more
                                // bytes arrive.
                                return;
                            }
                            // Otherwise the frame is a handshake response, using the same 4-byte
                            // header, length, payload and checksum layout as the 81 frame.
                            if (data.length < 4) {
                                return;
                            }
                            int length = (data[2] & 0xff) << 8 | (data[3] & 0xff);
                            int frameEnd = length + 5;
                            if (data.length < frameEnd) {
                                // Only audio reports a partial frame; stream transports just wait
                                // for the rest.
                                if (type4 == ConnectionType.AUDIO) {
                                    this.listener.sendStringCommand("Incorrect length");
                                }
                                return;
                            }
                            int frameLength = length + 4;
                            byte[] tmp = new byte[frameLength];
                            System.arraycopy(data, 0, tmp, 0, frameLength);
                            ConnectionType type2 = this.transport;
                            if (type2 == ConnectionType.BLUETOOTH_2 || type2 == ConnectionType.BLUETOOTH_4 || type2 == ConnectionType.SERIAL || type2 == ConnectionType.USB) {
                                this.buffer.reset();
                                this.buffer.write(data, frameEnd, data.length - frameLength - 1);
                                buffered = 1;
                            } else {
                                buffered = 0;
                            }
                            if (ToneEncoder.checksum(tmp) == data[frameLength]) {
                                byte[] tmp2 = new byte[length];
                                System.arraycopy(data, 4, tmp2, 0, length);
                                // The payload must start 0x50 0x01 and hold at least 5 bytes.
                                // Bytes 3 and 4 give the length of a TLV block that starts at byte
                                // 5.
                                if (length > 2 && tmp2[0] == 80 && tmp2[1] == 1 && length >= 5) {
                                    int tlvLength = (tmp2[3] & 0xff) << 8 | (tmp2[4] & 0xff);
                                    // Example: tlvLength 20 needs a payload of at least 26 bytes.
                                    // The checksum covers the first 25 bytes and is compared with
                                    // byte 25, and the TLV bytes are 5 to 24.
                                    if (length >= tlvLength + 6) {
                                        int checkedLength = tlvLength + 5;
                                        byte[] bytes = new byte[checkedLength];
                                        System.arraycopy(tmp2, 0, bytes, 0, checkedLength);
                                        if (ToneEncoder.checksum(bytes) == tmp2[checkedLength]) {
                                            byte[] bytes2 = new byte[tlvLength];
                                            System.arraycopy(tmp2, 5, bytes2, 0, tlvLength);
                                            // The TLV block is parsed from its hex form and tags
                                            // D7, D3, D4 and DF3A are read. Only the D3 value is
                                            // replaced by an empty string when null.
                                            ArrayList list = TlvCodec.parse(PacketCodec.bytesToHex(bytes2));
                                            String tagD7 = TlvCodec.find("D7", list).value;
                                            String productId = TlvCodec.find("D3", list).value;
                                            String tagD4 = TlvCodec.find("D4", list).value;
                                            String maxSendPacketSize = TlvCodec.find("DF3A", list).value;
                                            if (productId == null) {
                                                productId = "";
                                            }
                                            AudioLink.productId = productId;
                                            new String(PacketCodec.hexToBytes(tagD7));
                                            this.handshakeDone = true;
                                            // Example: DF3A "0080" is 128, minus 6 gives 122; on
                                            // BLUETOOTH_4 the cap of 120 then applies.
                                            this.maxPayload = Integer.parseInt(maxSendPacketSize, 16) - 6;
                                            int invInt = ((Integer) maxSendSizes.get(this.transport)).intValue();
                                            if (invInt < this.maxPayload) {
                                                this.maxPayload = invInt;
                                            }
                                            // Cancels the handshake timer and wakes the thread
                                            // waiting in handshake().
                                            this.cancelTimer();
                                            synchronized (this.ackLock) {
                                                this.ackLock.notify();
                                            }
                                        } else {
                                            this.listener.sendStringCommand("CRC error");
                                        }
                                    } else {
                                        this.listener.sendStringCommand("Incorrect length");
                                    }
                                }
                            } else {
                                this.listener.sendStringCommand("CRC error");
                            }
                        }
                    } else {
                        // After the handshake, every frame is a data, ack or resend frame with the
                        // same 4-byte header.
                        if (data.length < 4) {
                            if (this.transport == ConnectionType.AUDIO) {
                                this.listener.sendStringCommand("Incorrect length");
                                // The notify fires only when the count reaches exactly 3. Errors
                                // beyond that stay silent until a good frame resets the count to
                                // 0.
                                if (++this.errorCount == 3) {
                                    this.listener.notifyError(ErrorCode.COMM_ERROR, "");
                                    return;
                                }
                            }
                            return;
                        }
                        int length = (data[2] & 0xff) << 8 | (data[3] & 0xff);
                        int frameEnd = length + 5;
                        if (data.length < frameEnd) {
                            if (this.transport == ConnectionType.AUDIO) {
                                this.listener.sendStringCommand("Incorrect length");
                                if (++this.errorCount == 3) {
                                    this.listener.notifyError(ErrorCode.COMM_ERROR, "");
                                    return;
                                }
                            }
                            return;
                        }
                        int frameLength = length + 4;
                        byte[] bytes = new byte[frameLength];
                        System.arraycopy(data, 0, bytes, 0, frameLength);
                        ConnectionType type3 = this.transport;
                        if (type3 == ConnectionType.BLUETOOTH_2 || type3 == ConnectionType.BLUETOOTH_4 || type3 == ConnectionType.SERIAL || type3 == ConnectionType.USB) {
                            this.buffer.reset();
                            this.buffer.write(data, frameEnd, data.length - frameLength - 1);
                            buffered = 1;
                        } else {
                            buffered = 0;
                        }
                        // Byte 0 holds the retransmit bit (bit 6) and the sequence type (bits 0 to
                        // 2). Byte 1 holds the last index in its high nibble and this index in its
                        // low nibble. The payload follows the 4-byte header.
                        if (ToneEncoder.checksum(bytes) == data[frameLength]) {
                            this.errorCount = 0;
                            byte flags = data[0];
                            boolean retransmitted = (flags >> 6 & 1) == 1;
                            byte sequence = (byte) (flags & 7);
                            byte maskCodes = data[1];
                            byte maxSequence = (byte) (maskCodes >> 4 & 0xf);
                            byte index = (byte) (maskCodes & 0xf);
                            byte[] bytes3 = new byte[length];
                            System.arraycopy(data, 4, bytes3, 0, length);
                            // A frame counts as repeated only when the retransmit bit is set and
                            // its payload equals the previous valid payload. lastPayload is
                            // updated for every valid frame either way.
                            boolean repeated = retransmitted && lastPayload != null && Arrays.equals(lastPayload, bytes3);
                            lastPayload = bytes3;
                            // On audio, a first chunk of 7 or more bytes with byte 5 equal to 0xDF
                            // carries an event type in byte 6. Types 59, 60 and 61 post codes 2, 1
                            // and 3, each only while its flag is still clear.
                            if (this.transport == ConnectionType.AUDIO && index == 0 && length >= 7 && !repeated && bytes3[5] == -33) {
                                byte eventType = bytes3[6];
                                if (eventType == 59 && !dataEventSent) {
                                    PosDeviceController q3 = this.listener;
                                    Biquad.postCode(q3, 2, q3.handler);
                                    dataEventSent = true;
                                } else if (eventType == 60 && !statusEventSent) {
                                    PosDeviceController q4 = this.listener;
                                    Biquad.postCode(q4, 1, q4.handler);
                                    statusEventSent = true;
                                } else if (eventType == 61 && !alertEventSent) {
                                    PosDeviceController q5 = this.listener;
                                    Biquad.postCode(q5, 3, q5.handler);
                                    alertEventSent = true;
                                }
                            }
                            // Type 6 asks for a resend of chunk index. The chunk is rebuilt with
                            // the retransmit bit, a timer is started for it and it is written; an
                            // index outside chunks sends nothing.
                            if (sequence == 6) {
                                this.cancelTimer();
                                this.chunkIndex = index;
                                byte[] chunk = this.buildChunk(true);
                                if (chunk == null) {
                                    break parsed;
                                }
                                this.cancelTimer();
                                RetryTimer timer4 = new RetryTimer(this, chunk, ((Integer) timeouts.get(this.transport)).intValue());
                                this.responseTimer = timer4;
                                timer4.start();
                                this.write(chunk);
                                break parsed;
                            }
                            // Types other than 0 and 6 are ignored.
                            if (sequence != 0) {
                                break parsed;
                            }
                            // Type 0 with an empty payload acks the current chunk. chunkIndex
                            // advances and the next chunk is sent, while its timer holds the
                            // retransmit-bit copy; after the last chunk nothing more is sent.
                            if (sequence == 0 && length == 0) {
                                this.chunkIndex = this.chunkIndex + 1;
                                this.cancelTimer();
                                if (this.chunks != null && this.chunkIndex < this.chunks.size()) {
                                    byte[] chunk = this.buildChunk(false);
                                    if (chunk == null) {
                                        break parsed;
                                    }
                                    byte[] chunk2 = this.buildChunk(true);
                                    this.cancelTimer();
                                    RetryTimer timer4 = new RetryTimer(this, chunk2, ((Integer) timeouts.get(this.transport)).intValue());
                                    this.responseTimer = timer4;
                                    timer4.start();
                                    this.write(chunk);
                                }
                                break parsed;
                            }
                            // Type 0 with a payload is an incoming chunk. A non-zero index
                            // arriving with no list started asks for a resend from index 0.
                            if (index == 0) {
                                if (this.receivedChunks == null) {
                                    this.receivedChunks = new ArrayList();
                                }
                            } else if (this.receivedChunks == null) {
                                this.sendFrame((byte) 6, maxSequence, (byte) 0);
                                break parsed;
                            }

                            // A known index replaces its slot and the next expected index is
                            // appended. A gap asks for the first missing index. Example: with
                            // chunks 0 and 1 held, index 3 triggers a resend request for index 2.
                            // Acks are sent only for multi-chunk messages (last index above 0).
                            if (this.receivedChunks.size() > index) {
                                this.receivedChunks.remove(index);
                                this.receivedChunks.add(index, bytes3);
                                if (maxSequence > 0) {
                                    this.sendFrame((byte) 0, maxSequence, index);
                                }
                            } else if (this.receivedChunks.size() == index) {
                                this.receivedChunks.add(bytes3);
                                if (maxSequence > 0) {
                                    this.sendFrame((byte) 0, maxSequence, index);
                                }
                            } else {
                                this.sendFrame((byte) 6, maxSequence, (byte) this.receivedChunks.size());
                                break parsed;
                            }
                            // The last index completes the message: chunks 0 to the last index are
                            // joined, writeLock is notified and both chunk lists are cleared.
                            if (index == maxSequence) {
                                this.cancelTimer();
                                ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
                                for (int k = 0; k < this.receivedChunks.size() && k <= maxSequence; k++) {
                                    byte[] bytes4 = (byte[]) this.receivedChunks.get(k);
                                    tmpStream.write(bytes4, 0, bytes4.length);
                                }
                                synchronized (writeLock) {
                                    writeLock.notify();
                                }
                                this.receivedChunks = null;
                                this.chunks = null;
                                byte[] message = tmpStream.toByteArray();
                                // Message layout: 2 header bytes; byte 2 with battery flags in
                                // bits 6 and 7 and a result code in its low nibble; bytes 3 and 4
                                // a big-endian length; the payload; then a checksum. Example:
                                // length 4 needs 10 bytes, and the checksum over bytes 0 to 8 must
                                // equal byte 9.
                                if (message.length > 5) {
                                    int bodyLength = (message[3] & 0xff) << 8 | (message[4] & 0xff);
                                    if (message.length >= bodyLength + 6) {
                                        int checkedLength = bodyLength + 5;
                                        byte[] bytes5 = new byte[checkedLength];
                                        System.arraycopy(message, 0, bytes5, 0, checkedLength);
                                        if (ToneEncoder.checksum(bytes5) == message[checkedLength]) {
                                            ResponsePacket r = new ResponsePacket();
                                            byte[] header = new byte[2];
                                            r.header = header;
                                            System.arraycopy(message, 0, header, 0, 2);
                                            byte prefix = message[2];
                                            byte flag = (byte) (prefix >> 6 & 3);
                                            r.flags = flag;
                                            r.sequence = (byte) (prefix & 0xf);
                                            int payloadLength = (message[3] & 0xff) << 8 | (message[4] & 0xff);
                                            r.payload = new byte[payloadLength];
                                            System.arraycopy(message, 5, r.payload, 0, payloadLength);
                                            if (header[1] % 2 == 1) {
                                                r.encryptFlag = true;
                                            }
                                            // pendingResponse is kept for the keepPendingCommand
                                            // header or a repeated frame, and cleared otherwise.
                                            if (!Arrays.equals(header, CommandCode.keepPendingCommand) && !repeated) {
                                                AudioLink.pendingResponse = null;
                                            }
                                            // Flag 1 posts LOW once until the flag clears. Flag 2
                                            // posts CRITICALLY_LOW and stops here without
                                            // dispatching the packet. Any other flag clears
                                            // lowBattery.
                                            if (flag == 1) {
                                                if (!AudioLink.lowBattery) {
                                                    AudioLink.controller.postEvent(BatteryLevel.LOW);
                                                    AudioLink.lowBattery = true;
                                                }
                                            } else {
                                                if (flag == 2) {
                                                    AudioLink.controller.postEvent(BatteryLevel.CRITICALLY_LOW);
                                                    break parsed;
                                                }
                                                AudioLink.lowBattery = false;
                                            }
                                            // Code 0 dispatches the packet to AudioLink. Code 15
                                            // sends error 0, and codes 13, 12 and 11 map to
                                            // controller errors; other codes are dropped.
                                            byte code = r.sequence;
                                            if (code == 0) {
                                                AudioLink.handlePacket(r, repeated);
                                            } else if (code == 15) {
                                                AudioLink.sendError((byte) 0);
                                            } else if (code == 13) {
                                                AudioLink.controller.notifyError(ErrorCode.CMD_NOT_SUPPORT, "");
                                            } else if (code == 12) {
                                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                            } else if (code == 11) {
                                                AudioLink.controller.notifyError(ErrorCode.DEVICE_BUSY, "");
                                            }
                                        } else {
                                            // Any failed length or checksum check on the joined
                                            // message sends error 15.
                                            AudioLink.sendError((byte) 15);
                                        }
                                    } else {
                                        AudioLink.sendError((byte) 15);
                                    }
                                } else {
                                    AudioLink.sendError((byte) 15);
                                }
                            }
                        } else {
                            this.listener.sendStringCommand("CRC error");
                            if (this.transport == ConnectionType.AUDIO && ++this.errorCount == 3) {
                                this.listener.notifyError(ErrorCode.CRC_ERROR, "");
                            }
                        }
                    }
                }
                // Audio never keeps leftover bytes, so parsing ends after one frame.
                if (buffered == 0) {
                    return;
                }
            }
            // Leftover bytes on a stream transport loop back to the top with an empty read, so the
            // next frame in the buffer is parsed.
            if (this.buffer.size() <= 0) {
                return;
            }
            data = new byte[0];
        }
    }

    public final void send(byte[] data) {
        // Same path as write; both go to the transport's sender.
        write(data);
    }

    /**
     * Stops the audio input and the response timer of an audio connection.
     */
    public final void stopAudio() {
        // Only an AudioInput reader is stopped; any other reader type is left running.
        cancelTimer();
        if (reader instanceof AudioInput) {
            ((AudioInput) reader).stop();
        }
    }
}
