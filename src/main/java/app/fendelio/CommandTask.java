/*
 * Runs one queued device operation chosen by opcode. Most opcodes hand a result object in payload
 * to a listener reached through context or through static session state. A few do the work
 * themselves: playing an encoded command as audio, muting the music stream, replying over a
 * transport, checking a device-info reply, sending an approval decision, or validating and sending
 * a CAPK. payload and context hold different types for each opcode, and every branch casts them,
 * so whoever builds a task must pair the opcode with matching objects or run() throws
 * ClassCastException. Branches 18 to 24 work through CardReader statics, branches 25 onward
 * through the PosDeviceController behind TerminalLink.listener, and branch 17 through
 * BluetoothSession while holding that session's lock.
 */
package app.fendelio;

import android.media.AudioManager;
import android.media.AudioTrack;

import app.adapter.DelegatingAdapter;
import app.audio.ApprovalResult;
import app.audio.CardReadStatus;
import app.audio.EmvResult;
import app.audio.FramedMessage;
import app.audio.HexCodec;
import app.audio.OperationResult;
import app.audio.ResponseDecoder;
import app.audio.CardReader;
import app.audio.TlvParseResult;
import app.audio.ToneEncoder;
import app.audio2.ContactlessResult;
import app.audio2.DataEvent;
import app.audio2.OutcomeResult;
import app.audio2.PinEntryResult;
import app.audio2.PosDeviceController;
import app.audio2.TransactionOutcome;
import app.bluetooth.AudioPlayer;
import app.bluetooth.BluetoothSession;
import app.bluetooth.CallbackDispatcher;
import app.bluetooth.CapkData;
import app.device.Checksum;
import app.bluetooth.CommandCode;
import app.bluetooth.ConnectionType;
import app.bluetooth.DeviceController2;
import app.bluetooth.EmvSession;
import app.bluetooth.ErrorCode;
import app.bluetooth.ActiveSession;
import app.bluetooth.BatteryLevel;
import app.bluetooth.CardEntryMode;
import app.bluetooth.CardReaderStatus;
import app.bluetooth.DisplayMessage;
import app.bluetooth.DisplayResult;
import app.bluetooth.EmvOutcome;
import app.bluetooth.ErrorKind;
import app.bluetooth.HexUtil;
import app.bluetooth.InputMode;
import app.bluetooth.OutcomeType;
import app.bluetooth.Packet;
import app.bluetooth.PrinterStatus;
import app.bluetooth.RetryTimer;
import app.bluetooth.TlvResult;
import app.reader2.CardReadResult;
import app.reader2.UiHost;
import app.reader2.OutcomeConfig;
import app.reader2.PinEntryStatus;
import app.reader2.PinStatus;
import app.reader2.TaskRunnable;
import app.reader2.TerminalLink;
import app.reader2.TransactionStatus;
import app.util.DialogUtils;
import device.ota.OtaController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public final class CommandTask implements Runnable {
    /**
     * Selects the branch of run(); any value not matched by cases 0 to 28 falls to the default
     * branch, which expects an OutcomeConfig payload.
     */
    public final int opcode;
    /**
     * The main argument of the operation, cast in run() to the type that the opcode expects, for
     * example byte[] for 2 and 16 or CapkData for 13 and 17.
     */
    public final Object payload;
    /**
     * Secondary argument, usually the object that receives the call (a DeviceController2,
     * AudioPlayer, ActiveSession or BluetoothSession), but for some opcodes extra data such as a
     * Hashtable or String passed along with payload.
     */
    public final Object context;

    public CommandTask(Object context, int opcode, Object payload) {
        this.opcode  = opcode;
        this.context = context;
        this.payload = payload;
    }

    /**
     * Stores the same three fields as the first constructor and only reorders the arguments;
     * context must be Serializable here.
     */
    public CommandTask(Object payload, Serializable context, int opcode) {
        this.opcode  = opcode;
        this.payload = payload;
        this.context = context;
    }

    /**
     * Same as the constructor above, but it takes an enum payload, which fits opcodes whose
     * payload is a status enum, such as 6, 11 or 25.
     */
    public CommandTask(Enum payload, Serializable context, int opcode) {
        this.opcode  = opcode;
        this.payload = payload;
        this.context = context;
    }

    @Override
    public final void run() {
        // Each case returns on its own, so no branch falls through into the next.
        switch (opcode) {
            case 0:
                // no action for this opcode
                return;
            case 1:
                try {
                    // Any Throwable here, including a ClassCastException from the payload, is
                    // caught below and turned into an UNKNOWN error on the handler held in
                    // context.
                    OtaController otaMgr = OtaController.getInstance(null, null);
                    String errMsg = (String) payload;
                    otaMgr.reportCommError(errMsg, false);
                    return;
                } catch (Throwable error) {
                    DeviceMessageHandler errorListener = (DeviceMessageHandler) context;
                    errorListener.callback.onError(DeviceErrorCode.UNKNOWN, "");
                    return;
                }
            case 2:
                AudioPlayer player = (AudioPlayer) context;
                // Starts from the two tone values in EmvSession; only the first is doubled below
                // when either faster mode flag is set.
                int tone1FreqHz = EmvSession.latency, tone2FreqHz = EmvSession.bufferFrames;
                byte[] payloadBytes = (byte[]) payload;

                if (BluetoothSession.useNewProtocol || ActiveSession.highRate) {
                    tone1FreqHz *= 2;
                }

                // Uses EmvSession's sample rate only once the owner is ready; otherwise 3000 is
                // used, and Checksum.transform then gets 0 as its last argument.
                double sampleRate = player.owner.ready ? (double) EmvSession.sampleRate : 3000D;

                // At 11025 both tone values are multiplied by 3.675 and rounded up, so 1000
                // becomes 3675 and 1001 becomes 3679.
                if (sampleRate == 11025D) {
                    tone1FreqHz = (int)Math.ceil((double) tone1FreqHz * 3.675D);
                    tone2FreqHz = (int)Math.ceil((double) tone2FreqHz * 3.675D);
                }

                byte[] audioData;
                // The open range from 2999 to 3001 catches the 3000 fallback without an exact
                // floating-point compare.
                if (sampleRate > 2999D && sampleRate < 3001D)
                    audioData = Checksum.transform(payloadBytes, sampleRate, tone1FreqHz, tone2FreqHz, 0);
                else
                    audioData = Checksum.transform(payloadBytes, sampleRate, tone1FreqHz, tone2FreqHz, app.bluetooth.EmvSession.channelCount);

                // The track below is 44100 Hz, stereo, 8-bit PCM, so 88200 bytes are one second;
                // 44100 bytes give ceil(500) + 30 = 530 ms.
                int durationMs = (int)Math.ceil((double) (audioData.length * 1000D) / 88200D) + 30;
                RetryTimer timer = player.owner.timer;
                // Records the playback time on the owner's timer as extraDelay, so the timer sees
                // how long this clip takes.
                if (timer != null)
                    timer.extraDelay = durationMs;

                // Holding this lock through the sleep at the end keeps two audio tasks from
                // sharing the stream or the track at the same time.
                synchronized(AudioPlayer.sessionId) {
                    AudioManager audioManager = (AudioManager)(player.controller.context.getSystemService("audio"));
                    // Stream 3 is AudioManager.STREAM_MUSIC. The target is the stream maximum less
                    // EmvSession.bitDepth; with a maximum of 15 and bitDepth 3 it is 12.
                    int audioFlags = audioManager.getStreamMaxVolume(3) - (EmvSession.bitDepth);

                    if (player.playing) {
                        // While the player is already playing, the target rises by 4 but stays
                        // within the maximum: in the example, min(15, 16) gives 15.
                        audioFlags = Math.min(audioManager.getStreamMaxVolume(3), audioFlags + 4);
                    }

                    audioManager.setStreamVolume(3, audioFlags, 0);

                    // The system may not accept the new volume, so it is read back; on a mismatch
                    // a warning is reported and the set is tried again with flag 1, FLAG_SHOW_UI,
                    // which shows the volume panel.
                    if (audioManager.getStreamVolume(3) != audioFlags) {
                        player.controller.reportError(ErrorCode.VOLUME_WARNING_NOT_ACCEPTED, "");

                        audioManager.setStreamVolume(3, audioFlags, 1);
                    }

                    // Stops and releases the track from the previous command before it is
                    // replaced; errors are ignored so that a track in a bad state cannot block the
                    // new one.
                    if (player.audioTrack != null) {
                        try {
                            player.audioTrack.stop();
                            player.audioTrack.release();
                            player.audioTrack = null;
                        } catch (Exception ignored) {
                        }
                    }

                    // Mode 0 is MODE_STATIC, so the buffer must hold the whole clip; it is the
                    // larger of the platform minimum and the clip length.
                    int bufferSize = Math.max(AudioTrack.getMinBufferSize(44100, 12, 3), audioData.length);
                    player.audioTrack = new AudioTrack(3, 44100, 12, 3, bufferSize, 0);
                    player.audioTrack.setStereoVolume(1F, 1F);
                    // In static mode the data has to be written before play() starts the track.
                    player.audioTrack.write(audioData, 0, audioData.length);

                    try {
                        player.audioTrack.play();
                    } catch (Exception ignored) {
                    }

                    try {
                        // Blocks this worker for the clip's length plus 30 ms, so the next command
                        // does not start before the tones have finished.
                        Thread.sleep((long) durationMs);
                    } catch (InterruptedException interrupted) {
                        interrupted.printStackTrace();
                    }

                    return;
                }
            case 3: {
                // Cases 3 to 14 only forward the payload to the matching callback on the
                // DeviceController2 listener that is held in context.
                PrinterStatus printerStatus = (PrinterStatus) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onPrinterStatus(printerStatus);
                return;
            }
            case 4: {
                EmvOutcome emvOutcome = (EmvOutcome) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onEmvOutcome(emvOutcome);
                return;
            }
            case 5: {
                TlvResult tlvResult = (TlvResult) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onTlvResult(tlvResult);
                return;
            }
            case 6: {
                ErrorKind errorKind = (ErrorKind) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onErrorKind(errorKind);
                return;
            }
            case 7: {
                CardEntryMode cardEntryMode = (CardEntryMode) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onCardEntryMode(cardEntryMode);
                return;
            }
            case 8: {
                BatteryLevel batteryLevel = (BatteryLevel) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onBatteryLevel(batteryLevel);
                return;
            }
            case 9: {
                DisplayMessage displayMessage = (DisplayMessage) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onDisplayMessage(displayMessage);
                return;
            }
            case 10: {
                CardReaderStatus cardReaderStatus = (CardReaderStatus) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onCardReaderStatus(cardReaderStatus);
                return;
            }
            case 11: {
                OutcomeType outcomeType = (OutcomeType) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onOutcomeType(outcomeType);
                return;
            }
            case 12: {
                InputMode inputMode = (InputMode) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onInputMode(inputMode);
                return;
            }
            case 13: {
                CapkData capkData = (CapkData) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onCapkData(capkData);
                return;
            }
            case 14: {
                DisplayResult displayResult = (DisplayResult) payload;
                DeviceController2 controller = (DeviceController2) context;
                controller.listener.onDisplayResult(displayResult);
                return;
            }
            case 15:
                try {
                    // Waits 300 ms, then sets the music stream of the AudioManager in payload to
                    // zero.
                    Thread.sleep(300);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
                AudioManager manager = (AudioManager) payload;
                manager.setStreamVolume(3, 0, 0);
                return;
            case 16:
                ActiveSession session = (ActiveSession) context;
                byte[] frame = (byte[]) payload;
                // Stops the audio route before it replies; frame must be at least 7 bytes long,
                // because bytes 4 to 6 are copied out as the reply.
                session.audioRouteActive.stop();
                byte[] statusBytes = new byte[3];
                System.arraycopy(frame, 4, statusBytes, 0, 3);
                session.transport.sendBytes(statusBytes);
                // Wakes one thread waiting on the session lock once the reply has been sent.
                synchronized(session.lock) {
                    session.lock.notify();
                }
                return;
            case 17:
                loadCapk();
                return;
            case 18:
                // Cases 18 to 20, 22 and 23 pass payload and context unchanged to the matching
                // callback on CardReader.session.
                CardReader.session.onCardData((CardReadStatus)payload, (Hashtable)context);
                return;
            case 19:
                CardReader.session.onOperationResult((OperationResult)payload, (String)context);
                return;
            case 20:
                CardReader.session.onEmvOutcome((EmvResult)payload, (Hashtable)context);
                return;
            case 21:
                // Does nothing unless waitForResponse() returns true; if the reader then reports
                // connected, the command is refused as not available.
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        CardReader.reportError(app.audio.ErrorCode.CMD_NOT_AVAILABLE, "");
                    } else {
                        ApprovalResult approval = (ApprovalResult) context;
                        byte decision = 0;
                        // decision is 1 only for DECLINED; APPROVED and every other value send 0.
                        if (approval != ApprovalResult.APPROVED && approval == ApprovalResult.DECLINED) {
                            decision = 1;
                        }

                        // Sends the decision byte in a frame with command code 28; if sendCommand
                        // returns false, the device is reported as busy.
                        FramedMessage message = new FramedMessage((byte) 28, new byte[]{decision});

                        if (!CardReader.sendCommand(message)) {
                            CardReader.reportError(app.audio.ErrorCode.DEVICE_BUSY, "");
                        }
                    }
                }
                return;
            case 22:
                CardReader.session.onTlvResult((TlvParseResult)payload, (String)context);
                return;
            case 23:
                CardReader.session.onError((app.audio.ErrorCode)payload, (String)context);
                return;
            case 24:
                try {
                    byte[] reply = (byte[]) context;
                    // Handles only replies whose first two bytes are 80 and 1; any other reply
                    // leaves CardReader.response and its lock untouched.
                    if (reply[0] == 80 && reply[1] == 1) {
                        byte[] withoutCrc = new byte[reply.length - 1];
                        System.arraycopy(reply, 0, withoutCrc, 0, withoutCrc.length);

                        // The last byte must equal checksum8 of every byte before it; on a
                        // mismatch CRC_ERROR is reported instead of parsing.
                        byte crc = ToneEncoder.checksum8(withoutCrc);
                        if (crc == reply[withoutCrc.length]) {
                            if (reply.length > 2
                                    && reply[0] == 80
                                    && reply[1] == 1
                                    && reply.length >= 5) {
                                // Body length is big-endian in bytes 3 and 4: 0x00, 0x10 gives 16,
                                // which needs at least 22 bytes, 5 header bytes + 16 body bytes +
                                // 1 check byte.
                                int bodyLength = (reply[3] & 0xFF) << 8 | reply[4] & 0xFF;

                                if (reply.length >= 6 + bodyLength) {
                                    byte[] packet = new byte[5 + bodyLength];
                                    System.arraycopy(reply, 0, packet, 0, packet.length);

                                    // Checks the check byte a second time, over the header and the
                                    // declared body only, which matters when the reply is longer
                                    // than the body.
                                    byte packetCrc = ToneEncoder.checksum8(packet);
                                    if (packetCrc == reply[packet.length]) {
                                        byte[] body = new byte[bodyLength];
                                        System.arraycopy(reply, 5, body, 0, body.length);

                                        String tlvDataHex = HexCodec.bytesToHex(body);

                                        ArrayList tlvTags = DialogUtils.parseTags(tlvDataHex);

                                        // Reads four tags from the TLV body into the info table
                                        // that is handed to the device listener.
                                        String firmwareVersion     = DialogUtils.findTag("D7", tlvTags).value;
                                        String productId           = DialogUtils.findTag("D3", tlvTags).value;
                                        String packetFormatId      = DialogUtils.findTag("D4", tlvTags).value;
                                        String maxSendPacketSize   = DialogUtils.findTag("DF3A", tlvTags).value;

                                        Hashtable<String, String> info = new Hashtable<>();
                                        info.put("firmwareVersion", firmwareVersion);
                                        info.put("productId", productId);
                                        info.put("packetFormatId", packetFormatId);
                                        info.put("maxSendPacketSize", maxSendPacketSize);

                                        ResponseDecoder responseDecoder = (ResponseDecoder) payload;
                                        // This call is made inside the try, so any exception it
                                        // throws is swallowed with the rest of the parsing.
                                        responseDecoder.deviceListener.executeAndWait(info);
                                    }
                                }
                            }
                        } else {
                            app.audio.ErrorCode errorCode = app.audio.ErrorCode.CRC_ERROR;

                            CardReader.reportError(errorCode, "");
                        }

                        // Whether the check byte matched or not, the pending response is cleared
                        // and one waiter on CardReader.lock is woken.
                        CardReader.response = new byte[0];

                        synchronized (CardReader.lock) {
                            CardReader.lock.notify();
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            case 25:
                UiHost listener = TerminalLink.listener;
                TransactionStatus transactionStatus = (TransactionStatus)payload;
                PosDeviceController target = (PosDeviceController)((DelegatingAdapter)listener).target;
                TransactionOutcome outcome = null;
                // Maps each TransactionStatus to the TransactionOutcome of the same name; a null
                // status or one without a case leaves outcome null, and the result is still posted
                // with code 8.
                if (transactionStatus != null) {
                    switch (transactionStatus) {
                        case APPROVED:
                            outcome = TransactionOutcome.APPROVED;
                            break;
                        case TERMINATED:
                            outcome = TransactionOutcome.TERMINATED;
                            break;
                        case DECLINED:
                            outcome = TransactionOutcome.DECLINED;
                            break;
                        case CANCEL:
                            outcome = TransactionOutcome.CANCEL;
                            break;
                        case CAPK_FAIL:
                            outcome = TransactionOutcome.CAPK_FAIL;
                            break;
                        case NOT_ICC:
                            outcome = TransactionOutcome.NOT_ICC;
                            break;
                        case SELECT_APP_FAIL:
                            outcome = TransactionOutcome.SELECT_APP_FAIL;
                            break;
                        case DEVICE_ERROR:
                            outcome = TransactionOutcome.DEVICE_ERROR;
                            break;
                        case APPLICATION_BLOCKED:
                            outcome = TransactionOutcome.APPLICATION_BLOCKED;
                            break;
                        case ICC_CARD_REMOVED:
                            outcome = TransactionOutcome.ICC_CARD_REMOVED;
                            break;
                        case CARD_BLOCKED:
                            outcome = TransactionOutcome.CARD_BLOCKED;
                            break;
                        case CARD_NOT_SUPPORTED:
                            outcome = TransactionOutcome.CARD_NOT_SUPPORTED;
                            break;
                        case CONDITION_NOT_SATISFIED:
                            outcome = TransactionOutcome.CONDITION_NOT_SATISFIED;
                            break;
                        case INVALID_ICC_DATA:
                            outcome = TransactionOutcome.INVALID_ICC_DATA;
                            break;
                        case MISSING_MANDATORY_DATA:
                            outcome = TransactionOutcome.MISSING_MANDATORY_DATA;
                            break;
                        case NO_EMV_APPS:
                            outcome = TransactionOutcome.NO_EMV_APPS;
                    }
                }
                // Posting to the target's handler delivers the outcome on that handler's thread
                // instead of this worker.
                target.handler.post(new TaskRunnable(target, 8, outcome));
                return;
            case 26:
                listener = TerminalLink.listener;
                PinStatus pinStatus = (PinStatus)payload;
                Hashtable pinData = (Hashtable)context;
                target = (PosDeviceController)((DelegatingAdapter)listener).target;
                DataEvent pinEvent = null;
                if (pinStatus != null) {
                    // BYPASS and NO_PIN both become DataEvent.BYPASS; a status with no case here
                    // is delivered as null along with the PIN data table.
                    switch (pinStatus) {
                        case ENTERED:
                            pinEvent = DataEvent.ENTERED;
                            break;
                        case BYPASS:
                        case NO_PIN:
                            pinEvent = DataEvent.BYPASS;
                            break;
                        case CANCEL:
                            pinEvent = DataEvent.CANCEL;
                            break;
                        case TIMEOUT:
                            pinEvent = DataEvent.TIMEOUT;
                            break;
                        case KEY_ERROR:
                            pinEvent = DataEvent.KEY_ERROR;
                            break;
                        case WRONG_PIN_LENGTH:
                            pinEvent = DataEvent.WRONG_PIN_LENGTH;
                            break;
                        case INCORRECT_PIN:
                            pinEvent = DataEvent.INCORRECT_PIN;
                    }
                }
                target.notifyResult(pinEvent, pinData);
                return;
            case 27:
                listener = TerminalLink.listener;
                PinEntryStatus entryStatus = (PinEntryStatus)payload;
                String entryData = (String)context;
                target = (PosDeviceController)(((DelegatingAdapter)listener).target);
                PinEntryResult entryResult = null;
                if (entryStatus != null) {
                    // Maps the five entry statuses by name; the default branch and a null status
                    // both report a null result.
                    switch(entryStatus) {
                        case ENTERED:
                            entryResult = PinEntryResult.ENTERED;
                            break;
                        case TIMEOUT:
                            entryResult = PinEntryResult.TIMEOUT;
                            break;
                        case CANCEL:
                            entryResult = PinEntryResult.CANCEL;
                            break;
                        case WRONG_LENGTH:
                            entryResult = PinEntryResult.WRONG_LENGTH;
                            break;
                        case BYPASS:
                            entryResult = PinEntryResult.BYPASS;
                            break;
                        default:
                            entryResult = null;
                    }
                }

                target.notifyStatus(entryResult, entryData);
                return;
            case 28:
                listener = TerminalLink.listener;
                CardReadResult cardResult = (CardReadResult)payload;
                String cardData = (String)context;
                target = (PosDeviceController)(((DelegatingAdapter)listener).target);
                // The conversion is left to DialogUtils; the result is posted with code 7 together
                // with the card data string from context.
                ContactlessResult contactless = DialogUtils.toContactlessResult(cardResult);
                target.handler.post(new CallbackDispatcher(target, contactless, cardData, 7));
                return;
            default:
                listener = TerminalLink.listener;
                // Any opcode above 28, or any other unmatched value, lands here; context must be a
                // String, and the result is posted with code 10.
                OutcomeConfig config = (OutcomeConfig)payload;
                target = (PosDeviceController)(((DelegatingAdapter)listener).target);
                OutcomeResult outcomeResult = DialogUtils.toOutcomeResult(config);
                target.handler.post(new CallbackDispatcher(target, outcomeResult, (String)context, 10));
                return;
        }
    }

    /**
     * Validates the CapkData in payload and sends it to the device. While holding the
     * BluetoothSession lock from context, it checks that a session exists and the terminal is
     * connected, tries once to connect an audio session that is not ready, and sends through
     * DeviceController2.activeController when there is one. Otherwise it checks the CAPK's format
     * and checksum, joins the values of its present parts into one hex string in a fixed order,
     * and sends that string as a LOAD_CAPK packet. Every failure reports INPUT_INVALID, or
     * COMM_LINK_UNINITIALIZED when no session exists, and then returns.
     */
    private void loadCapk() {
        synchronized (((BluetoothSession)context).lock){
            if (BluetoothSession.activeSession != null) {
                // A terminal that is not connected is disconnected and the load is dropped,
                // without any error being reported.
                if (!BluetoothSession.terminal.isConnected()) {
                    BluetoothSession.terminal.disconnect();
                    return;
                }

                if (BluetoothSession.activeSession.connectionType == ConnectionType.AUDIO) {
                    ActiveSession session = BluetoothSession.activeSession;
                    // Only an audio session that is not ready, with no active controller, gets one
                    // connect attempt; if it is still not ready afterwards, the load is dropped
                    // without an error.
                    if (!session.ready && DeviceController2.activeController == null) {
                        session.connect();
                        if (!BluetoothSession.activeSession.ready && DeviceController2.activeController == null) {
                            return;
                        }
                    }
                }

                app.device.DeviceController activeController = DeviceController2.activeController;

                if (activeController != null) {
                    // With an active controller, the CAPK goes to it as built by DialogUtils, and
                    // the format and checksum checks below are skipped.
                    activeController.sendCommand(DialogUtils.buildCapkPayload((CapkData) payload));
                    return;
                } else if (!HexUtil.isValidFormat((CapkData) payload)) {
                    BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "Invalid input. CAPK format error");
                    return;
                } else if (!HexUtil.computeChecksum((CapkData) payload).equalsIgnoreCase(((CapkData) payload).checksum)) {
                    BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "Invalid input. CAPK checksum error");
                    return;
                } else {
                    CapkData capk = (CapkData) payload;
                    // concatenated TLV value of all CAPK parts that are present
                    String data = "";
                    try {
                        String checksum = capk.checksum;
                        if (checksum != null) {
                            // The checksum field itself is searched for tag DF824F, and that value
                            // starts the data; if checksum is null, data starts empty.
                            data = HexUtil.findTagValue(checksum, "DF824F");
                            if (data == null) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                        }

                        String partD = capk.partD;
                        if (partD != null) {
                            // Each part below that is present must contain its own tag; a part
                            // that is present but lacks the tag stops the load, while an absent
                            // part is skipped.
                            String value = HexUtil.findTagValue(partD, "DF824D");
                            if (value == null) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            // Values are joined in the order DF824F, DF824D, 9F22, DF824A, DF824E,
                            // DF824B, DF8250; with values "01", "AB" and "05" for the first three,
                            // data becomes "01AB05".
                            data = data + value;
                        }

                        String keyIndex = capk.keyIndex;
                        if (keyIndex != null) {
                            String value = HexUtil.findTagValue(keyIndex, "9F22");
                            if (value == null) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            data = data + value;
                        }

                        String partA = capk.partA;
                        if (partA != null) {
                            String value = HexUtil.findTagValue(partA, "DF824A");
                            if (value == null) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            data = data + value;
                        }

                        String partE = capk.partE;
                        if (partE != null) {
                            String value = HexUtil.findTagValue(partE, "DF824E");
                            if (value == null) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            data = data + value;
                        }

                        String partB = capk.partB;
                        if (partB != null) {
                            String value = HexUtil.findTagValue(partB, "DF824B");
                            if (value == null) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            data = data + value;
                        }

                        String part50 = capk.part50;
                        if (part50 != null) {
                            String value = HexUtil.findTagValue(part50, "DF8250");
                            if (value == null) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            data = data + value;
                        }
                    } catch (Exception error) {
                        BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }

                    // Resets the read counter and stores the packet as lastCommand before sending
                    // it, so the session has the command that is now in flight.
                    BluetoothSession.readCount = 0;
                    Packet packet = BluetoothSession.lastCommand = new Packet(CommandCode.LOAD_CAPK, (byte)0, (byte)0, HexUtil.hexToBytes(data));
                    BluetoothSession.activeSession.send(packet);
                    return;
                }
            } else {
                BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            }
        }

    }
}
