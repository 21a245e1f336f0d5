/*
 * Exposes a single controller that owns one CardReader session and turns app calls into reader
 * commands, sent over the audio link (watched through headset-plug broadcasts) or over an external
 * audio channel when CardReader.connected is set. getInstance builds the reader with its audio
 * transmitter, recorder and response decoder, resets the static transaction state kept on
 * CardReader and registers a headset-plug receiver; release undoes this. Most commands pass one
 * gate: report COMM_LINK_UNINITIALIZED while the reader state is NONE, then, without an external
 * channel, refresh the device and send an idle event if nothing is plugged in. Most commands that
 * pass then start a new thread running a task that carries the reader and a numeric command code.
 */
package app.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import app.audio2.CheckCardMode;
import app.fendelio.CommandTask;
import app.bluetooth.CallbackDispatcher;
import app.device.HeadsetPlugReceiver;
import app.device.UiTaskRunnable;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Thin facade for the CardReader
 */

public final class EmvSwipeController {

    /**
     * Process-wide controller built by the first getInstance call and cleared by release, so the
     * next getInstance call after a release builds everything again.
     */
    public static EmvSwipeController instance = null;
    /**
     * Reader created in getInstance; the command methods test its state and pass it to the tasks
     * they start.
     */
    public CardReader session;
    /**
     * Handle for cancelling; cancel reads session when it is called, so it acts on the reader this
     * controller holds.
     */
    public final Transaction transaction = new Transaction();

    /**
     * The transaction in progress on the reader.
     */
    public final class Transaction {
        /**
         * Cancels it on the reader (DeviceCommandTask code 2), off the caller's thread.
         */
        public final void cancel() {
            new Thread(new DeviceCommandTask(session, 2)).start();
        }
    }

    /**
     * Reading CardReader.sharedState makes the JVM initialise the CardReader class if that has not
     * yet happened; the value read is discarded.
     */
    public static void initDevice() {
        Object state = CardReader.sharedState;
    }

    /**
     * Needs a non-null listener on every call, but a context only on the first; later calls keep
     * the existing reader and just swap in the new listener. The first call must run on a thread
     * with a Looper, because new Handler() binds to the calling thread's Looper and throws without
     * one.
     */
    public static EmvSwipeController getInstance(final Context context, final TerminalListener listener) {
    	if (listener == null) {
    		throw new IllegalArgumentException("EmvSwipeControllerListener cannot be null");
    	}
        if (instance == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            }
            EmvSwipeController controller = new EmvSwipeController();

            // The reader starts in InterfaceType.NONE, which the command methods treat as not
            // ready and answer with COMM_LINK_UNINITIALIZED.
            CardReader newDevice = new CardReader();
            newDevice.state = InterfaceType.NONE;

            // The application context goes into the static field, so the caller's own context is
            // not held for the life of the reader.
            CardReader.context = context.getApplicationContext();
            CardReader.session = listener;
            CardReader.configureForDevice(false);
            byte[] table = HexCodec.checksumTable;
            CardReader.handler = new Handler();

            // Outgoing side of the link: the transmitter is tied to the new reader and to the
            // stored context.
            CardReader.link = new AudioTransmitter(newDevice, CardReader.context);

            // Incoming side: the recorder reports to the new reader as its listener, and
            // prepareDecoder runs before the recorder is published as CardReader.transport.
            AudioRecorder recorder = new AudioRecorder();
            recorder.recording = false;
            new ByteArrayOutputStream();
            recorder.bitCount = 0;
            recorder.listener = newDevice;
            recorder.prepareDecoder();
            CardReader.transport = recorder;

            // Response bytes are gathered in a fresh buffer, with expectedLength starting at zero,
            // and reported to the new reader.
            ResponseDecoder decoder = new ResponseDecoder();
            decoder.buffer = new ByteArrayOutputStream();
            decoder.expectedLength = 0;
            decoder.deviceListener = newDevice;
            CardReader.pendingFrame = decoder;
            // The transaction fields are static on CardReader and outlive a released controller,
            // so each new instance resets them here before any command can read stale values.
            CardReader.response = null;
            CardReader.connected = false;
            CardReader.volumeChanged = false;
            CardReader.busy = false;
            // With lastStatus at -1, selectApp rejects every index until another path sets it,
            // because i >= lastStatus holds for every i >= 0.
            CardReader.lastStatus = -1;
            CardReader.checking = false;
            CardReader.amount = "";
            CardReader.otherAmount = "";
            CardReader.currencyCode = "";
            CardReader.transactionType = null;
            CardReader.payload = null;
            CardReader.blockIndex = 0;
            CardReader.cancelled = false;
            CardReader.pendingTags = null;
            CardReader.tagNames = null;
            CardReader.tagIds = null;
            CardReader.tagKeys = null;
            CardReader.tagIndex = 0;
            CardReader.tagPosition = 0;
            CardReader.results = null;

            // AudioConfig gets its own references to the same reader, transmitter, recorder and
            // context.
            AudioConfig.session = newDevice;
            AudioConfig.link = CardReader.link;
            AudioConfig.transport = CardReader.transport;
            AudioConfig.context = CardReader.context;

            // A receiver left registered by an earlier instance is removed first; unregistering
            // one that is no longer registered throws IllegalArgumentException, which is ignored.
            HeadsetPlugReceiver legacy = CardReader.device;
            if (legacy != null) {
                try {
                    CardReader.context.unregisterReceiver(legacy);
                } catch (Exception ignored) {}
            }

            // The current music-stream volume is saved in CardReader.timeoutCount, and release
            // writes it back with setStreamVolume.
            AudioManager audioManager = (AudioManager) CardReader.context.getSystemService(Context.AUDIO_SERVICE);
            CardReader.timeoutCount = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Headset plug broadcasts go to a receiver that reports to the new reader; its plugged
            // flag is what the command gates read.
            IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            CardReader.device = new HeadsetPlugReceiver(newDevice, newDevice);
            CardReader.context.registerReceiver(CardReader.device, intentFilter);

            // instance is set last, so a throw earlier in setup leaves no half-built controller
            // published.
            controller.session = newDevice;
            instance = controller;
        } else {
            // Reusing the instance only replaces the listener; the context argument is ignored
            // here.
            CardReader.session = listener;
        }
        return instance;
    }
    /**
     * Once the reader state is set, params must be non-null, or containsKey throws
     * NullPointerException. The mode comes from an InputMode mapped through ProcessingCodeMapper
     * or from one of four strings, and defaults to SWIPE_OR_INSERT when the key is missing.
     */
    public final void checkCard(Hashtable params) {

        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        app.audio2.CheckCardMode mode;
        if (params.containsKey("checkCardMode")) {
            Object modeObj = params.get("checkCardMode");
            if (modeObj instanceof InputMode) {
                mode = ProcessingCodeMapper.toPosEntryMode((InputMode) modeObj);
                if (mode == null) {
                    CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
            } else if (modeObj instanceof String) {
                String s = (String) modeObj;
                // The combined mode is spelled SWIPE_INSERT here, while startTransaction accepts
                // SWIPE_OR_INSERT.
                if (s.equals("SWIPE")) {
                    mode = CheckCardMode.SWIPE;
                } else if (s.equals("INSERT")) {
                    mode = CheckCardMode.INSERT;
                } else if (s.equals("TAP")) {
                    mode = CheckCardMode.TAP;
                } else if (s.equals("SWIPE_INSERT")) {
                    mode = CheckCardMode.SWIPE_OR_INSERT;
                } else {
                    CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
            } else {
                CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                return;
            }
        } else {
            mode = CheckCardMode.SWIPE_OR_INSERT;
        }

        // Without an external channel, ensureDevice refreshes the plug state and an unplugged
        // reader gets an idle event instead of a command.
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }

        String checkCardTimeout;
        String orderID;
        String randomNumber;
        String encPinKey;
        String encDateKey;
        String encMacKey;
        String amount;
        int timeout;

        // Every value is cast to String, so a non-String entry throws ClassCastException and is
        // reported as INPUT_INVALID; a missing checkCardTimeout ends the same way, since
        // Integer.parseInt(null) throws NumberFormatException.
        try {
            checkCardTimeout = (String) params.get("checkCardTimeout");
            orderID = (String) params.get("orderID");
            randomNumber = (String) params.get("randomNumber");
            encPinKey = (String) params.get("encPinKey");
            String encDataKey = (String) params.get("encDataKey");
            encDateKey = encDataKey;
            encMacKey = (String) params.get("encMacKey");
            amount = (String) params.get("amount");

            if (randomNumber != null && checkCardTimeout == null) {
                CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                return;
            }

            timeout = Integer.parseInt(checkCardTimeout);
        } catch (Exception ex) {
            CardReader.reportError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        // The timeout has to fit in 16 bits: "30" passes, while "-1" or "70000" is reported as
        // INPUT_OUT_OF_RANGE.
        if (timeout < 0 || timeout > 65535) {
            CardReader.reportError(ErrorCode.INPUT_OUT_OF_RANGE, "");
            return;
        }

        // The task gets both the raw timeout string and its parsed value, with the chosen mode and
        // the optional key, order and amount fields, which may be null.
        new Thread(new TransactionTask(session, mode, checkCardTimeout, orderID, randomNumber, encPinKey, encDateKey, encMacKey, amount, timeout)).start();
    }
    /**
     * Closes the external channel when one is connected; a failure there becomes
     * IllegalStateException and leaves connected true and the rest of the teardown undone.
     */
    public final void release() {
        if (CardReader.connected) {
            try {
                CardReader.audioChannel.close();
                CardReader.audioChannel = null;
            } catch (Exception ex) {
                throw new IllegalStateException("EmvSwipeController has been deleted already");
            }
            CardReader.connected = false;
        } else {
            session.ensureDevice();
        }
        // Playback and recording both stop whether or not an external channel was connected.
        CardReader.link.stopPlayback();
        CardReader.transport.stopRecording();
        try {
            // Unregistering is wrapped because it throws IllegalArgumentException when the
            // receiver is not registered.
            CardReader.context.unregisterReceiver(CardReader.device);
        } catch (Exception ignored) {}
        AudioManager audioManager = (AudioManager) CardReader.context.getSystemService(Context.AUDIO_SERVICE);
        // Restores the music volume saved by getInstance; flag 0 asks for no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, CardReader.timeoutCount, 0);
        CardReader.device = null;
        Object config = AudioConfig.current;
        // Clearing instance makes the next getInstance call build a new reader and reset its
        // state.
        instance = null;
    }
    /**
     * Decodes the hex text into CardReader.payload and starts sending right away on the caller's
     * thread, not on a new one; sendBlock reads payload and blockIndex from the shared static
     * state.
     */
    public final void sendHexData(String hexData) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        // The hex length must be a multiple of 16 characters: 32 passes, 24 is reported as
        // INPUT_INVALID.
        if (hexData.length() % 16 != 0) {
            CardReader.reportError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        CardReader.payload = HexCodec.hexToBytes(hexData);
        // blockIndex goes back to 0 so sending starts at the first block of the new payload.
        CardReader.blockIndex = 0;
        session.sendBlock();
    }
    /**
     * Returns the reader's interface state; NONE is the value the command gates reject.
     */
    public final InterfaceType getState() {
        return session.state;
    }
    /**
     * Starts DeviceCommandTask with code 5 after the usual gate; cancel and waitForCard use codes
     * 2 and 3 on the same task.
     */
    public final void readCard() {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        new Thread(new DeviceCommandTask(session, 5)).start();
    }
    /**
     * Unlike most commands it skips the NONE state check; the string goes to StringCommandTask
     * with code 0, where displayText uses code 1.
     */
    public final void requestPin(String data) {
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        new Thread(new StringCommandTask(session, data, 0)).start();
    }
    /**
     * Also skips the NONE state check, then starts DeviceCommandTask with code 3.
     */
    public final void waitForCard() {
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        new Thread(new DeviceCommandTask(session, 3)).start();
    }
    /**
     * Answers without starting a task: false with an error report when the state is NONE, the
     * channel's open flag when an external channel is connected, and otherwise the plug flag after
     * ensureDevice refreshes it.
     */
    public final boolean isReady() {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return false;
        } else if (CardReader.connected) {
            return CardReader.audioChannel.isOpen();
        } else {
            session.ensureDevice();
            return CardReader.device.plugged;
        }
    }
    /**
     * i is checked against CardReader.lastStatus as an exclusive upper bound: with lastStatus 3,
     * indices 0 to 2 go to UiTaskRunnable with code 4, while 3 or -1 are rejected.
     */
    public final void selectApp(int i) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }

        if (i < 0 || i >= CardReader.lastStatus) {
            CardReader.reportError(ErrorCode.INPUT_OUT_OF_RANGE, "");
            // An out-of-range index also calls startSession on the reader after the error report.
            session.startSession();
            return;
        }

        new Thread(new UiTaskRunnable(i, 4, session)).start();
    }
    /**
     * The flag goes to BooleanSettingTask with code 2; setSound and setDebugMode use codes 1 and 0
     * on the same task.
     */
    public final void setCardReaderEnabled(boolean enabled) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        new Thread(new BooleanSettingTask(session, enabled, 2)).start();
    }
    public final void displayText(String text) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        new Thread(new StringCommandTask(session, text, 1)).start();
    }
    /**
     * Passes the config object unchanged to CommandTask with code 21.
     */
    public final void configure(ApprovalResult config) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object audioConfig = AudioConfig.current;
        }
        new Thread(new CommandTask(session, config, 21)).start();
    }
    public final void setSound(boolean enabled) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        new Thread(new BooleanSettingTask(session, enabled, 1)).start();
    }
    public final void setPinKeyId(String keyId) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        // The key id must be exactly 12 characters, giving 6 bytes.
        if (keyId.length() != 12) {
            CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
            return;
        }

        byte[] payload;
        try {
            payload = new byte[keyId.length() / 2];
            // Each two-character pair is read as a decimal number, not hex: "123456789012" becomes
            // bytes 12, 34, 56, 78, 90, 12, and a pair such as "AB" throws NumberFormatException
            // and is reported as INPUT_INVALID_FORMAT. Digit pairs stay within 0 to 99, so the
            // byte cast keeps them unchanged.
            for (int i = 0; i < keyId.length() - 1; i += 2) {
                payload[i / 2] = (byte) Integer.parseInt(keyId.substring(i, i + 2));
            }
        } catch (Exception ex) {
            CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
            return;
        }
        // The dispatcher gets both the original string and the decoded bytes, with code 4.
        new Thread(new CallbackDispatcher(session, keyId, payload, 4)).start();
    }
    public final void setDebugMode(boolean enabled) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }
        new Thread(new BooleanSettingTask(session, enabled, 0)).start();
    }
    /**
     * Skips the plug check; with an external channel the hex text is also sent as text over it,
     * and a DeviceCommandTask2 thread starts in both branches.
     */
    public final void sendCommand(String hexData) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (CardReader.connected) {
            CardReader.audioChannel.sendText(hexData);
        } else {
            session.ensureDevice();
        }
        Object config = AudioConfig.current;
        new Thread(new DeviceCommandTask2(0, hexData)).start();
    }
    /**
     * Without an external channel the busy flag follows active: switching it on while the receiver
     * reports both received and plugged adjusts the volume first, and switching it off just clears
     * it. With a channel, active is forwarded as the channel's mute flag.
     */
    public final void setTransactionActive(boolean active) {
        if (!CardReader.connected) {
            session.ensureDevice();
            // Volume is touched only on a change from idle to busy; passing the current value
            // again just stores it.
            if (CardReader.busy != active) {
                if (!active) {
                    CardReader.busy = false;
                    return;
                }
                if (CardReader.device.received && CardReader.device.plugged) {
                    CardReader.adjustVolume();
                }
            }
            CardReader.busy = active;
        } else {
            CardReader.audioChannel.setMuted(active);
        }
    }
    /**
     * Restarts the audio side on the reader; no state check comes first.
     */
    public final void reset() {
        session.startAudio();
    }
    /**
     * Amount fields are validated and stored on CardReader only when amount, cashbackAmount,
     * currencyCode and transactionType are all present; otherwise that block is skipped and the
     * static fields keep whatever earlier calls set. Everything is parsed before the plug check,
     * so bad input is reported even with no reader attached.
     */
    public final void startTransaction(Hashtable params) {
        if (session.state == InterfaceType.NONE) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        String terminalTime = (String) params.get("terminalTime");
        String checkCardTimeout = (String) params.get("checkCardTimeout");
        String setAmountTimeout = (String) params.get("setAmountTimeout");
        String selectApplicationTimeout = (String) params.get("selectApplicationTimeout");
        String finalConfirmTimeout = (String) params.get("finalConfirmTimeout");
        String onlineProcessTimeout = (String) params.get("onlineProcessTimeout");
        String pinEntryTimeout = (String) params.get("pinEntryTimeout");
        String orderId = (String) params.get("orderID");
        String randomNumber = (String) params.get("randomNumber");

        try {
            if (params.containsKey("amount") && params.containsKey("cashbackAmount")
                    && params.containsKey("currencyCode") && params.containsKey("transactionType")) {
                CardReader.amount = (String) params.get("amount");
                CardReader.otherAmount = (String) params.get("cashbackAmount");
                CardReader.currencyCode = (String) params.get("currencyCode");
                CardReader.transactionType = (TransactionCategory) params.get("transactionType");

                String amount = CardReader.amount;
                // Null or empty amounts become "0", and commas become dots, so "12,50" is checked
                // as "12.50".
                if (amount == null || amount.equals("")) {
                    CardReader.amount = "0";
                }
                String otherAmount = CardReader.otherAmount;
                if (otherAmount == null || otherAmount.equals("")) {
                    CardReader.otherAmount = "0";
                }
                CardReader.amount = CardReader.amount.replaceAll(",", ".");
                CardReader.otherAmount = CardReader.otherAmount.replaceAll(",", ".");
                // The currency code is left-padded with zeros to four characters, "36" becoming
                // "0036", and must then decode to exactly two bytes; a null code throws at
                // length() and lands in the outer catch.
                while (CardReader.currencyCode.length() < 4) {
                    CardReader.currencyCode = "0" + CardReader.currencyCode;
                }

                try {
                    if (HexCodec.hexToBytes(CardReader.currencyCode).length != 2) {
                        CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                } catch (Exception ex) {
                    CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
                if (CardReader.transactionType == null) {
                    CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                    return;
                }

                Hashtable currencyExponents = ProcessingCodeMapper.currencyExponents;
                if (!currencyExponents.containsKey(CardReader.currencyCode)) {
                    CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
                // number of decimal digits allowed for the currency, 12 digits in total
                int exponent = (Integer) currencyExponents.get(CardReader.currencyCode);
                // With exponent 2 the pattern is \d{1,10}(\.\d{1,2})?, so "1234.56" matches and
                // "12.345" does not; exponent 0 allows up to 12 digits and no decimal point.
                String amountPattern;
                if (exponent > 0) {
                    amountPattern = "\\d{1," + (12 - exponent) + "}(\\.\\d{1," + exponent + "})?";
                } else {
                    amountPattern = "\\d{1,12}";
                }
                if (!Pattern.matches(amountPattern, CardReader.amount)) {
                    CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
                double amountValue = Double.parseDouble(CardReader.amount);
                // The cashback amount must match the same pattern as the amount.
                if (!Pattern.matches(amountPattern, CardReader.otherAmount)) {
                    CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
                double cashbackValue = Double.parseDouble(CardReader.otherAmount);

                // GOODS, SERVICES, TRANSFER, PAYMENT and REFUND need a positive amount and no
                // cashback; CASHBACK needs both positive; any other type passes with no value
                // check. GOODS with amount "10" and cashback "5" is reported as
                // CASHBACK_NOT_SUPPORTED.
                TransactionCategory type = CardReader.transactionType;
                if (type != TransactionCategory.GOODS && type != TransactionCategory.SERVICES
                        && type != TransactionCategory.TRANSFER && type != TransactionCategory.PAYMENT
                        && type != TransactionCategory.REFUND) {
                    if (type == TransactionCategory.CASHBACK && (amountValue <= 0.0 || cashbackValue <= 0.0)) {
                        CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                } else {
                    if (amountValue <= 0.0) {
                        CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    if (cashbackValue > 0.0) {
                        CardReader.reportError(ErrorCode.CASHBACK_NOT_SUPPORTED, "");
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // Only a thrown exception clears the four stored fields; the early returns above leave
            // whatever had been stored.
            CardReader.amount = "";
            CardReader.otherAmount = "";
            CardReader.currencyCode = "";
            CardReader.transactionType = null;
            CardReader.reportError(ErrorCode.INPUT_INVALID, "");
            return;
        }

        // emvOption defaults to START when absent or an empty string; any other string except
        // START_WITH_FORCE_ONLINE is rejected.
        StartMode emvOption;
        Object optionObj = params.get("emvOption");
        if (optionObj == null) {
            emvOption = StartMode.START;
        } else if (optionObj instanceof StartMode) {
            emvOption = (StartMode) optionObj;
        } else if (optionObj instanceof String) {
            if (optionObj.equals("") || optionObj.equals("START")) {
                emvOption = StartMode.START;
            } else if (optionObj.equals("START_WITH_FORCE_ONLINE")) {
                emvOption = StartMode.START_WITH_FORCE_ONLINE;
            } else {
                CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                return;
            }
        } else {
            CardReader.reportError(ErrorCode.INPUT_INVALID, "");
            return;
        }

        // checkCardMode defaults to INSERT when absent, unlike the SWIPE_OR_INSERT default in
        // checkCard, while an empty string passes null on to the task.
        InputMode cardMode;
        Object modeObj = params.get("checkCardMode");
        if (modeObj == null) {
            cardMode = InputMode.INSERT;
        } else if (modeObj instanceof InputMode) {
            cardMode = (InputMode) modeObj;
        } else if (modeObj instanceof String) {
            if (modeObj.equals("SWIPE")) {
                cardMode = InputMode.SWIPE;
            } else if (modeObj.equals("INSERT")) {
                cardMode = InputMode.INSERT;
            } else if (modeObj.equals("TAP")) {
                cardMode = InputMode.TAP;
            } else if (modeObj.equals("SWIPE_OR_INSERT")) {
                cardMode = InputMode.SWIPE_OR_INSERT;
            } else if (modeObj.equals("")) {
                cardMode = null;
            } else {
                CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                return;
            }
        } else {
            CardReader.reportError(ErrorCode.INPUT_INVALID, "");
            return;
        }

        // Passed on as-is with no type check.
        Object enableDisplayText = params.get("enableDisplayText");

        if (!CardReader.connected) {
            session.ensureDevice();
            if (!CardReader.device.plugged) {
                CardReader.sendIdleEvent();
                return;
            }
            Object config = AudioConfig.current;
        }

        // terminalTime is optional, but when given must be 12 characters.
        if (terminalTime != null && terminalTime.length() != 12) {
            CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
            return;
        }

        int checkCardTimeoutValue;
        int setAmountTimeoutValue;
        int selectApplicationTimeoutValue;
        int finalConfirmTimeoutValue;
        int onlineProcessTimeoutValue;
        // Each given timeout is parsed and must lie in 0 to 65535; when none are given, the five
        // parsed values handed to the task are -1.
        if (checkCardTimeout != null || setAmountTimeout != null || selectApplicationTimeout != null
                || onlineProcessTimeout != null || finalConfirmTimeout != null || pinEntryTimeout != null) {
            // timeouts are given either all together or not at all
            if (checkCardTimeout == null || setAmountTimeout == null || selectApplicationTimeout == null
                    || onlineProcessTimeout == null || finalConfirmTimeout == null || pinEntryTimeout == null) {
                CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                return;
            }
            int pinEntryTimeoutValue;
            try {
                checkCardTimeoutValue = Integer.parseInt(checkCardTimeout);
                setAmountTimeoutValue = Integer.parseInt(setAmountTimeout);
                selectApplicationTimeoutValue = Integer.parseInt(selectApplicationTimeout);
                finalConfirmTimeoutValue = Integer.parseInt(finalConfirmTimeout);
                onlineProcessTimeoutValue = Integer.parseInt(onlineProcessTimeout);
                pinEntryTimeoutValue = Integer.parseInt(pinEntryTimeout);
            } catch (Exception ex) {
                CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
                return;
            }
            if (checkCardTimeoutValue < 0 || checkCardTimeoutValue > 65535
                    || setAmountTimeoutValue < 0 || setAmountTimeoutValue > 65535
                    || selectApplicationTimeoutValue < 0 || selectApplicationTimeoutValue > 65535
                    || finalConfirmTimeoutValue < 0 || finalConfirmTimeoutValue > 65535
                    || onlineProcessTimeoutValue < 0 || onlineProcessTimeoutValue > 65535
                    || pinEntryTimeoutValue < 0 || pinEntryTimeoutValue > 65535) {
                CardReader.reportError(ErrorCode.INPUT_OUT_OF_RANGE, "");
                return;
            }
        } else {
            setAmountTimeoutValue = -1;
            checkCardTimeoutValue = -1;
            selectApplicationTimeoutValue = -1;
            finalConfirmTimeoutValue = -1;
            onlineProcessTimeoutValue = -1;
        }

        byte[] timeBytes;
        if (terminalTime != null) {
            try {
                timeBytes = new byte[terminalTime.length() / 2];
                // Same decimal pairing as setPinKeyId: "112233445566" gives bytes 11, 22, 33, 44,
                // 55, 66.
                for (int i = 0; i < terminalTime.length() - 1; i += 2) {
                    timeBytes[i / 2] = (byte) Integer.parseInt(terminalTime.substring(i, i + 2));
                }
            } catch (Exception ex) {
                CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
                return;
            }
        } else {
            timeBytes = null;
        }

        // The task gets every raw string, the whole params table and the decoded time bytes, plus
        // the parsed timeouts; pinEntryTimeout goes only as its string.
        new Thread(new app.device.TransactionTask(session, emvOption, cardMode, terminalTime, checkCardTimeout, setAmountTimeout,
                selectApplicationTimeout, finalConfirmTimeout, onlineProcessTimeout, pinEntryTimeout, orderId,
                randomNumber, enableDisplayText, params, timeBytes, setAmountTimeoutValue, checkCardTimeoutValue,
                selectApplicationTimeoutValue, finalConfirmTimeoutValue, onlineProcessTimeoutValue)).start();
    }
    /**
     * Ends the reader session through stopSession; no state check comes first.
     */
    public final void stop() {
        session.stopSession();
    }

    /**
     * Applies a device config to the audio settings (see AudioConfig.applyDeviceConfig).
     */
    public final void parseDeviceConfig(String config) {
        // A null or empty config is ignored without an error; one that applyDeviceConfig rejects
        // is reported as INPUT_INVALID_FORMAT.
        if (config == null || config.length() == 0) {
            return;
        }
        if (!AudioConfig.applyDeviceConfig(config)) {
            CardReader.reportError(ErrorCode.INPUT_INVALID_FORMAT, "");
        }
    }

    /**
     * A plugged headset gets the reader volume; with an external controller the state is passed
     * on to it.
     */
    public final void setHeadsetState(boolean plugged) {
        // A connected flag with a null channel falls through to the local volume path.
        if (CardReader.connected && CardReader.audioChannel != null) {
            CardReader.audioChannel.setHeadsetState(plugged);
            return;
        }
        if (plugged) {
            CardReader.adjustVolume();
        }
    }
}
