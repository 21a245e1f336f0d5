/*
 * Drives a card reader over one of two paths: a tone link (commLink sending, audioDriver
 * recording) or a reader session in emvSession, chosen by isSessionActive. Nearly all state is
 * static and shared, while the instance field mode records whether the port is NONE, AUDIO or USB.
 * Entry points such as startAudio, startReading and startPolling check mode, the headset state and
 * AudioSettings.running, then run the work on a new thread through a numbered IntTask. Results,
 * text and errors are mostly posted to handler inside task objects tagged with a numeric kind.
 * waitForResponse and onResponse meet on lock: the first sends a command and blocks, and the
 * second stores the reply, applies the audio settings and wakes it.
 */
package app.device;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import net.gartelix.aim.emv.ReaderEvent;

import androidx.activity.ReaderJobRunnable;

import device.ota.OtaController;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Objects;

import app.bluetooth.BluetoothSession;
import app.bluetooth.ConnectionType;
import app.bluetooth.DeviceController2;
import app.bluetooth.EmvSession;
import app.bluetooth.ErrorCode;
import app.callback.BlockTask;
import app.widget.BackgroundTask;
import app.task.ControllerTask;

public final class DeviceController {
    /**
     * Monitor shared by waitForResponse, which blocks on it, and by onResponse and
     * reportError(COMM_ERROR), which wake it.
     */
    public static final Object lock = new Object();
    public static final byte[] marker = new byte[]{'C', 'B', '/', 'N', 'o', 'P', 'a'};
    public static boolean isInitialized = false;
    public static Context context;
    public static ToneTransmitter commLink;
    public static AudioRecorder audioDriver;
    public static DeviceMessageHandler eventDispatcher;
    public static DeviceController2 emvSession;
    /**
     * Reply bytes that waitForResponse waits for; null means none has arrived. applyConfig also
     * compares it against a version threshold.
     */
    public static byte[] response = null;
    public static ResponseParser handler;
    /**
     * When true, commands go through emvSession; when false, through commLink and audioDriver
     * after checkController.
     */
    public static boolean isSessionActive = false;
    /**
     * While set, handleInput cancels the session instead of posting the input, and stopAudio
     * leaves AudioSettings running.
     */
    public static boolean isWaitingResult = false;
    public PortType mode;
    /**
     * In this mode stopAudio keeps mode at AUDIO and skips the OTA notice.
     */
    public static boolean isOtaMode = false;
    public static DeviceMessageHandler messageHandler;
    public static double volume = 0.0D;
    /**
     * Null means checkController throws; its plugged flag decides whether audio work starts or
     * startSwipe runs instead.
     */
    public static HeadsetPlugReceiver swipeState;
    public static int retryCount = 0;
    public static boolean hasCachedConfig = false;
    public static int lastMode = -1;
    public static boolean isUsbMode = false;

    /**
     * Read by buildAmountData; amountText and feeText may contain one decimal point.
     */
    public static String amountText = "0";
    public static String feeText = "0";
    public static String currencyCode = "";
    public static TransactionType transactionType = null;
    /**
     * Sliced into chunks of 240 bytes by sendChunkWithData, with chunkIndex selecting the slice.
     */
    public static byte[] emvData;
    public static int chunkIndex = 0;
    public static boolean isCanceled = false;
    /**
     * tagResults collects replies keyed by tagIds[tagIndex]. tagIndex is walked up to
     * tagValueNames.length, and tagValueIndex against tagNames.length decides whether
     * continueCommand runs another step.
     */
    public static Hashtable tagTable;
    public static String[] tagNames;
    public static Hashtable tagResults;
    public static int[] tagIds;
    public static String[] tagValueNames;
    public static byte[] chunkedData;
    public static int tagValueIndex;
    public static int tagIndex;
    public static PaymentListener pinHandler;
    public static Handler mainHandler;
    public static int originalVolume;
    public static ApduCommand currentCommand;
    public static boolean commandPending = false;
    public static boolean paused = false;
    public static boolean processing = false;
    public static boolean sending = false;
    public static boolean busy = false;
    public static boolean suspended = false;
    public static byte[] handshake;
    public static double progress = 0.0D;

    /**
     * Stops the session kind that matches its connection type before release; other connection
     * types are only released. Clearing the field makes later calls do nothing.
     */
    public static void releaseController() {
        if (emvSession != null) {
            if (emvSession.getConnectionType() == ConnectionType.AUDIO) {
                emvSession.stopAudioSession();
            } else if (emvSession.getConnectionType() == ConnectionType.USB) {
                emvSession.stopUsbSession();
            }

            emvSession.release();
            emvSession = null;
        }
    }

    /**
     * The reader session's link is up, the counterpart of its USB disconnect: from now on the
     * commands go through emvSession over USB.
     */
    public final void onConnectionReady() {
        isSessionActive = true;
        mode = PortType.USB;
    }

    /**
     * Guard run before commLink or audioDriver are used on the audio path. mode is reset to NONE
     * first, so a throw does not leave the controller claiming a port.
     */
    public final void checkController() {
        if (swipeState == null) {
            mode = PortType.NONE;
            throw new IllegalStateException("EmvSwipeController has been deleted already");
        }
    }

    /**
     * Posts action 0 through EmvUtils; the start methods call this when no headset is plugged.
     */
    public final void startSwipe() {
        EmvUtils.postAction(this, 0, handler);
    }

    /**
     * Allowed only from NONE. mode is set to AUDIO before starting, so if recording fails,
     * playback is stopped and mode is rolled back to NONE. A retry can then pass this check, and
     * FAIL_TO_START_AUDIO is reported.
     */
    public final void startAudio() {
        if (mode == PortType.NONE) {
            mode = PortType.AUDIO;
            if (isSessionActive) {
                emvSession.startAudioSession();
            } else {
                checkController();
                commLink.restartPlayback();

                try {
                    audioDriver.startRecording();
                } catch (Exception e) {
                    commLink.stopPlayback();
                    mode = PortType.NONE;
                    this.reportError(DeviceError.FAIL_TO_START_AUDIO, "");
                }
            }
        } else {
            this.reportError(DeviceError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    /**
     * A pending result consumes the input: the flag is cleared and the session is canceled, with
     * nothing posted. Otherwise the input is posted as kind 7.
     */
    public final void handleInput(InterruptReason event) {
        Objects.toString(event);
        if (isWaitingResult) {
            isWaitingResult = false;
            emvSession.cancelSession();
            return;
        }

        handler.post(new ControllerTask(this, 7, event));
    }

    public final void postReaderEvent(ReaderEvent event) {
        Objects.toString(event);
        handler.post(new ControllerTask(this, 8, event));
    }

    /**
     * Valid only in AUDIO mode. On the session path a USB link is rejected, a pending request
     * gives CMD_NOT_SUPPORT, and otherwise the command is aborted and the cancel is passed to the
     * bridge or to the Bluetooth session. On the audio path work is canceled only while
     * AudioSettings.running.
     */
    public final void cancel() {
        if (mode == PortType.NONE) {
            this.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
        } else if (mode != PortType.AUDIO) {
            this.reportError(DeviceError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        } else if (isSessionActive) {
            DeviceController2 session = emvSession;
            if (session.getConnectionType() == ConnectionType.USB) {
                session.reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            } else if (DeviceController2.pendingRequest != null) {
                session.reportError(ErrorCode.CMD_NOT_SUPPORT, "");
            } else {
                session.abortCommand();
                ControllerBridge bridge = DeviceController2.bridge;
                if (bridge != null) {
                    bridge.controller.cancel();
                } else if (EmvSession.active) {
                    BluetoothSession.instance.cancel();
                    EmvSession.cancelRequested = true;
                    EmvSession.notifyState(false);
                }
            }
        } else {
            checkController();
            if (AudioSettings.running) {
                commLink.cancelPending();
                AudioSettings.release();
            }
        }
    }

    /**
     * On the audio path, an unplugged headset starts a swipe instead and a running AudioSettings
     * reports busy. The session path skips these checks and goes straight to task 4 on a new
     * thread.
     */
    public final void startPolling() {
        if (!isSessionActive) {
            checkController();
            if (!swipeState.plugged) {
                startSwipe();
                return;
            }

            if (AudioSettings.running) {
                this.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        (new Thread(new IntTask(this, 4))).start();
    }

    /**
     * Enqueues a two-byte frame: the given value, then the fixed byte -14 (0xF2).
     */
    public static void sendByte(byte value) {
        commLink.enqueue(new FixedCommandFrame(value, (byte) -14));
    }

    /**
     * While AudioSettings.running the result is not posted: pending sends are canceled and the
     * waiter is signaled with true. Otherwise the table is posted as kind 0.
     */
    public static void postResult(Hashtable result) {
        Objects.toString(result);
        if (AudioSettings.running) {
            commLink.cancelPending();
            AudioSettings.signalWaiter(true);
            return;
        }
        handler.post(new TableTask(result, 0));
    }

    /**
     * Posts the table as kind 2; checkResult and continueCommand end a tag run through here.
     */
    public static void postFinish(Hashtable result) {
        Objects.toString(result);
        handler.post(new TableTask(result, 2));
    }

    /**
     * A text result of the reader session; kind 0 is the one text callback that the session's
     * other text events (kinds 1, 2 and 4) leave free.
     */
    public static void handleTextCallback(String text, boolean flag) {
        handler.post(new ActionTask(flag, text, 0));
    }

    /**
     * Posts the message as kind 5, with isError passed along.
     */
    public static void postStatus(String message, boolean isError) {
        handler.post(new ActionTask(isError, message, 5));
    }

    // Unsigned byte-wise comparison; a null first array counts as smaller.
    public static int compareBytes(byte[] array1, byte[] array2) {
        if (array1 != null) {
            // Only array1's length is walked, so array2 must be at least as long. The mask keeps
            // bytes unsigned: {1, 0xFF} against {1, 0x7F} compares 255 with 127 and returns 1,
            // where signed bytes would give -1.
            for (int i = 0; i < array1.length; ++i) {
                int v1 = array1[i] & 255;
                int v2 = array2[i] & 255;
                if (v1 > v2) {
                    return 1;
                }

                if (v1 < v2) {
                    return -1;
                }
            }
            return 0;
        }

        return -1;
    }

    /**
     * The old sampleRate and seeking values are captured first so the end of the method can tell
     * what changed. That final check runs even while AudioSettings.running, when the values
     * themselves are left alone.
     */
    public static void applyConfig(boolean force) {
        int prevFlag = AudioSettings.sampleRate;
        boolean preLowCfg = AudioSettings.seeking;
        if (!AudioSettings.running) {

            // A calibrated set is restored unless force is set; otherwise every setting returns to
            // its default.
            if (AudioSettings.calibrated && !force) {
                AudioSettings.seeking = AudioSettings.seekingSaved;
                AudioSettings.rate = AudioSettings.rateSaved;
                AudioSettings.frameSize = AudioSettings.frameSizeSaved;
                AudioSettings.format = AudioSettings.formatSaved;
                AudioSettings.special = AudioSettings.specialSaved;
                AudioSettings.scale = AudioSettings.scaleSaved;
                AudioSettings.latency = AudioSettings.latencySaved;
                AudioSettings.sampleRate = AudioSettings.sampleRateSaved;
                AudioSettings.highRate = AudioSettings.highRateSaved;
                AudioSettings.streamMode = AudioSettings.streamModeSaved;
                AudioSettings.bufferSize = AudioSettings.bufferSizeSaved;
                AudioSettings.frameCount = AudioSettings.frameCountSaved;
            } else {
                AudioSettings.seeking = false;
                AudioSettings.rate = AudioSettings.defaultSampleRateValue();
                AudioSettings.frameSize = AudioSettings.defaultFlagValue();
                AudioSettings.format = AudioSettings.defaultChannelValue();
                AudioSettings.special = AudioSettings.defaultSpecialModel();
                AudioSettings.scale = AudioSettings.defaultBufferScaleValue();
                AudioSettings.latency = AudioSettings.defaultLatencyScaleValue();
                AudioSettings.sampleRate = AudioSettings.defaultSampleRate();
                AudioSettings.highRate = AudioSettings.defaultHighRate();
                AudioSettings.streamMode = AudioSettings.defaultStreamMode();
                AudioSettings.bufferSize = AudioSettings.defaultBufferSize();
                AudioSettings.frameCount = AudioSettings.defaultFrameCount();
            }

            byte[] currentResponse = DeviceController.response;
            byte[] hexTable = HexDigits.values;
            // If the reply bytes order below 07 09 63 and the model is none of the three listed,
            // rate is forced to 3000 and sampleRate is capped at 4000.
            if (AudioSettings.compareVersion(currentResponse, ProtocolUtils.hexToBytes("070963")) < 0) {
                if (!Build.MODEL.equalsIgnoreCase("Coolpad8720Q") && !Build.MODEL.equalsIgnoreCase("8720") && !Build.MODEL.equalsIgnoreCase("GN9000")) {
                    AudioSettings.rate = 3000.0;
                    if (AudioSettings.sampleRate > 4000) {
                        AudioSettings.sampleRate = 4000;
                    }
                }
            }

            // modeCode, sent later in waitForResponse's command, follows from sampleRate and
            // highRate. The base values are 2000 → 2, 4000 → 0 and any other rate → 16, and
            // highRate adds 1, giving 3, 1 and 17.
            if (AudioSettings.highRate) {
                if (AudioSettings.sampleRate == 2000) {
                    AudioSettings.modeCode = (byte) 3;
                } else if (AudioSettings.sampleRate == 4000) {
                    AudioSettings.modeCode = (byte) 1;
                } else {
                    AudioSettings.modeCode = (byte) 17;
                }
            } else if (AudioSettings.sampleRate == 2000) {
                AudioSettings.modeCode = (byte) 2;
            } else if (AudioSettings.sampleRate == 4000) {
                AudioSettings.modeCode = (byte) 0;
            } else {
                AudioSettings.modeCode = (byte) 16;
            }
        }

        // A new sample rate needs the recorder's silence reinitialized, and a change in seeking
        // needs the playback track reset. Each step is skipped when its object is null.
        if (audioDriver != null && prevFlag != AudioSettings.sampleRate) {
            audioDriver.initSilence();
        }

        if (commLink != null && preLowCfg != AudioSettings.seeking) {
            commLink.resetTrack();
        }

    }

    /**
     * response is stored before notify, so a woken waitForResponse sees it as non-null. Settings
     * are applied without force, so a calibrated set is kept.
     */
    public static void onResponse(byte[] data) {
        response = data;
        applyConfig(false);

        Object obj = lock;
        synchronized (obj) {
            lock.notify();
            return;
        }
    }

    /**
     * Stream 3 is AudioManager.STREAM_MUSIC. With the special setting, volume task 0 runs after
     * 300 ms. One listed model is muted first, and another is muted and gets task 1 if the mute
     * did not hold.
     */
    public final void adjustVolume() {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.MODEL.equalsIgnoreCase("MI 1SC")) {
            audioManager.setStreamVolume(3, 0, 0);
        }

        if (AudioSettings.special) {
            handler.postDelayed(new AudioVolumeTask(this, audioManager, 0), 300L);
        } else if (Build.MODEL.equalsIgnoreCase("vivo S11t")) {
            audioManager.setStreamVolume(3, 0, 0);
            if (audioManager.getStreamVolume(3) != 0) {
                handler.post(new AudioVolumeTask(this, audioManager, 1));
            }
        } else {
            // The target volume is the stream maximum minus AudioSettings.format, so a maximum of
            // 15 and a format of 2 give 13. If the device reads back a different level, task 6 is
            // posted with 13 to try again.
            int stremThreshold = audioManager.getStreamMaxVolume(3) - AudioSettings.format;
            audioManager.setStreamVolume(3, stremThreshold, 0);
            Checksum.log("[FendeLioController] [Audio] setStreamVolume: " + stremThreshold + " (6)");
            if (audioManager.getStreamVolume(3) != stremThreshold) {
                handler.post(new ReaderJobRunnable(this, audioManager, stremThreshold, 6));
            }
        }

    }

    public static final byte[] prefixBytes = new byte[]{-30, -104, -30, 49};

    // Packs amount, fee and currency as digit bytes followed by a transaction type code.
    public static byte[] buildAmountData() {
        String amount = amountText;
        String fee = feeText;
        String currency = currencyCode;
        TransactionType type = transactionType;
        Hashtable codeTypes = ProtocolUtils.codeTypes;
        int exponent;
        // The currency's digit count comes from codeTypes, and currencies not listed use 2.
        if (codeTypes.containsKey(currency)) {
            exponent = (Integer) codeTypes.get(currency);
        } else {
            exponent = 2;
        }

        int indexPoint = amount.indexOf(".");
        String feeFraction = "";
        String amountFraction;
        if (indexPoint != -1) {
            String part1 = amount.substring(0, indexPoint);
            amountFraction = amount.substring(indexPoint + 1);
            amount = part1;
        } else {
            amountFraction = "";
        }

        // The integer part is left-padded to 12 - exponent digits and the fraction right-padded to
        // exponent digits, giving 12 digits in total. For example, "12.5" with exponent 2 becomes
        // "0000000012" + "50" = "000000001250". Without a point, the fraction is all zeros.
        int integerLength = 12 - exponent;
        while (amount.length() < integerLength) {
            amount = "0".concat(amount);
        }

        while (amountFraction.length() < exponent) {
            amountFraction = amountFraction.concat("0");
        }

        String amountDigits = amount.concat(amountFraction);
        byte[] hexTable = HexDigits.values;
        byte[] amountBytes = ProtocolUtils.hexToBytes(amountDigits);

        int feePoint = fee.indexOf(".");
        if (feePoint != -1) {
            String part1 = fee.substring(0, feePoint);
            feeFraction = fee.substring(feePoint + 1);
            fee = part1;
        }

        // The fee is padded the same way as the amount, so both fields have the same digit width.
        while (fee.length() < integerLength) {
            fee = "0".concat(fee);
        }

        while (feeFraction.length() < exponent) {
            feeFraction = feeFraction.concat("0");
        }

        byte[] feeBytes = ProtocolUtils.hexToBytes(fee.concat(feeFraction));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The currency string is passed to hexToBytes as it is, with no padding.
        byte[] currencyBytes = ProtocolUtils.hexToBytes(currency);
        // For each type, the layout is amount, fee, currency, then one type byte: GOODS 4,
        // SERVICES 8, CASHBACK 2, INQUIRY 6, TRANSFER 16, PAYMENT 18, REFUND 20, CASH 23. A null
        // or other type returns an empty array.
        if (type == TransactionType.GOODS) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(feeBytes, 0, feeBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(4);
        } else if (type == TransactionType.SERVICES) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(feeBytes, 0, feeBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(8);
        } else if (type == TransactionType.CASHBACK) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(feeBytes, 0, feeBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(2);
        } else if (type == TransactionType.INQUIRY) {
            // An inquiry ignores the amount and fee and writes six zero bytes for each.
            stream.write(new byte[]{0, 0, 0, 0, 0, 0}, 0, 6);
            stream.write(new byte[]{0, 0, 0, 0, 0, 0}, 0, 6);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(6);
        } else if (type == TransactionType.TRANSFER) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(feeBytes, 0, feeBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(16);
        } else if (type == TransactionType.PAYMENT) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(feeBytes, 0, feeBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(18);
        } else if (type == TransactionType.REFUND) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(feeBytes, 0, feeBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(20);
        } else if (type == TransactionType.CASH) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(feeBytes, 0, feeBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(23);
        }
        return stream.toByteArray();
    }

    /**
     * A reply that is already stored returns true at once without sending anything. Otherwise
     * command 80 is sent with modeCode, 0 and -6, and a refused enqueue reports DEVICE_BUSY.
     */
    public final boolean waitForResponse() {
        if (response == null) {
            ApduCommand command = new ApduCommand((byte) 80, new byte[]{AudioSettings.modeCode, 0, -6});
            if (!sendCommand(command)) {
                reportError(DeviceError.DEVICE_BUSY, "");
                return false;
            }

            Object obj = lock;
            synchronized (obj) {
                try {
                    // response is checked again under the lock, because onResponse notifies under
                    // the same lock. Without this check, a reply arriving between the send and the
                    // wait would be missed and the wait would never end.
                    if (response == null) {
                        lock.wait();
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }

        // An interrupt, or a wake-up from reportError(COMM_ERROR) with no reply stored, gives
        // false.
        return response != null;
    }

    /**
     * The dispatch and post text methods differ only in the kind passed to DeviceCommandTask2 (10,
     * 5, 11, 12, 6 here; 8, 4, 7, 9, 3 further down). The posted task decides what each kind
     * means.
     */
    public final void dispatchResponse(String value) {
        handler.post(new DeviceCommandTask2(this, value, 10));
    }

    public final void dispatchStatus(String value) {
        handler.post(new DeviceCommandTask2(this, value, 5));
    }

    public final void dispatchReply(String value) {
        handler.post(new DeviceCommandTask2(this, value, 11));
    }

    public final void dispatchNotice(String value) {
        handler.post(new DeviceCommandTask2(this, value, 12));
    }

    public final void dispatchData(String value) {
        handler.post(new DeviceCommandTask2(this, value, 6));
    }

    /**
     * Posts as kind 7; the one-argument form passes a null table.
     */
    public final void postEvent(CardEntryError event, Hashtable hashtable) {
        Objects.toString(event);
        Objects.toString(hashtable);
        handler.post(new BlockTask(this, event, hashtable, 7));
    }

    public final void postEvent(CardEntryError event) {
        Objects.toString(event);
        postEvent(event, null);
    }

    /**
     * COMM_ERROR first cancels pending sends and wakes any waitForResponse. Once DeviceController2
     * is initialized, communication, busy, input, unknown, unsupported and timeout errors are also
     * reported to OtaController, each with its own message. Any Throwable there is swallowed, so
     * the error is still posted as kind 3.
     */
    public final void reportError(DeviceError errorCode, String message) {
        Objects.toString(errorCode);
        if (errorCode == DeviceError.COMM_ERROR) {
            commLink.cancelPending();
            Object obj = lock;
            synchronized (obj) {
                lock.notify();
            }
        }

        if (app.device.DeviceController2.initialized && (errorCode == DeviceError.COMM_ERROR || errorCode == DeviceError.CRC_ERROR || errorCode == DeviceError.DEVICE_BUSY || errorCode == DeviceError.INPUT_INVALID || errorCode == DeviceError.UNKNOWN)) {
            try {
                OtaController otaController = OtaController.getInstance(null, null);
                otaController.reportCommError("", true);
            } catch (Throwable ignored) {
            }
        }

        if (errorCode == DeviceError.CMD_NOT_AVAILABLE && app.device.DeviceController2.initialized) {
            try {
                OtaController otaController = OtaController.getInstance(null, null);
                otaController.reportCommError("Device cannot support OTA", true);
            } catch (Throwable ignored) {
            }
        }

        if (errorCode == DeviceError.TIMEOUT && app.device.DeviceController2.initialized) {
            try {
                OtaController otaController = OtaController.getInstance(null, null);
                otaController.reportCommError("Device timeout", true);
            } catch (Throwable ignored) {
            }
        }

        handler.post(new BlockTask(this, errorCode, message, 3));
    }

    public final void postStatusEvent(TlvStatus event, String message) {
        Objects.toString(event);
        handler.post(new BlockTask(this, event, message, 12));
    }

    /**
     * The level is stored only on the audio path, but it is posted as kind 0 on both paths.
     */
    public final void setVolumeLevel(double value) {
        if (!isSessionActive) {
            volume = value;
        }

        handler.post(new DispatchTask(this, value, 0));
    }

    /**
     * Clears the recorder's silent-frame count and the cancel and cached-config flags before
     * enqueueing. The result is the enqueue result, and false makes waitForResponse report busy.
     */
    public static boolean sendCommand(ApduCommand command) {
        audioDriver.silentFrames = 0;
        isCanceled = false;
        hasCachedConfig = false;
        return commLink.enqueue(command);
    }

    /**
     * Clears emvSession, posts a callback as kind 10, then polls every 10 ms until emvSession is
     * set and the callback reports ready, followed by a further 500 ms. Interrupts are printed and
     * polling goes on. Called on the thread behind handler, it would spin forever, since the
     * posted task could not run.
     */
    public final void waitForController(Hashtable data) {
        emvSession = null;
        ReaderCallbacks callback = new ReaderCallbacks();
        callback.ready = false;
        callback.controller = this;
        handler.post(new BlockTask(this, callback, data, 10));

        while (emvSession == null || !callback.ready) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same checks as startPolling, except mode NONE is rejected first; runs task 23.
     */
    public final void startReading() {
        if (mode == PortType.NONE) {
            this.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!isSessionActive) {
                this.checkController();
                if (!swipeState.plugged) {
                    this.startSwipe();
                    return;
                }

                if (AudioSettings.running) {
                    this.reportError(DeviceError.DEVICE_BUSY, "");
                    return;
                }
            }
            (new Thread(new IntTask(this, 23))).start();
        }
    }

    /**
     * Checks only the headset and AudioSettings.running, with no mode or session check, then runs
     * task 24.
     */
    public final void startQuery() {
        if (!swipeState.plugged) {
            this.startSwipe();
            return;
        }

        if (AudioSettings.running) {
            this.reportError(DeviceError.DEVICE_BUSY, "");
            return;
        }
        (new Thread(new IntTask(this, 24))).start();
    }

    /**
     * Stores the reply under the current tag id and moves on, polling the next tag while any
     * remain. With two names, the first call stores at tagIds[0] and polls again; the second
     * stores at tagIds[1], brings tagIndex to 2 and ends the run. A reply ending in 9000 continues
     * the command, and any other reply finishes with the collected table.
     */
    public final void checkResult(String value) {
        tagResults.put(tagIds[tagIndex], value);
        ++tagIndex;
        if (tagIndex < tagValueNames.length) {
            startPolling();
        }

        if (tagIndex >= tagValueNames.length) {
            tagResults.put(tagIds[tagIndex - 1], value);
            if (value.endsWith("9000")) {
                continueCommand();
            } else {
                postFinish(tagResults);
            }
        }

    }

    /**
     * Runs task 13 while tagValueIndex is below tagNames.length, with the same plug and busy
     * checks as the start methods. Without tag tables, or once all are done, it posts the
     * collected results.
     */
    public final void continueCommand() {
        if (tagTable != null && tagNames != null && tagValueIndex < tagNames.length) {
            if (!isSessionActive) {
                this.checkController();
                if (!swipeState.plugged) {
                    this.startSwipe();
                    return;
                }

                if (AudioSettings.running) {
                    this.reportError(DeviceError.DEVICE_BUSY, "");
                    return;
                }
            }
            (new Thread(new IntTask(this, 13))).start();
        } else {
            postFinish(tagResults);
        }
    }

    public final void startDetect() {
        EmvUtils.postAction(this, 27, handler);
    }

    /**
     * With a tag list, the reply is stored under the last polled tag id and ends the step as in
     * checkResult. Without one, it is posted as kind 8 text.
     */
    public final void checkResult2(String value) {
        if (tagNames != null) {

            tagResults.put(tagIds[tagIndex - 1], value);
            if (value.endsWith("9000")) {
                continueCommand();
            } else {
                postFinish(tagResults);
            }
        } else {
            handler.post(new DeviceCommandTask2(this, value, 8));
        }

    }

    /**
     * Allowed only in AUDIO mode. Outside OTA mode, OtaController is sent an empty error first. On
     * the audio path, AudioSettings is released only if it is running and no result is pending,
     * and in OTA mode mode stays AUDIO.
     */
    public final void stopAudio() {
        if (mode != PortType.AUDIO) {
            this.reportError(DeviceError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        } else {
            if (!isOtaMode && app.device.DeviceController2.initialized) {
                try {
                    OtaController otaController = OtaController.getInstance(null, null);
                    otaController.reportCommError("", true);
                } catch (Throwable ignored) {
                }
            }

            if (isSessionActive) {
                emvSession.stopAudioSession();
                mode = PortType.NONE;
            } else {
                checkController();
                commLink.stopPlayback();
                audioDriver.stopRecording();
                if (AudioSettings.running && !isWaitingResult) {
                    AudioSettings.release();
                }

                if (!isOtaMode) {
                    mode = PortType.NONE;
                }
            }
        }
    }

    /**
     * Amount and PIN prompts are dropped here; every other message is posted as kind 15.
     */
    public final void postEntry(DisplayMessage event) {
        Objects.toString(event);
        if (event != DisplayMessage.ENTER_AMOUNT && event != DisplayMessage.ENTER_PIN) {
            handler.post(new ControllerTask(this, 15, event));
        }
    }

    /**
     * Chunk n covers bytes n*240 up to the next 240. With 500 bytes, chunk 2 starts at offset 480
     * with 20 bytes, and chunk 3 gets a negative size and sends nothing. chunkIndex is not
     * advanced here.
     */
    public final void sendChunk() {
        int packetOffset = chunkIndex * 240;
        int chunkSize = 240;
        if (packetOffset + 240 > chunkedData.length) {
            chunkSize = chunkedData.length - packetOffset;
        }

        if (chunkSize > 0) {
            byte[] packetData = new byte[chunkSize];
            System.arraycopy(chunkedData, packetOffset, packetData, 0, chunkSize);
            (new Thread(new ReaderJobRunnable(this, packetData, chunkSize, 7))).start();
        }
    }

    public final void postCard(TlvStatus event) {
        Objects.toString(event);
        handler.post(new ControllerTask(this, 13, event));
    }

    /**
     * Slices emvData exactly as sendChunk slices chunkedData, and passes the map on with the
     * chunk.
     */
    public final void sendChunkWithData(Hashtable map) {
        int currentOffset = chunkIndex * 240;
        int sendChunkSize = 240;
        if (currentOffset + 240 > emvData.length) {
            sendChunkSize = emvData.length - chunkIndex * 240;
        }

        if (sendChunkSize > 0) {
            byte[] temp = new byte[sendChunkSize];
            System.arraycopy(emvData, chunkIndex * 240, temp, 0, sendChunkSize);
            (new Thread(new BackgroundTask(this, map, temp, sendChunkSize, 1))).start();
        }

    }

    public static byte[] buildPacket() {
        return buildAmountData();
    }

    /**
     * Marks whether the controller has been set up; the headset receiver only posts its
     * events once it is.
     */
    public static void setActive(boolean active) {
        isInitialized = active;
    }

    public final void postMessage(String text) {
        handler.post(new DeviceCommandTask2(this, text, 8));
    }

    public final void postNotice(String text) {
        handler.post(new DeviceCommandTask2(this, text, 4));
    }

    public final void postText(String text) {
        handler.post(new DeviceCommandTask2(this, text, 7));
    }

    public final void postDisplay(String text) {
        handler.post(new DeviceCommandTask2(this, text, 9));
    }

    public final void postPrompt(String text) {
        handler.post(new DeviceCommandTask2(this, text, 3));
    }

    /**
     * Posts the level as kind 18.
     */
    public final void postStateChange(BatteryLevel level) {
        Objects.toString(level);
        handler.post(new ControllerTask(this, 18, level));
    }

    /**
     * LOW maps to LOW, and every other status, including null, maps to CRITICALLY_LOW.
     */
    public final void reportBattery(device.BatteryStatus status) {
        postStateChange(status == device.BatteryStatus.LOW ? BatteryLevel.LOW : BatteryLevel.CRITICALLY_LOW);
    }

    /**
     * Command 104 was completed by a status frame alone, which counts as a successful answer,
     * as the answer frame 105 with a zero byte does.
     */
    public final void handleDeviceEvent() {
        handler.post(new DeferredControllerAction(this, true, 4));
    }
}
