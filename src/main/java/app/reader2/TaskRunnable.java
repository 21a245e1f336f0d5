/*
 * Packs a task selector and two untyped operands into one Runnable, so a single class can be
 * posted to handlers or threads for many unrelated jobs. These jobs forward card-reader events and
 * errors to the device controller's listener, load EMV tag tables for the audio link, play encoded
 * tones through an AudioTrack, parse reader replies, print receipts and apply payment results in
 * the UI. run() switches on kind and casts payload and argument to whatever that case expects, so
 * each kind must be created with matching operand types or a ClassCastException follows. Many
 * cases read and write static state on TerminalLink, AudioLink, CardReader, PosDeviceController
 * and TrackPlayer rather than fields of this object. Any kind without its own case falls to the
 * default, which treats payload as a continuation and resumes it with a failure.
 */
package app.reader2;

import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;
import android.widget.LinearLayout;

import app.adapter.DelegatingAdapter;
import app.allreceipts.login.ReceiptPrinter;
import app.api.ApiError;
import env.Environment2;
import app.audio.EmvSwipeController;
import app.audio.InterfaceType;
import app.audio.CardReader;
import app.audio.VolumeTask;
import app.audio2.AudioLink;
import app.audio2.BatteryLevel;
import app.audio2.CardCallback;
import app.audio2.CardData;
import app.audio2.CheckCardMode;
import app.audio2.ContactlessResult;
import app.audio2.DeviceCallback;
import app.audio2.DeviceConnection;
import app.audio2.ErrorCode;
import app.audio2.OutcomeResult;
import app.audio2.PacketCodec;
import app.audio2.PinCallback;
import app.audio2.PosDeviceController;
import app.audio.ToneEncoder;
import app.audio2.TrackPlayer;
import app.audio2.TransactionOutcome;
import app.audio2.CommandTask;
import app.audio2.VolumeConfig;
import app.bluetooth.CallbackDispatcher;
import app.bluetooth.RetryTimer;
import app.callbacks.AppController;
import app.cart.SessionData;
import app.cart.SessionState;
import app.cart.ui.CreditCardFragment;
import app.common.DialogUtils;
import config.ApiConfig;
import app.coroutine.Continuation;
import app.handler.CardReaderHandler;
import app.handler.TimeoutTask;
import app.handler.TransactionHandler;
import app.printer.IdTechSwiper;
import emulation.EmulationMappings;
import app.printer.model.EmulationType;
import reporting.ReportingResult;
import result.ResultCode;
import app.settings.ConnectionType;
import app.util.ByteUtils;
import transaction.ItemView;

import net.gartelix.aim.emv.PaymentSessionError;
import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public final class TaskRunnable implements Runnable {
    public final int kind;            // selects the task done by run()
    /**
     * First operand; its type depends on kind, and run() casts it without checking.
     */
    public final Object payload;
    /**
     * Second operand; like payload, its type is fixed only by the case in run() that kind selects.
     */
    public final Object argument;

    public TaskRunnable(Object obj, int kind, Object arg) {
        this.kind = kind;
        this.payload = obj;
        this.argument = arg;
    }

    /**
     * An enum first argument binds here rather than to the Object overload, because Enum<?> is
     * more specific, so the enum stays in payload.
     */
    public TaskRunnable(Enum<?> e, Serializable s, int kindParam) {
        this.kind = kindParam;
        this.payload = e;
        this.argument = s;
    }

    /**
     * Unlike the other constructors, this one stores its first argument in argument and the
     * Serializable in payload, so callers must pass operands in the order the chosen case reads
     * them.
     */
    public TaskRunnable(Object o, Serializable s, int kindParam) {
        this.kind = kindParam;
        this.argument = o;
        this.payload = s;
    }

    /**
     * Used only by kind 1; payload must be an app.reader2.ErrorCode or null, and argument the
     * message string.
     */
    private final void reportStatus() {
        // Maps the reader error (payload) to the controller's error code and reports it with the message (argument)
        PosDeviceController app = (PosDeviceController) ((DelegatingAdapter) TerminalLink.listener).target;
        // A null payload, or a reader code with no mapping, reaches notifyError with a null code
        // rather than being dropped.
        ErrorCode err = null;
        if (payload != null) {
            switch ((app.reader2.ErrorCode) payload) {
                case UNKNOWN: err = ErrorCode.UNKNOWN; break;
                case CMD_NOT_AVAILABLE: err = ErrorCode.CMD_NOT_AVAILABLE; break;
                case COMM_ERROR: err = ErrorCode.COMM_ERROR; break;
                case TIMEOUT: err = ErrorCode.TIMEOUT; break;
                case DEVICE_BUSY: err = ErrorCode.DEVICE_BUSY; break;
                // Five distinct input problems collapse into the controller's single
                // INPUT_INVALID, so the caller only learns the detail from the message text.
                case INPUT_OUT_OF_RANGE:
                case INPUT_INVALID_FORMAT:
                case INPUT_ZERO_VALUES:
                case INPUT_INVALID:
                case CASHBACK_NOT_SUPPORTED:
                    err = ErrorCode.INPUT_INVALID; break;
                case CRC_ERROR: err = ErrorCode.CRC_ERROR; break;
                case FAIL_TO_START_BTV2: err = ErrorCode.FAIL_TO_START_BTV2; break;
                case FAIL_TO_START_BTV4: err = ErrorCode.FAIL_TO_START_BTV4; break;
                case FAIL_TO_START_AUDIO: err = ErrorCode.FAIL_TO_START_AUDIO; break;
                case INVALID_FUNCTION_IN_CURRENT_MODE: err = ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE; break;
                case COMM_LINK_UNINITIALIZED: err = ErrorCode.COMM_LINK_UNINITIALIZED; break;
                // Both "already started" cases become ILLEGAL_STATE, so the caller cannot tell
                // which transport was running.
                case BTV2_ALREADY_STARTED:
                case BTV4_ALREADY_STARTED:
                    err = ErrorCode.ILLEGAL_STATE; break;
                case BTV4_NOT_SUPPORTED: err = ErrorCode.BTV4_NOT_SUPPORTED; break;
                case FAIL_TO_START_SERIAL: err = ErrorCode.FAIL_TO_START_SERIAL; break;
                default: err = null; break;
            }
        }
        app.notifyError(err, (String) argument);
    }

    @Override
    public final void run() {
        int selector = this.kind;
        // Shared counter declared before the switch; only kind 13 uses it, as the index of its
        // last copy loop, and relies on it starting at 0.
        int i = 0; // loop counter
        switch (selector) {
            case 0: {
                // Waits briefly after chip or swipe, then posts the result with the tag data (argument) to the controller
                Hashtable<Integer, String> tagData = (Hashtable) this.argument;
                CardReadResult session = (CardReadResult) this.payload;
                // Only ICC and MCR results wait 100 ms before posting; any other result is posted
                // at once, and an interrupted sleep is ignored.
                if (session == CardReadResult.ICC) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {}
                } else if (session == CardReadResult.MCR) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {}
                }
                PosDeviceController app = (PosDeviceController) ((DelegatingAdapter) TerminalLink.listener).target;
                ContactlessResult result = DialogUtils.toContactless(session);
                // The tag table goes to the controller's handler thread as a CallbackDispatcher of
                // kind 6 rather than being delivered on this thread.
                app.handler.post(new CallbackDispatcher(app, result, tagData, 6));
                return;
            }
            case 1: {
                reportStatus();
                return;
            }
            case 2: {
                byte[] prefix = TerminalLink.prefixBytes;
                return;
            }
            case 3: {
                ((PosDeviceController) this.payload).listener.setDeviceCallback((DeviceCallback) this.argument);
                return;
            }
            case 4: {
                AudioManager audioManager = (AudioManager) this.argument;
                // Stream 3 is the music stream; the target is its maximum minus
                // CommandTask.cppMode, e.g. a maximum of 15 and cppMode 2 set volume 13.
                audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3) - CommandTask.cppMode, 0);
                // The volume is read back, and if the device refused the level a VolumeTask of
                // kind 5 is posted to the controller's handler; if it was accepted nothing more
                // happens.
                if (audioManager.getStreamVolume(3) != audioManager.getStreamMaxVolume(3) - CommandTask.cppMode) {
                    ((PosDeviceController) this.payload).handler.post(new VolumeTask(audioManager, 5));
                    return;
                }
                return;
            }
            case 5: {
                ((PosDeviceController) this.payload).listener.setCardCallback((CardCallback) this.argument);
                return;
            }
            case 6: {
                ((PosDeviceController) this.payload).listener.onCardData((CardData) this.argument);
                return;
            }
            case 7: {
                ((PosDeviceController) this.payload).listener.onPinCallback((PinCallback) this.argument);
                return;
            }
            case 8: {
                ((PosDeviceController) this.payload).listener.onTransactionOutcome((TransactionOutcome) this.argument);
                return;
            }
            case 9: {
                ((PosDeviceController) this.payload).listener.onOutcome((OutcomeResult) this.argument);
                return;
            }
            case 10: {
                ((PosDeviceController) this.payload).listener.onBatteryLevel((BatteryLevel) this.argument);
                return;
            }
            case 11: {
                ((PosDeviceController) this.payload).listener.onCheckCardMode((CheckCardMode) this.argument);
                return;
            }
            case 12: {
                // Expects a reply buffer of at least 7 bytes, since three bytes are copied
                // starting at offset 4.
                DeviceConnection connection = (DeviceConnection) this.payload;
                // The reader is flushed before the bytes reach the listener.
                connection.reader.flush();
                byte[] payloadBytes = new byte[3];
                System.arraycopy((byte[]) this.argument, 4, payloadBytes, 0, payloadBytes.length);
                connection.listener.onBytes(payloadBytes);
                // Notifying ackLock wakes a thread waiting on the connection for this reply; the
                // notify must happen inside the synchronized block or it throws.
                synchronized (connection.ackLock) {
                    connection.ackLock.notify();
                }
                return;
            }
            case 13: {
                // Loads a table of tag entries onto the reader. Without a connection, the error
                // goes out and nothing is sent.
                if (AudioLink.connection == null) {
                    AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                // A disconnected controller cancels the current transaction instead of reporting
                // an error.
                if (!AudioLink.controller.isConnected()) {
                    AudioLink.controller.cancelTransaction();
                    return;
                }
                if (AudioLink.connection.transport == app.audio2.ConnectionType.AUDIO) {
                    DeviceConnection connection = AudioLink.connection;
                    // On the audio transport a handshake is tried once, only if none is done and
                    // no EMV controller exists; if it still is not done the task returns without
                    // reporting anything.
                    if (!connection.handshakeDone && PosDeviceController.emvController == null) {
                        connection.handshake();
                        if (!AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) {
                            return;
                        }
                    }
                }
                EmvSwipeController emvProcessor = PosDeviceController.emvController;
                if (emvProcessor != null) {
                    // EMV path: entries are validated and queued on CardReader's static fields,
                    // then the first one is sent by processor.sendNextTag().
                    Hashtable<Integer, String[]> ht2 = (Hashtable) this.argument;
                    CardReader processor = emvProcessor.session;
                    if (processor.state == InterfaceType.NONE) {
                        CardReader.reportError(app.audio.ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    // pendingTags is assigned before any validation, so a table rejected below
                    // still stays stored there.
                    CardReader.pendingTags = ht2;
                    if (ht2 != null && ht2.size() != 0) {
                        ArrayList<String> al = new ArrayList<String>();
                        Object keys[] = ht2.keySet().toArray();
                        Arrays.sort(keys);
                        for (int k = 0; k < keys.length; k++) {
                            String[] value = ht2.get(keys[k]);
                            // Each entry needs at least three strings, and exactly three unless
                            // its first string is "15", in which case the strings after index 2
                            // are extra tag names.
                            if (value == null || value.length < 3) {
                                CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            if (!value[0].equalsIgnoreCase("15") && value.length != 3) {
                                CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            for (int n = 0; n < value.length; n++) {
                                if (value[n] == null || value[n].length() == 0) {
                                    CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            // Field checks: the first string is 2 characters, the second 14, and
                            // the third of even length, e.g. {"01","ABCDEF01234567","9F02"}
                            // passes.
                            if (value[0].length() != 2) {
                                CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            if (value[1].length() != 14) {
                                CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            if (value[2].length() % 2 != 0) {
                                CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            if (value[0].equalsIgnoreCase("15")) {
                                // The tagNames array is replaced for every "15" entry, so with
                                // several such entries only the last one's extras remain; an
                                // odd-length extra rejects the whole table.
                                CardReader.tagNames = new String[value.length - 3];
                                for (int n = 0; n < CardReader.tagNames.length; ++n) {
                                    if (value[n + 3].length() % 2 != 0) {
                                        CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                                        return;
                                    }
                                    CardReader.tagNames[n] = value[n + 3];
                                }
                            }
                            // The three fields are joined into one string, e.g. "01" +
                            // "ABCDEF01234567" + "9F02" gives "01ABCDEF012345679F02".
                            al.add(new StringBuilder(String.valueOf(value[0])).append(value[1]).append(value[2]).toString());
                        }
                        // Each valid key added one string to al, so keys.length equals al.size()
                        // and the indexes match.
                        CardReader.tagIndex = 0;
                        CardReader.tagPosition = 0;
                        CardReader.tagIds = new int[al.size()];
                        for (int k = 0; k < keys.length; k++) {
                            CardReader.tagIds[k] = (Integer) keys[k];
                        }
                        CardReader.tagKeys = new String[al.size()];
                        for (int n = 0; n < al.size(); ++n) {
                            CardReader.tagKeys[n] = al.get(n);
                        }
                        // Results are reset and the cursor is rewound to 0 before the first send,
                        // so replies from an earlier table do not mix in.
                        CardReader.results = new Hashtable<Integer, String[]>();
                        processor.sendNextTag();
                        return;
                    }
                    // A null or empty table is rejected here, after pendingTags was already set.
                    CardReader.reportError(app.audio.ErrorCode.INPUT_INVALID, "");
                    return;
                }
                Hashtable<Integer, String[]> tt = (Hashtable) this.argument;
                // The path without an EMV processor reports errors through the controller instead
                // of CardReader, and checks values as hex rather than only for even length.
                if (tt == null || tt.size() == 0) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
                // The three fields are kept in parallel lists, and later arrays, instead of being
                // joined as on the EMV path.
                ArrayList<String> tagIdList = new ArrayList<String>();
                ArrayList<String> tagValueList = new ArrayList<String>();
                ArrayList<String> decidedList = new ArrayList<String>();
                Object keys[] = tt.keySet().toArray();
                Arrays.sort(keys);
                for (int i4 = 0; i4 < keys.length; i4++) {
                    String value[] = tt.get(keys[i4]);
                    if (value == null || value.length < 3) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    if (!value[0].equalsIgnoreCase("15") && value.length != 3) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    for (int n = 0; n < value.length; n++) {
                        if (value[n] == null || value[n].length() == 0) {
                            AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                    }
                    if (value[0].length() != 2) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    if (value[1].length() != 14) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    if (!PacketCodec.isValidHex(value[2])) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    tagIdList.add(value[0]);
                    tagValueList.add(value[1]);
                    decidedList.add(value[2]);
                    if (value[0].equalsIgnoreCase("15")) {
                        // As on the EMV path, each "15" entry replaces extraTags, so the last one
                        // wins.
                        AudioLink.extraTags = new String[value.length - 3];
                        for (int x = 0; x < AudioLink.extraTags.length; x++) {
                            if (!PacketCodec.isValidHex(value[x + 3])) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            AudioLink.extraTags[x] = value[x + 3];
                        }
                    }
                }
                // Cursor, id, class, name and value arrays are rebuilt together; all have one slot
                // per sorted key, in the same order.
                AudioLink.tagIndex = 0;
                AudioLink.tagPosition = 0;
                AudioLink.tagIds = new int[decidedList.size()];
                for (int k = 0; k < keys.length; k++) {
                    AudioLink.tagIds[k] = (Integer) keys[k];
                }
                AudioLink.tagClasses = new String[tagIdList.size()];
                for (int k = 0; k < tagIdList.size(); k++) {
                    AudioLink.tagClasses[k] = tagIdList.get(k);
                }
                AudioLink.tagNames = new String[tagValueList.size()];
                for (int k = 0; k < tagValueList.size(); k++) {
                    AudioLink.tagNames[k] = tagValueList.get(k);
                }
                AudioLink.tagValues = new String[decidedList.size()];
                // Uses the shared counter i, which is still 0 here because no earlier statement in
                // this case changes it.
                for (; i < decidedList.size(); i++) {
                    AudioLink.tagValues[i] = decidedList.get(i);
                }
                AudioLink.results = new Hashtable<Integer, String[]>();
                // sendNextTag() runs before tagsReady is set to true, so code it reaches sees
                // tagsReady with its previous value.
                AudioLink.sendNextTag();
                AudioLink.tagsReady = true;
                return;
            }
            case 14: {
                // Encodes argument bytes as a tone and plays it, with payload as the TrackPlayer.
                // Pulse and gap lengths come from VolumeConfig.
                int tone = VolumeConfig.pulseLength, breaktone = VolumeConfig.pulseGap;
                boolean either = AudioLink.highSpeed;
                // In high-speed mode, or while DeviceConnection.busyG is set, the pulse length is
                // doubled; the gap stays the same.
                if (either || DeviceConnection.busyG) {
                    tone <<= 1;
                }
                TrackPlayer player = (TrackPlayer) this.payload;
                double freq = 3000;
                if (player.connection.useAltFrequency) {
                    freq = VolumeConfig.altFrequency;
                }
                // At the alternate 11025 frequency both lengths are scaled by 3.675 and rounded
                // up, e.g. a pulse of 10 becomes ceil(36.75) = 37.
                if (freq == 11025) {
                    tone = (int) Math.ceil(tone * 3.675);
                    breaktone = (int) Math.ceil(breaktone * 3.675);
                }
                Object lock = TrackPlayer.LOCK;
                byte signal[] = null;
                // The range test selects exactly the default 3000; only that frequency is encoded
                // with a start offset of 0, others use VolumeConfig.startOffset.
                if (freq > 2999 && freq < 3001) {
                    signal = ToneEncoder.buildSignal((byte[]) this.argument, (int) freq, tone, breaktone, 0);
                } else {
                    signal = ToneEncoder.buildSignal((byte[]) this.argument, (int) freq, tone, breaktone, VolumeConfig.startOffset);
                }
                // Estimated playing time in ms: signal bytes at 44100 stereo 8-bit samples, i.e.
                // 88200 bytes per second, plus a 30 ms margin; 44100 bytes gives 500 + 30 = 530.
                int sixtyfiveMs = 30 + (int) Math.ceil(signal.length * 1000.0 / 88200.0);
                RetryTimer estimator = player.connection.responseTimer;
                if (estimator != null) {
                    // The response timer gets the play time as extra delay, so a reply is not
                    // timed out while the tone is still playing.
                    estimator.extraDelay = sixtyfiveMs;
                }
                // Everything below runs under TrackPlayer.LOCK, including the final sleep, so a
                // second tone cannot start until this one has had time to finish.
                synchronized (TrackPlayer.LOCK) {
                    AudioManager am = (AudioManager) player.controller.appContext.getSystemService("audio");
                    int volume = am.getStreamMaxVolume(3) - CommandTask.cppMode;
                    if (player.playing) {
                        // While already playing, the volume is raised by 4 and capped at the
                        // maximum, e.g. a maximum of 15 and cppMode 2 give min(15, 13 + 4) = 15.
                        volume += 4;
                        volume = Math.min(am.getStreamMaxVolume(3), volume);
                    }
                    am.setStreamVolume(3, volume, 0);
                    if (am.getStreamVolume(3) != volume) {
                        // A refused volume is reported as a warning and then set again with flag
                        // 1, which shows the system volume UI.
                        player.controller.notifyError(ErrorCode.VOLUME_WARNING_NOT_ACCEPTED, "");
                        am.setStreamVolume(3, volume, 1);
                    }
                    // Any earlier track is stopped and released first; failures are ignored so a
                    // broken track does not block the new one.
                    if (player.track != null) {
                        try {
                            player.track.stop();
                            player.track.release();
                            player.track = null;
                        } catch (Exception e) {
                        }
                    }
                    int minBufSize = Math.max(AudioTrack.getMinBufferSize(44100, 12, 3), signal.length);
                    player.track = new AudioTrack(3, 44100, 12, 3, minBufSize, 0);
                    player.track.setStereoVolume(1.0F, 1.0F);
                    player.track.write(signal, 0, signal.length);
                    try {
                        player.track.play();
                    } catch (Exception e) {
                    }
                    try {
                        Thread.sleep(sixtyfiveMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 15: {
                CardReaderHandler handler = (CardReaderHandler) this.payload;
                // Handler codes 104 and 103 get special parsing; any other code goes straight to
                // the callback branch.
                int code = handler.code;
                if (code == 104) {
                    byte[] reply = (byte[]) this.argument;
                    if (reply.length > 1) {
                        int results = 0, errorStatus = 0;
                        // Scans for byte 111 followed by 2 and takes the next two bytes as result
                        // and status; the bound length - 3 keeps k + 3 inside the array.
                        for (int k = 0; k < reply.length - 3; ++k) {
                            if (reply[k] == 111 && reply[k + 1] == 2) {
                                results = reply[k + 2];
                                errorStatus = reply[k + 3];
                                break;
                            }
                        }
                        if (results == 0 && errorStatus == 0) {
                            handler.callback.getClass();
                        } else {
                            handler.callback.getClass();
                        }
                    } else {
                        handler.callback.getClass();
                    }
                } else if (103 == code) {
                    // The first "06EE" reply stops the timer
                    byte[] payloadBytes = (byte[]) this.argument;
                    // attempts is static, so only the first matching "06EE" reply for the whole
                    // class cancels the timer; later ones take the callback branch.
                    if (CardReaderHandler.attempts == 0 && payloadBytes.length >= 2 && ByteUtils.toHex(payloadBytes).equalsIgnoreCase("06EE")) {
                        CardReaderHandler.attempts++;
                        handler.timer.cancel();
                    } else {
                        handler.callback.getClass();
                    }
                } else {
                    handler.callback.getClass();
                }
                return;
            }
            case 16: {
                // IN:  payload = TransactionHandler, argument = byte[] response
                byte[] solution = (byte[]) this.argument;
                Object transactionHandler = this.payload;
                // Any first byte other than 6 only marks the swiper ready.
                if (solution[0] != 6) {
                    IdTechSwiper swiperDevice = (IdTechSwiper) ((TransactionHandler) transactionHandler).handler;
                    swiperDevice.notifyReady();
                    return;
                }
                TransactionHandler th = (TransactionHandler) transactionHandler;
                IdTechSwiper swiper = (IdTechSwiper) th.handler;

                // On 6 a message with what = 10 goes to the swiper's handler, and a TimeoutTask
                // with 10.0 is scheduled on the entry owner's scheduler.
                Message m = Message.obtain();
                m.what = 10;
                swiper.handler.sendMessage(m);

                th.entry.owner.scheduler.schedule(new TimeoutTask(th.entry, 10.0));
                return;
            }
            case 17: {
                byte[] response = (byte[]) this.argument;
                Object transactionHandler = this.payload;
                // Both branches log nothing beyond a hex conversion and mark the swiper ready, so
                // the first byte does not change the outcome.
                if (response[0] == 2) {
                    IdTechSwiper swiper = (IdTechSwiper) ((TransactionHandler) transactionHandler).handler;
                    ByteUtils.toHex(response);
                    swiper.notifyReady();
                    return;
                }
                IdTechSwiper swiper = (IdTechSwiper) ((TransactionHandler) transactionHandler).handler;
                ByteUtils.toHex(response);
                swiper.notifyReady();
                return;
            }
            case 18: {
                PurchaseCompleteActivty activity = (PurchaseCompleteActivty) this.argument;
                String printerName = (String) this.payload;
                // The snackbar is skipped only in the Ethernet printer mode.
                if (SessionState.getInstance().getPrinterMode() != ConnectionType.EATHERNET) {
                    ApiConfig.showSnackbar(activity.drawerLayout, "Printing Receipt : " + printerName, -1);
                }
                EmulationMappings emulationMappings = new EmulationMappings(activity.activity);
                if (emulationMappings.getPrinterName() != null) {
                    int printFlag;
                    // Print flag 1 is used only for one specific printer name together with
                    // EscPosMobile emulation; every other setup uses 2.
                    if (emulationMappings.getPrinterName().equals("Star Micronics") && emulationMappings.getEmulationType() == EmulationType.EscPosMobile) {
                        printFlag = 1;
                    } else {
                        printFlag = 2;
                    }
                    // Printing needs the intent's "MOBILE_RESULT" extra to be a ReportingResult
                    // and a selected printer; otherwise nothing is printed.
                    if (activity.getIntent().getExtras().getSerializable("MOBILE_RESULT") instanceof ReportingResult && activity.session.getSelectedPrinter() != null) {
                        ReceiptPrinter.printReceipt(activity.activity, printFlag, activity.navListener, activity.indexedListener, activity, (ArrayList) (List) activity.session.currentOrder.items, activity.transactionId, (ReportingResult) activity.getIntent().getExtras().getSerializable("MOBILE_RESULT"), printerName);
                    }
                }
                return;
            }
            case 19: {
                TransactionDetailsFragment fragment = (TransactionDetailsFragment) this.argument;
                LinearLayout progressLayout = fragment.progressLayout;
                String mCurrentPrinter = (String) this.payload;
                ApiConfig.showSnackbar(progressLayout, "Printing Receipt : " + mCurrentPrinter, -1);
                EmulationMappings emulationMappings = new EmulationMappings(fragment.activity);
                if (emulationMappings.getPrinterName() != null) {
                    // The reference id is null when no transaction is selected, so the else branch
                    // prints the current order without one.
                    String refId = fragment.selectedTransaction != null ? fragment.selectedTransaction.info.id : null;
                    // Same flag rule as kind 18: 1 for the named printer with EscPosMobile,
                    // otherwise 2.
                    int printFlag = 2;
                    if (emulationMappings.getPrinterName().equals("Star Micronics") && emulationMappings.getEmulationType() == EmulationType.EscPosMobile) {
                        printFlag = 1;
                    }
                    if (fragment.selectedTransaction != null) {
                        // The receipt uses the order of the selected transaction's first item, so
                        // that item list must not be empty.
                        ItemView item = (ItemView) fragment.selectedTransaction.info.items.get(0);
                        ReceiptPrinter.printReceipt(fragment.activity, printFlag, fragment.datePickerListener, fragment.refreshListener, fragment, (ArrayList) (List) item.order.items, refId, fragment.selectedTransaction, mCurrentPrinter);
                    } else {
                        ReceiptPrinter.printReceipt(fragment.activity, printFlag, fragment.datePickerListener, fragment.refreshListener, fragment, (ArrayList) (List) fragment.appState.currentOrder.items, refId, fragment.selectedTransaction, mCurrentPrinter);
                    }
                }
                return;
            }
            case 20: {
                // Applies the payment response to the controller and closes the dialog before
                // deciding which screen to show.
                TransactionResult result = (TransactionResult) this.payload;
                MainActivity activity = (MainActivity) this.argument;
                AppController.getInstance().applyMerchantResponse(result);
                activity.dismissDialog();
                if (result.isApproved()) {
                    SessionData sessionState = SessionState.getInstance().settings;
                    String transId = result.transactionId;
                    sessionState.getClass();
                    if (AppController.environment == Environment2.SANDBOX) {
                        sessionState.sandboxId = transId;
                    } else {
                        sessionState.liveId = transId;
                    }

                    SessionData sessionState2 = SessionState.getInstance().settings;
                    BigDecimal subtotal = SessionState.getInstance().getSubtotal();
                    sessionState2.getClass();

                    if (AppController.environment == Environment2.SANDBOX) {
                        sessionState2.sandboxAmount = subtotal;
                    } else {
                        sessionState2.liveAmount = subtotal;
                    }

                    Intent intent = new Intent(AnetApplication.appContext, PurchaseCompleteActivty.class);
                    intent.putExtra("MOBILE_RESULT", result);
                    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
                    // purchase-complete screen are removed.
                    intent.addFlags(67108864);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    return;
                }
                ArrayList errorCodes = result.errors;
                // A declined result is recognised only when the first error code equals E00007; it
                // gets the declined alert with id 106.
                if (errorCodes != null && errorCodes.size() > 0 && errorCodes.get(0) != null && ((ResultCode) errorCodes.get(0)).compareTo(ResultCode.E00007) == 0) {
                    activity.showAlert(106, activity.getResources().getString(R.string.transaction_declined));
                    return;
                }
                ArrayList errors = result.apiErrors;
                // Otherwise the first API error's reason text is shown if not blank, falling back
                // to the generic API error string.
                if (errors != null && errors.size() > 0 && !ApiConfig.isBlankText(((ApiError) errors.get(0)).getReasonText())) {
                    activity.showAlertDialog(18, ((ApiError) errors.get(0)).getReasonText(), activity.getResources().getString(R.string.title_error), activity.getResources().getString(R.string.ok), R.drawable.error_icon);
                    return;
                } else {
                    activity.showAlertDialog(18, activity.getResources().getString(R.string.api_error), activity.getResources().getString(R.string.title_error), activity.getResources().getString(R.string.ok), R.drawable.error_icon);
                    return;
                }
            }
            case 21: {
                PaymentSessionError payloadError = (PaymentSessionError) this.payload;
                MainActivity activity = (MainActivity) this.argument;
                // A refused volume warning is answered by setting the music stream to its full
                // maximum.
                if (payloadError == PaymentSessionError.VOLUME_WARNING_NOT_ACCEPTED) {
                    AudioManager am = (AudioManager) activity.getSystemService("audio");
                    am.setStreamVolume(3, am.getStreamMaxVolume(3), 0);
                } else if (payloadError.getErrorString().equals("Session Timeout")) {
                    SessionState.getInstance().busy = true;
                    activity.getClass();
                    AppController.getInstance().logout(activity.currentActivity, MainActivity.instance.callbackHolder);
                } else {
                    activity.dismissDialog();
                    activity.showAlert(18, payloadError.getErrorString());
                }
                return;
            }
            case 22: {
                MaintenanceActivity activity = (MaintenanceActivity) this.argument;
                activity.webView.loadUrl((String) this.payload);
                return;
            }
            case 23: {
                CreditCardFragment fragment = (CreditCardFragment) this.argument;
                fragment.statusText.setText((String) this.payload);
                return;
            }
            default:
                // The default kind expects a Continuation in payload and a Throwable in argument;
                // the continuation resumes with that failure.
                DialogUtils.intercepted((Continuation) this.payload).resumeWith(DialogUtils.resultFailure((Throwable) this.argument));
                return;
        }
    }
}
