/*
 * Validates caller requests for an audio-jack card reader and hands each accepted one to a
 * background thread or a direct call on the shared DeviceController. The constructor wires the
 * tone transmitter, audio recorder, response parser, message handler and headset receiver into
 * static fields of DeviceController and AudioSettings, and every method here reads them through
 * static imports. Most entry points follow the same guard. They reject a controller whose mode is
 * NONE. When no EMV session is active, they call checkController, start a swipe instead of the
 * request if the headset is unplugged, and report DEVICE_BUSY while AudioSettings.running is set.
 * Errors go through controller.reportError rather than being thrown; a failed session close in
 * close() is the one case that throws.
 */
package app.device;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import device.ota.OtaController;
import app.callback.BlockTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Objects;
import java.util.regex.Pattern;

import static app.device.AudioSettings.running;
import static app.device.DeviceController.audioDriver;
import static app.device.DeviceController.chunkIndex;
import static app.device.DeviceController.commLink;
import static app.device.DeviceController.context;
import static app.device.DeviceController.emvData;
import static app.device.DeviceController.emvSession;
import static app.device.DeviceController.handler;
import static app.device.DeviceController.isSessionActive;
import static app.device.DeviceController.isWaitingResult;
import static app.device.DeviceController.lastMode;
import static app.device.DeviceController.originalVolume;
import static app.device.DeviceController.swipeState;
import static app.device.DeviceController.tagIds;
import static app.device.DeviceController.tagIndex;
import static app.device.DeviceController.tagNames;
import static app.device.DeviceController.tagResults;
import static app.device.DeviceController.tagTable;
import static app.device.DeviceController.tagValueIndex;
import static app.device.DeviceController.tagValueNames;
import static app.device.DeviceController.volume;

/**
 * Public entry point of the card reader: validates the caller's input and hands the work
 * to the shared {@link DeviceController} on worker threads.
 */
public class DeviceController2 {

    /**
     * Set to null by close; no code in this class assigns it.
     */
    public static DeviceController2 instance;
    /**
     * True when the OTA controller class could be loaded during construction; the last constructor
     * step sets it.
     */
    public static boolean initialized;
    /**
     * The controller created by the constructor; every method reads it into a local named
     * controller and reports errors and starts tasks through it.
     */
    public final DeviceController state;

    /**
     * Because all the wiring lives in static fields, building a second instance resets the session
     * flags, tag tables and amounts shared with any earlier one. DeviceController.context keeps
     * the application context, while AudioSettings.context gets the context exactly as passed.
     */
    public DeviceController2(Context context, PaymentListener listener) {
        DeviceController controller = new DeviceController();
        // The controller starts in mode NONE. Until the mode is changed elsewhere, every entry
        // point except setPaused, close and sendMessage reports COMM_LINK_UNINITIALIZED.
        controller.mode = PortType.NONE;
        DeviceController.context = context.getApplicationContext();
        DeviceController.pinHandler = listener;
        boolean otaAvailable = false;
        DeviceController.setActive(false);
        CodecUtil.controller = controller;
        DeviceController.mainHandler = new Handler();
        DeviceController.commLink = new ToneTransmitter(controller, context);
        // The recorder starts idle with an empty PCM buffer and zero samples; initSilence runs
        // only after all of these fields, including controller, have been set.
        AudioRecorder audioInput = new AudioRecorder();
        audioInput.running = false;
        audioInput.bufferReady = false;
        audioInput.pcmBuffer = new ByteArrayOutputStream();
        audioInput.stopRequested = false;
        audioInput.sampleCount = 0;
        audioInput.controller = controller;
        audioInput.initSilence();
        DeviceController.audioDriver = audioInput;
        // The parser starts with an empty buffer and zero length; startAudioMode later calls reset
        // on it before restarting playback.
        ResponseParser parser = new ResponseParser();
        parser.buffer = new ByteArrayOutputStream();
        parser.length = 0;
        parser.controller = controller;
        DeviceController.handler = parser;
        DeviceController.messageHandler = new DeviceMessageHandler();
        DeviceController.messageHandler.listener = controller;
        DeviceController.currentCommand = null;
        DeviceController.isSessionActive = false;
        DeviceController.isWaitingResult = false;
        DeviceController.volume = 0.0;
        DeviceController.commandPending = false;
        DeviceController.paused = false;
        // lastMode starts at -1, so selectSlot rejects every slot until the controller stores a
        // positive value.
        DeviceController.lastMode = -1;
        DeviceController.processing = false;
        DeviceController.amountText = "";
        DeviceController.feeText = "";
        DeviceController.currencyCode = "";
        DeviceController.transactionType = null;
        DeviceController.emvData = null;
        DeviceController.chunkIndex = 0;
        DeviceController.sending = false;
        DeviceController.tagTable = null;
        DeviceController.tagNames = null;
        DeviceController.tagIds = null;
        DeviceController.tagValueNames = null;
        DeviceController.tagIndex = 0;
        DeviceController.tagValueIndex = 0;
        DeviceController.tagResults = null;
        // AudioSettings receives the same controller, transmitter and recorder objects, so both
        // classes work on one shared set of components.
        AudioSettings.deviceController = controller;
        AudioSettings.commLink = DeviceController.commLink;
        AudioSettings.audioDriver = DeviceController.audioDriver;
        AudioSettings.context = context;
        // A receiver left registered by an earlier instance is unregistered first. Any exception
        // is swallowed, since that receiver may already have been removed, for example by close.
        HeadsetPlugReceiver oldReceiver = DeviceController.swipeState;
        if (oldReceiver != null) {
            try {
                DeviceController.context.unregisterReceiver(oldReceiver);
            } catch (Exception e) {}
        }
        // The current music stream volume is saved so that close can put it back with
        // setStreamVolume.
        DeviceController.originalVolume = ((AudioManager) DeviceController.context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        Checksum.log("[FendeLioController] [Audio] originalVolume : " + DeviceController.originalVolume);
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        // The receiver is stored in swipeState before it is registered; the guards in the entry
        // points read its plugged flag to decide whether to start a swipe instead of the request.
        HeadsetPlugReceiver receiver = DeviceController.swipeState = new HeadsetPlugReceiver(controller, controller);
        DeviceController.context.registerReceiver(receiver, filter);
        state = controller;

        // Detects whether the OTA module is bundled with the application
        try {
            // Class.forName throws ClassNotFoundException when the class cannot be loaded, which
            // leaves otaAvailable false.
            Class.forName(OtaController.class.getName());
            otaAvailable = true;
        } catch (ClassNotFoundException e) {}
        initialized = otaAvailable;
    }


    /**
     * Passes an APDU request to a RequestTask on a new thread after the standard guard. While the
     * headset is unplugged the request is not queued: startSwipe runs instead and the method
     * returns, so the caller must submit again. With an active EMV session the plugged and busy
     * checks are skipped.
     */
    public final void submitRequest(ApduCommand request) {
        Objects.toString(request);
        DeviceController controller = state;
        // Mode NONE, as set by the constructor, means no communication link has been chosen yet.
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        // The work runs off the calling thread; the trailing 0 is passed unchanged to RequestTask.
        new Thread(new RequestTask(controller, request, 0)).start();
    }


    /**
     * Validates the card entry mode, timeout, order ID, random number, key strings and amount from
     * the table, then starts a CheckCardTask. A Hashtable cannot hold null values, so get returns
     * null only when a key is absent. checkCardMode is validated before the session guard, so a
     * bad mode is reported as INPUT_INVALID even while the headset is unplugged.
     */
    public final void startTransaction(Hashtable<String, Object> transactionData) {
        Objects.toString(transactionData);
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        // Without a checkCardMode key the mode defaults to swipe-or-insert. This variable uses the
        // app.bluetooth enum. A value of this package's CardEntryMode is converted with
        // ProtocolUtils.toEntryMode, and a null result from that conversion is rejected.
        app.bluetooth.CardEntryMode checkCardMode = app.bluetooth.CardEntryMode.SWIPE_OR_INSERT;
        if (transactionData.containsKey("checkCardMode")) {
            Object obj = transactionData.get("checkCardMode");
            if (obj instanceof CardEntryMode) {
                checkCardMode = ProtocolUtils.toEntryMode((CardEntryMode) obj);
                if (checkCardMode == null) {
                    controller.reportError(DeviceError.INPUT_INVALID, "");
                    return;
                }
            } else {
                if (!(obj instanceof String)) {
                    controller.reportError(DeviceError.INPUT_INVALID, "");
                    return;
                }

                // Strings here use the short names such as SWIPE_INSERT and INSERT_TAP.
                // setTransactionParams instead expects SWIPE_OR_INSERT and INSERT_OR_TAP. Any
                // other string, including an empty one, is rejected.
                String str = (String) obj;
                if (str.equals("SWIPE")) {
                    checkCardMode = app.bluetooth.CardEntryMode.SWIPE;
                } else if (str.equals("INSERT")) {
                    checkCardMode = app.bluetooth.CardEntryMode.INSERT;
                } else if (str.equals("TAP")) {
                    checkCardMode = app.bluetooth.CardEntryMode.TAP;
                } else if (str.equals("SWIPE_INSERT")) {
                    checkCardMode = app.bluetooth.CardEntryMode.SWIPE_OR_INSERT;
                } else if (str.equals("SWIPE_TAP")) {
                    checkCardMode = app.bluetooth.CardEntryMode.SWIPE_OR_TAP;
                } else if (str.equals("INSERT_TAP")) {
                    checkCardMode = app.bluetooth.CardEntryMode.INSERT_OR_TAP;
                } else if (str.equals("SWIPE_INSERT_TAP")) {
                    checkCardMode = app.bluetooth.CardEntryMode.SWIPE_OR_INSERT_OR_TAP;
                } else if (str.equals("MANUAL_PAN_ENTRY")) {
                    checkCardMode = app.bluetooth.CardEntryMode.MANUAL_PAN_ENTRY;
                } else if (str.equals("QR_CODE")) {
                    checkCardMode = app.bluetooth.CardEntryMode.QR_CODE;
                } else {
                    controller.reportError(DeviceError.INPUT_INVALID, "");
                    return;
                }
            }
        }

        /*
         * Check session and ready to use
         */
        if (!isSessionActive) {
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            }
            if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        String timeout = null;
        String orderID = null;
        String randomNumber = null;
        String encPinKey = null;
        String encDataKey = null;
        String encMacKey = null;
        String amount = null;
        int timeout2 = 0;

        // The three key strings are cast directly, so a non-String value throws ClassCastException
        // and is reported as INPUT_INVALID here. The other fields go through the ProtocolUtils
        // converters.
        try {
            timeout = ProtocolUtils.toStringOrNull(transactionData.get("checkCardTimeout"));
            orderID = ProtocolUtils.toStringOrNull(transactionData.get("orderID"));
            randomNumber = ProtocolUtils.toStringOrNull(transactionData.get("randomNumber"));
            encPinKey = (String) transactionData.get("encPinKey");
            encDataKey = (String) transactionData.get("encDataKey");
            encMacKey = (String) transactionData.get("encMacKey");
            amount = ProtocolUtils.toStringValue(transactionData.get("amount"));
        } catch (Exception e) {
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }

        /* Random number provided, timeout should also be provided */
        if (randomNumber != null
                && timeout == null) {
            // A random number without a timeout is rejected here with an empty message, before the
            // parse below would report the missing timeout with its own message.
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }

        /* Check timeout range */
        try {
            // A missing checkCardTimeout leaves timeout null, and Integer.parseInt(null) throws
            // NumberFormatException, so this key is required whether or not randomNumber is given.
            // Non-numeric text such as "abc" also ends up here.
            timeout2 = Integer.parseInt(timeout);
        } catch (Exception e) {
            controller.reportError(DeviceError.INPUT_INVALID, "\"checkCardTimeout\" invalid");
            return;
        }
        // The accepted range, 0 to 65535, is what fits in an unsigned 16-bit value; "70000" parses
        // but is reported as INPUT_OUT_OF_RANGE.
        if (timeout2 < 0
                || timeout2 > 65535) {
            controller.reportError(DeviceError.INPUT_OUT_OF_RANGE, "\"checkCardTimeout\" out of range");
            return;
        }

        // The task receives both the raw timeout string and its parsed value, along with the whole
        // table.
        new Thread(new CheckCardTask(controller, checkCardMode, timeout, orderID, randomNumber,
                encPinKey, encDataKey, encMacKey, amount, transactionData, timeout2)).start();
    }


    /**
     * Validates the EMV transaction settings and starts a TransactionTask. The amount, cashback
     * amount, currency code and transaction type are kept in static DeviceController fields during
     * validation rather than passed to the task. The session guard runs only after the amount,
     * emvOption and checkCardMode checks, so those input errors are reported even while the
     * headset is unplugged.
     */
    public final void setTransactionParams(Hashtable<String, Object> transactionParams) {
        Objects.toString(transactionParams);
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        String terminalTime = null;
        String checkCardTimeout = null;
        String setamountTimeout = null;
        String selectApplicationTimeout = null;
        String finalConfirmTimeout = null;
        String onlineProcessTimeout = null;
        String pinEntryTimeout = null;
        String orderId = null;
        String randomNumber = null;
        TransactionType transactionType;

        // A terminalTime that is not a String is treated as absent rather than rejected.
        Object terminalTimeObject = transactionParams.get("terminalTime");
        if (terminalTimeObject != null) {
            try {
                if (terminalTimeObject instanceof String) {
                    terminalTime = (String) terminalTimeObject;
                } else {
                    terminalTime = null;
                }
            } catch (Exception e) {
                terminalTime = null;
            }
        } else {
            terminalTime = null;
        }

        // Each timeout is only converted to a string or null here; parsing and range checks come
        // further down.
        checkCardTimeout = ProtocolUtils.toStringOrNull(transactionParams.get("checkCardTimeout"));
        setamountTimeout = ProtocolUtils.toStringOrNull(transactionParams.get("setAmountTimeout"));
        selectApplicationTimeout = ProtocolUtils.toStringOrNull(transactionParams.get("selectApplicationTimeout"));
        finalConfirmTimeout = ProtocolUtils.toStringOrNull(transactionParams.get("finalConfirmTimeout"));
        onlineProcessTimeout = ProtocolUtils.toStringOrNull(transactionParams.get("onlineProcessTimeout"));
        pinEntryTimeout = ProtocolUtils.toStringOrNull(transactionParams.get("pinEntryTimeout"));
        orderId = ProtocolUtils.toStringOrNull(transactionParams.get("orderID"));
        randomNumber = ProtocolUtils.toStringOrNull(transactionParams.get("randomNumber"));

        try {
            // The amount block runs only when all four keys are present. If any is missing, the
            // shared amount, cashback, currency and type fields keep whatever an earlier call left
            // in them.
            if (transactionParams.containsKey("amount")
                    && transactionParams.containsKey("cashbackAmount")
                    && transactionParams.containsKey("currencyCode")
                    && transactionParams.containsKey("transactionType")) {
                // These values are written to the shared fields before they are checked. An early
                // return on a failed check leaves them in their normalised form. Only an
                // exception, such as a null currencyCode reaching length(), clears all four in the
                // catch below.
                DeviceController.amountText = ProtocolUtils.toStringValue(transactionParams.get("amount"));
                DeviceController.feeText = ProtocolUtils.toStringValue(transactionParams.get("cashbackAmount"));
                DeviceController.currencyCode = ProtocolUtils.toStringOrNull(transactionParams.get("currencyCode"));

                // A transactionType of any other class, including a String, becomes null and is
                // rejected a few steps later as INPUT_INVALID.
                Object transactionTypeObject = transactionParams.get("transactionType");
                if (transactionTypeObject != null) {
                    try {
                        if (transactionTypeObject instanceof TransactionType) {
                            transactionType = (TransactionType) transactionTypeObject;
                        } else {
                            transactionType = null;
                        }
                    } catch (Exception e) {
                        transactionType = null;
                    }
                } else {
                    transactionType = null;
                }

                /*
                 * Set transaction type
                 */
                DeviceController.transactionType = transactionType;

                Object currencyExponentObject = transactionParams.get("currencyExponent");
                String amountText = DeviceController.amountText;
                // An empty or null amount becomes "0". For the listed transaction types it is then
                // rejected by the greater-than-zero check, not by the format check.
                if (amountText == null
                        || amountText.equals("")) {
                    DeviceController.amountText = "0";
                }
                String cashbackAmountText = DeviceController.feeText;
                if (cashbackAmountText == null
                        || cashbackAmountText.equals("")) {
                    DeviceController.feeText = "0";
                }
                // Commas become dots, so "12,50" matches the decimal pattern and parses as 12.5.
                DeviceController.amountText = DeviceController.amountText.replaceAll(",", ".");
                DeviceController.feeText = DeviceController.feeText.replaceAll(",", ".");

                // The currency code is left-padded with zeros to four characters, so "123" becomes
                // "0123", which hexToBytes turns into two bytes. A code of five or more hex digits
                // does not give exactly two bytes and is rejected.
                while (DeviceController.currencyCode.length() < 4) {
                    DeviceController.currencyCode = "0" + DeviceController.currencyCode;
                }
                try {
                    byte[] byte2 = ProtocolUtils.hexToBytes(DeviceController.currencyCode);
                    if (byte2.length != 2) {
                        controller.reportError(DeviceError.INPUT_INVALID, "");
                        return;
                    }
                } catch (Exception e) {
                    controller.reportError(DeviceError.INPUT_INVALID, "");
                    return;
                }

                // Null here means the type was missing or was not a TransactionType instance.
                if (DeviceController.transactionType == null) {
                    controller.reportError(DeviceError.INPUT_INVALID, "");
                    return;
                }

                double amountValue;
                double cashbackAmountValue;

                /*
                 * Set currency exponent
                 */
                int currencyExponent;
                // Without an active session, the exponent always comes from
                // ProtocolUtils.codeTypes and any currencyExponent key is ignored. With a session,
                // a supplied exponent overrides the table and must be 0 to 3. When no exponent is
                // used, a currency code missing from the table is rejected.
                if (!isSessionActive) {
                    if (ProtocolUtils.codeTypes.containsKey(DeviceController.currencyCode)) {
                        currencyExponent = (Integer) ProtocolUtils.codeTypes.get(DeviceController.currencyCode);
                    } else {
                        controller.reportError(DeviceError.INPUT_INVALID, "Invalid currencyCode");
                        return;
                    }
                } else {
                    if (currencyExponentObject == null) {
                        if (ProtocolUtils.codeTypes.containsKey(DeviceController.currencyCode)) {
                            currencyExponent = (Integer) ProtocolUtils.codeTypes.get(DeviceController.currencyCode);
                        } else {
                            controller.reportError(DeviceError.INPUT_INVALID, "Invalid currencyCode");
                            return;
                        }

                    } else {
                        try {
                            if (currencyExponentObject instanceof String) {
                                // A non-numeric string throws NumberFormatException, which is
                                // caught below and reported as an invalid exponent.
                                currencyExponent = Integer.parseInt((String) currencyExponentObject);
                            } else if (!(currencyExponentObject instanceof Integer)) {
                                controller.reportError(DeviceError.INPUT_INVALID, "Invalid currencyExponent");
                                return;
                            } else {
                                currencyExponent = (Integer) currencyExponentObject;
                            }

                            /* currencyExponent should be in range from 0 to 3 */
                            if (currencyExponent < 0
                                    || currencyExponent > 3) {
                                controller.reportError(DeviceError.INPUT_INVALID, "currencyExponent is out of range");
                                return;
                            }
                        } catch (Exception e) {
                            controller.reportError(DeviceError.INPUT_INVALID, "Invalid currencyExponent");
                            return;
                        }
                    }
                }

                /*
                 * Check amount range
                 */
                String conditionAmount = "\\d{1,12}";
                // The pattern allows at most 12 digits in total. For exponent 2 it becomes
                // \d{1,10}(\.\d{1,2})?, so "1234.5" and "7" match while "1.234", ".5" and "-1" do
                // not. With exponent 0 no decimal point is allowed.
                if (currencyExponent > 0) {
                    conditionAmount = "\\d{1," + (12 - currencyExponent) + "}" + "(\\." + "\\d{1," + currencyExponent + "})?";
                }
                if (!Pattern.matches(conditionAmount, DeviceController.amountText)) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
                // parseDouble only sees strings the pattern accepted, so it cannot fail on format
                // here; the cashback amount is held to the same pattern.
                amountValue = Double.parseDouble(DeviceController.amountText);

                /*
                 * Check cashback amount range
                 */
                if (!Pattern.matches(conditionAmount, DeviceController.feeText)) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
                cashbackAmountValue = Double.parseDouble(DeviceController.feeText);

                /*
                 * Check amount, cashback
                 * Amount must be greater than 0 for all transaction types except cashback,
                 * where cashback is not supported. Amount and cashback must be greater than 0
                 * for transaction type cashback.
                 */
                if (DeviceController.transactionType == TransactionType.GOODS
                        || DeviceController.transactionType == TransactionType.SERVICES
                        || DeviceController.transactionType == TransactionType.TRANSFER
                        || DeviceController.transactionType == TransactionType.PAYMENT
                        || DeviceController.transactionType == TransactionType.REFUND
                        || DeviceController.transactionType == TransactionType.CASH) {
                    /*
                     * Check amount
                     */
                    if (amountValue <= 0) {
                        controller.reportError(DeviceError.INPUT_INVALID, "");
                        return;
                    }

                    /*
                     * Check cashback
                     */
                    if (cashbackAmountValue > 0) {
                        controller.reportError(DeviceError.CASHBACK_NOT_SUPPORTED, "");
                        return;
                    }
                } else if (DeviceController.transactionType == TransactionType.CASHBACK) {
                    // For CASHBACK both values must be positive, for example amount 10 with
                    // cashback 2. Transaction types not named in either branch get no amount check
                    // at all.
                    if (amountValue <= 0 || cashbackAmountValue <= 0) {
                        controller.reportError(DeviceError.INPUT_INVALID, "");
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            DeviceController.amountText = "";
            DeviceController.feeText = "";
            DeviceController.currencyCode = "";
            DeviceController.transactionType = null;
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }

        StartMode emvOption = null;
        // An absent key or an empty string selects StartMode.START; otherwise only the two named
        // strings or a StartMode instance are accepted.
        if (transactionParams.get("emvOption") == null) {
            emvOption = StartMode.START;
        } else if (transactionParams.get("emvOption") instanceof StartMode) {
            emvOption = (StartMode)transactionParams.get("emvOption");
        } else if (transactionParams.get("emvOption") instanceof String) {
            if (transactionParams.get("emvOption").equals("")) {
                emvOption = StartMode.START;
            } else if (transactionParams.get("emvOption").equals("START")) {
                emvOption = StartMode.START;
            } else if (transactionParams.get("emvOption").equals("START_WITH_FORCE_ONLINE")) {
                emvOption = StartMode.START_WITH_FORCE_ONLINE;
            } else {
                controller.reportError(DeviceError.INPUT_INVALID, "");
                return;
            }
        } else {
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }

        CardEntryMode cardMode = CardEntryMode.INSERT;
        // An absent checkCardMode means INSERT here, while an empty string gives null, which
        // TransactionTask receives as the card mode. The long names such as SWIPE_OR_INSERT are
        // required, and the short forms accepted by startTransaction are rejected.
        if (transactionParams.get("checkCardMode") == null) {
            cardMode = CardEntryMode.INSERT;
        } else if (transactionParams.get("checkCardMode") instanceof CardEntryMode) {
            cardMode = (CardEntryMode)transactionParams.get("checkCardMode");
        } else if (transactionParams.get("checkCardMode") instanceof String) {
            if (transactionParams.get("checkCardMode").equals("SWIPE")) {
                cardMode = CardEntryMode.SWIPE;
            } else if (transactionParams.get("checkCardMode").equals("INSERT")) {
                cardMode = CardEntryMode.INSERT;
            } else if (transactionParams.get("checkCardMode").equals("TAP")) {
                cardMode = CardEntryMode.TAP;
            } else if (transactionParams.get("checkCardMode").equals("SWIPE_OR_INSERT")) {
                cardMode = CardEntryMode.SWIPE_OR_INSERT;
            } else if (transactionParams.get("checkCardMode").equals("SWIPE_OR_TAP")) {
                cardMode = CardEntryMode.SWIPE_OR_TAP;
            } else if (transactionParams.get("checkCardMode").equals("INSERT_OR_TAP")) {
                cardMode = CardEntryMode.INSERT_OR_TAP;
            } else if (transactionParams.get("checkCardMode").equals("SWIPE_OR_INSERT_OR_TAP")) {
                cardMode = CardEntryMode.SWIPE_OR_INSERT_OR_TAP;
            } else if (transactionParams.get("checkCardMode").equals("MANUAL_PAN_ENTRY")) {
                cardMode = CardEntryMode.MANUAL_PAN_ENTRY;
            } else if (transactionParams.get("checkCardMode").equals("QR_CODE")) {
                cardMode = CardEntryMode.QR_CODE;
            } else if (transactionParams.get("checkCardMode").equals("")) {
                cardMode = null;
            } else {
                controller.reportError(DeviceError.INPUT_INVALID, "");
                return;
            }
        } else {
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }

        // Passed on untouched, in whatever type the caller used.
        Object enableDisplayTextObject = transactionParams.get("enableDisplayText");

        /*
         * Check session and ready to use
         */
        if (!isSessionActive) {
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            }
            if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        /* Check terminal time */
        if (terminalTime != null
                && terminalTime.length() != 12) {
            // A terminal time must be exactly 12 characters; its digits are checked only when it
            // is converted below.
            controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
            return;
        }

        /*
         * Check timeout
         */
        // Check value
        int checkCardTimeout_iTO = -1;
        // Each parsed timeout stays at -1 when no timeout key at all is given, and that -1 is what
        // TransactionTask receives.
        int setamountTimeout_iTO = -1;
        int selectApplicationTimeout_iTO = -1;
        int finalConfirmTimeout_iTO = -1;
        int onlineProcessTimeout_iTO = -1;
        int pinEntryTimeout_iTO = -1;
        // Giving any one timeout switches all six to parsed values. Missing or empty ones take the
        // defaults 60, 30, 10, 10, 15 and 60, for check card, set amount, select application,
        // final confirm, online process and PIN entry. Giving only pinEntryTimeout "90" yields 60,
        // 30, 10, 10, 15 and 90.
        if (checkCardTimeout != null
                || setamountTimeout != null
                || selectApplicationTimeout != null
                || onlineProcessTimeout != null
                || finalConfirmTimeout != null
                || pinEntryTimeout != null) {
            if (checkCardTimeout == null
                    || checkCardTimeout.equalsIgnoreCase("")) {
                checkCardTimeout_iTO = 60;
            } else {
                try {
                    checkCardTimeout_iTO = Integer.parseInt(checkCardTimeout);
                } catch (Exception ex) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            if (setamountTimeout == null
                    || setamountTimeout.equalsIgnoreCase("")) {
                setamountTimeout_iTO = 30;
            } else {
                try {
                    setamountTimeout_iTO = Integer.parseInt(setamountTimeout);
                } catch (Exception ex) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            if (selectApplicationTimeout == null
                    || selectApplicationTimeout.equalsIgnoreCase("")) {
                selectApplicationTimeout_iTO = 10;
            } else {
                try {
                    selectApplicationTimeout_iTO = Integer.parseInt(selectApplicationTimeout);
                } catch (Exception ex) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            if (finalConfirmTimeout == null
                    || finalConfirmTimeout.equalsIgnoreCase("")) {
                finalConfirmTimeout_iTO = 10;
            } else {
                try {
                    finalConfirmTimeout_iTO = Integer.parseInt(finalConfirmTimeout);
                } catch (Exception ex) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            if (onlineProcessTimeout == null
                    || onlineProcessTimeout.equalsIgnoreCase("")) {
                onlineProcessTimeout_iTO = 15;
            } else {
                try {
                    onlineProcessTimeout_iTO = Integer.parseInt(onlineProcessTimeout);
                } catch (Exception ex) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            if (pinEntryTimeout == null
                    || pinEntryTimeout.equalsIgnoreCase("")) {
                pinEntryTimeout_iTO = 60;
            } else {
                try {
                    pinEntryTimeout_iTO = Integer.parseInt(pinEntryTimeout);
                } catch (Exception ex) {
                    controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }

            // Check value range
            if (checkCardTimeout_iTO < 0 || checkCardTimeout_iTO > 65535
                    || setamountTimeout_iTO < 0 || setamountTimeout_iTO > 65535
                    || selectApplicationTimeout_iTO < 0 || selectApplicationTimeout_iTO > 65535
                    || finalConfirmTimeout_iTO < 0 || finalConfirmTimeout_iTO > 65535
                    || onlineProcessTimeout_iTO < 0 || onlineProcessTimeout_iTO > 65535
                    || pinEntryTimeout_iTO < 0 || pinEntryTimeout_iTO > 65535) {
                // One out-of-range value, such as -1 or 70000, rejects the whole call even if the
                // other five are valid.
                controller.reportError(DeviceError.INPUT_OUT_OF_RANGE, "");
                return;
            }
        }

        /*
         * Convert terminal time digit pairs to bytes
         */
        byte[] terminalTimeHex = null;
        // Each pair of characters is read as a decimal number, not as BCD or hex, and stored in
        // one byte, so "123456789012" gives 12, 34, 56, 78, 90, 12. A pair that is not a number,
        // such as "1A", throws and is reported as INPUT_INVALID_FORMAT.
        if (terminalTime != null) {
            try {
                terminalTimeHex = new byte[terminalTime.length() / 2];
                for (int i = 0; i < (terminalTime.length()-1); i+=2) {
                    terminalTimeHex[i/2] = (byte) (Integer.parseInt(terminalTime.substring(i,i+2)) & 0xFF);
                }
            } catch (Exception ex) {
                controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
                return;
            }
        }

        /* No parameters invalid */
        new Thread(new TransactionTask(controller, emvOption, cardMode, terminalTime,
                checkCardTimeout, setamountTimeout, selectApplicationTimeout, finalConfirmTimeout,
                onlineProcessTimeout, pinEntryTimeout, orderId, randomNumber, enableDisplayTextObject,
                transactionParams, terminalTimeHex, setamountTimeout_iTO, checkCardTimeout_iTO,
                selectApplicationTimeout_iTO, finalConfirmTimeout_iTO,
                onlineProcessTimeout_iTO)).start();

    }


    /**
     * Starts an IntTask with code 12 on a new thread after the standard guard; it takes no input.
     */
    public final void startSecondaryCheck() {

        DeviceController controller = state;

        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        Thread thread = new Thread(new IntTask(controller, 12));
        thread.start();
        return;
    }


    /**
     * Same guard as startSecondaryCheck, then an IntTask with code 14.
     */
    public final void startCheck() {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        new Thread(new IntTask(controller, 14)).start();
    }


    /**
     * The mode check comes first. With an active EMV session the session is interrupted directly
     * and no task is started. Otherwise the full guard runs, so an unplugged headset starts a
     * swipe instead of cancelling, and when the guard passes an IntTask with code 20 starts.
     */
    public final void cancelCheck() {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (isSessionActive) {
            emvSession.interruptSession();
            return;
        }
        /*
         * Check session and ready to use
         */
        controller.checkController();
        if (!swipeState.plugged) {
            controller.startSwipe();
            return;
        } else if (running) {
            controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
        }

        Thread thread = new Thread(new IntTask(controller, 20));
        thread.start();

    }


    /**
     * checkController runs on every call. adjustVolume runs only when the flag changes from not
     * paused to paused while swipeState.received and swipeState.plugged are both set. The new flag
     * is stored in every case, and there is no mode or session check.
     */
    public final void setPaused(boolean paused) {
        DeviceController controller = state;
        controller.checkController();

        if (DeviceController.paused != paused) {
            if (paused) {
                if (swipeState.received
                        && swipeState.plugged) {
                    controller.adjustVolume();
                }
            }
        }
        DeviceController.paused = paused;
    }


    /**
     * Validates a table of tag entries keyed by integer, stores it in the shared tag fields in
     * ascending key order, and calls startPolling. Each entry needs at least three non-empty
     * strings: a two-character type, a 14-character value of seven bytes in hex, and data of even
     * length. So {"01", "00112233445566", "AABB"} becomes "0100112233445566AABB". Type "15" may
     * carry further even-length names after the third element; every other type must have exactly
     * three.
     */
    public final void setKeyData(Hashtable<Integer, String[]> keyData) {
        Objects.toString(keyData);
        DeviceController controller = state;

        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        tagTable = keyData;
        if (keyData == null
                || keyData.size() == 0) {
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }
        ArrayList<String> tagvalue = new ArrayList<String>();

        // Sorting the keys means tagIds and tagValueNames line up by index in ascending key order,
        // whatever order the Hashtable iterates in.
        Object[] tagids = keyData.keySet().toArray();
        Arrays.sort(tagids);
        String[] tagDataArr;

        for (int i = 0; i < tagids.length; i++) {
            tagDataArr = keyData.get(tagids[i]);
            if (tagDataArr == null
                    || tagDataArr.length < 3) {
                controller.reportError(DeviceError.INPUT_INVALID, "");
                return;
            }
            // Check data of tag
            if (!tagDataArr[0].equalsIgnoreCase("15")) {
                if (tagDataArr.length != 3) {
                    controller.reportError(DeviceError.INPUT_INVALID, "");
                    return;
                }
            }
            for (int j = 0; j < tagDataArr.length; j++) {
                if (tagDataArr[j] == null
                        || tagDataArr[j].length() == 0) {
                    controller.reportError(DeviceError.INPUT_INVALID, "");
                    return;
                }
            }
            if (tagDataArr[0].length() != 2) {
                controller.reportError(DeviceError.INPUT_INVALID, "");
                return;
            }
            if (tagDataArr[1].length() != 14) { /* 7-byte array */
                controller.reportError(DeviceError.INPUT_INVALID, "");
                return;
            }
            if (tagDataArr[2].length() % 2 != 0) {
                controller.reportError(DeviceError.INPUT_INVALID, "");
                return;
            }

            // tagNames holds the names after the third element; an entry with only three elements
            // yields an empty array. When several entries have type "15", each one replaces the
            // array, so the entry with the highest key wins.
            if (tagDataArr[0].equalsIgnoreCase("15")) {
                /*
                 * Tag value includes one or more tag names
                 */
                tagNames = new String[tagDataArr.length - 3];
                for (int j = 0; j < tagNames.length; j++) {
                    if (tagDataArr[j+3].length() % 2 != 0) {
                        controller.reportError(DeviceError.INPUT_INVALID, "");
                        return;
                    }
                    tagNames[j] = tagDataArr[j+3];
                }
            }

            tagvalue.add(tagDataArr[0] + tagDataArr[1] + tagDataArr[2]);
        }

        // Both indices are reset to zero, and tagResults is replaced by an empty table, before
        // startPolling is called.
        tagIndex = 0;
        tagValueIndex = 0;
        // tagvalue gets one string per key, so this array has the same length as tagids.
        tagIds = new int[tagvalue.size()];
        for (int i = 0; i < tagids.length; i++) {
            tagIds[i] = (Integer) tagids[i];
        }
        tagValueNames = new String[tagvalue.size()];
        for (int i = 0; i < tagvalue.size(); i++) {
            tagValueNames[i] = tagvalue.get(i);
        }

        tagResults = new Hashtable<Integer, byte[]>();
        controller.startPolling();
    }


    /**
     * Same guard as the other entry points, then an IntTask with code 16.
     */
    public final void startCardSwipe() {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        Thread thread = new Thread(new IntTask(controller, 16));
        thread.start();

    }


    /**
     * The guard runs before the slot check. A slot must satisfy 0 <= slot < lastMode, so with
     * lastMode 3 slots 0, 1 and 2 pass. Because lastMode starts at -1, every slot fails until it
     * is set elsewhere.
     */
    public final void selectSlot(int slot) {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }
        if (slot < 0 || slot >= lastMode) {
            controller.reportError(DeviceError.INPUT_OUT_OF_RANGE, "");
            // After this range error startReading is also called, unlike the other validation
            // failures in this class, which only report.
            controller.startReading();
            return;
        }

        // The slot and the constant 1 are passed to UiTaskRunnable along with the controller.
        Thread thread = new Thread(new UiTaskRunnable(slot, 1, controller));
        thread.start();
    }


    /**
     * The value must be exactly 12 characters, and every pair must parse as a decimal number, so
     * "000000001500" becomes the six bytes 0, 0, 0, 0, 15, 0.
     */
    public final void sendPan(String pan) {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        /* Check data */
        if (pan.length() != 12) {
            controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
            return;
        }

        /*
         * Convert digit pairs to bytes
         */
        byte[] data = null;
        try {
            data = new byte[pan.length() / 2];
            for (int i = 0; i < (pan.length() - 1); i += 2) {
                data[i / 2] = (byte) (Integer.parseInt(pan.substring(i, i + 2)) & 0xFF);
            }
        } catch (Exception ex) {
            controller.reportError(DeviceError.INPUT_INVALID_FORMAT, "");
            return;
        }

        // BlockTask receives both the original string and the six bytes, with the constant 6.
        BlockTask runnable = new BlockTask(controller, pan, data, 6);
        Thread thread = new Thread(runnable);
        thread.start();
        return;
    }


    /**
     * Only valid when the controller mode is AUDIO; any other mode except NONE is reported as
     * INVALID_FUNCTION_IN_CURRENT_MODE. volume is set to 0 before the session branch, so it is
     * reset even when an active session is just restarted.
     */
    public final void startAudioMode() {
        DeviceController controller = state;
        PortType currentControllerType = controller.mode;
        if (currentControllerType == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (currentControllerType != PortType.AUDIO) {
            controller.reportError(DeviceError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            return;
        }
        volume = 0;
        if (isSessionActive) {
            emvSession.restartSession();
            return;
        }
        controller.checkController();
        if (!swipeState.plugged) {
            controller.startSwipe();
            return;
        } else if (running) {
            controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
        }

        // The parser is reset and playback is stopped and restarted before the IntTask with code
        // 21 starts, so the task begins with an empty parser and fresh playback.
        handler.reset();
        commLink.stopPlayback();
        commLink.restartPlayback();
        Thread thread = new Thread(new IntTask(controller, 21));
        thread.start();
    }


    /**
     * Starts a DeferredControllerAction with flag true and action code 1 after the standard guard.
     */
    public final void startDetection() {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            }
            else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        new Thread(new DeferredControllerAction(controller, true, 1)).start();
    }


    /**
     * Passes the caller's flag to a DeferredControllerAction with action code 2; startDetection
     * uses the same class with code 1 and a fixed true.
     */
    public final void setEnabled(boolean enabled) {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        new Thread(new DeferredControllerAction(controller, enabled, 2)).start();
    }


    /**
     * Shuts the reader down. It closes any EMV session, stops playback and recording, unregisters
     * the headset receiver, restores the music volume saved by the constructor, and clears
     * swipeState and instance. There is no mode check. Because swipeState is null afterwards,
     * entry points that read swipeState.plugged without an active session need a new instance.
     */
    public final void close() {
        DeviceController controller = state;

        if (isSessionActive) {
            // If closing the session throws, an IllegalStateException is thrown instead, and the
            // rest of the shutdown, including restoring the volume, does not run.
            try {
                emvSession.closeSession();
                emvSession = null;
            } catch (Exception ex) {
                throw new IllegalStateException ("EmvSwipeController has been deleted already");
            }
            isSessionActive = false;
        } else {
            controller.checkController();
        }

        commLink.stopPlayback();
        audioDriver.stopRecording();

        try {
            // Unregistering can throw when the receiver was already removed or is null; that
            // exception is ignored.
            context.unregisterReceiver(swipeState);
        } catch (Exception e) {}

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        Checksum.log("[FendeLioController] [Audio] setStreamVolume originalVolume : " + originalVolume);

        swipeState = null;
        // AudioSettings.release runs only while a run is in progress and no result is awaited.
        if (running
                && !isWaitingResult) {
            AudioSettings.release();
        }

        instance = null;
    }


    /**
     * Requires a "data" key holding a String of hex digits, converts it to bytes, and hands them
     * to sendChunkWithData together with the whole table. A value of another type makes the cast
     * throw, and that is reported as INPUT_INVALID.
     */
    public final void sendRawData(Hashtable<String, Object> dictValue) {
        Objects.toString(dictValue);
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        // Check key contains in dict
        if (!dictValue.containsKey("data")) {
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }

        // Get data: type must be a hex string
        String dataStr = null;
        try {
            dataStr = (String) dictValue.get("data");
        } catch (Exception ex) {
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }

        if (!ProtocolUtils.isValidHex(dataStr)) {
            controller.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
            return;
        }

        /*
        * Convert hex string to byte array
        */
        byte[] data = ProtocolUtils.hexToBytes(dataStr);

        /*
         * Prepare for sending
         */
        emvData = data;
        // emvData and chunkIndex are shared with the controller; resetting chunkIndex before
        // sendChunkWithData makes each call start at index 0 of the new emvData.
        chunkIndex = 0;
        controller.sendChunkWithData(dictValue);
    }


    /**
     * This entry point has no mode check and no plugged check. With an active session the text
     * goes to emvSession.submitText; without one, checkController runs. In both cases, if
     * AudioSettings.running is not set, a DeviceCommandTask2 with code 2 starts; otherwise
     * DEVICE_BUSY is reported.
     */
    public final void sendMessage(String message) {
        DeviceController controller = state;

        if (isSessionActive) {
            emvSession.submitText(message);
        } else {
            controller.checkController();
        }

        if (!running) {
            new Thread(new DeviceCommandTask2(controller, message, 2)).start();
            return;
        }
        controller.reportError(DeviceError.DEVICE_BUSY, "");
    }


    /**
     * Standard guard, then a DeviceCommandTask2 with code 0; sendMessage uses the same task class
     * with code 2.
     */
    public final void sendText(String text) {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            }
            else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        new Thread(new DeviceCommandTask2(controller, text, 0)).start();
    }


    /**
     * Accepts hex text whose length is a multiple of 16 characters, which is whole 8-byte blocks:
     * 32 characters give 16 bytes, while 20 are rejected. The length test comes before the hex
     * test, so "zz" fails on length. The bytes are sent as in sendRawData, but with a null table.
     */
    public final void sendHexData(String message) {
        DeviceController controller = state;
        if (controller.mode == PortType.NONE) {
            controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (!isSessionActive) {
            /*
             * Check session and ready to use
             */
            controller.checkController();
            if (!swipeState.plugged) {
                controller.startSwipe();
                return;
            } else if (running) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
        }

        /*
         * Length of message must be multiple of 16
         */
        if (message.length() % 16 != 0) {
            controller.reportError(DeviceError.INPUT_INVALID, "");
            return;
        }
        if (!ProtocolUtils.isValidHex(message)) {
            controller.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
            return;
        }

        byte[] data = ProtocolUtils.hexToBytes(message);

        /*
         * Prepare for sending
         */
        emvData = data;
        chunkIndex = 0;
        controller.sendChunkWithData(null);
    }

}
