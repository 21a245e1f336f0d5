/*
 * Starts a card transaction as a Runnable for one of two controllers, the one chosen by whichever
 * constructor built the task. Each branch either builds a raw frame whose layout depends on where
 * the stored device response falls against three thresholds, or, when a session or connection
 * already exists, fills a Hashtable of named parameters for the EMV layer. Both read the pending
 * transaction type, amount, cashback amount and currency from static fields of their controller
 * when run() executes, and whenever a branch packs them into a request it resets them afterwards.
 * Failures go to the controller's reportError.
 */
package app.device;

import app.audio.CardReader;
import app.audio.AudioConfig;
import app.audio.FramedMessage;
import app.audio.ErrorCode;
import app.audio.TransactionCategory;
import app.audio.HexCodec;
import app.audio.ProcessingCodeMapper;
import app.audio2.TransactionType;
import app.bluetooth.EmvOption;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * startTransaction异步调用任务
 */
public final class TransactionTask implements Runnable {
    /**
     * Selects which branch run() takes: 0 is set only by the DeviceController constructor, 1 only
     * by the CardReader constructor.
     */
    public final int mode;
    /**
     * In mode 0 this holds the DeviceController; in mode 1 it holds the app.audio.InputMode used to
     * pick the check-card mode.
     */
    public final Object target;
    /**
     * In mode 0 this holds the StartMode; in mode 1 it holds the CardReader itself.
     */
    public final Object context;
    /**
     * In mode 0 this is a CardEntryMode; in mode 1 it is the app.audio.StartMode that picks the start
     * byte and the EMV option.
     */
    public final Enum cardMode;
    /**
     * Terminal time and the six timeouts are read only by the session branches, which put each
     * non-null one into the parameter table under its own key; the frame branches never read them.
     */
    public final String terminalTime, checkCardTimeout, setAmountTimeout;
    public final String selectApplicationTimeout, finalConfirmTimeout;
    public final String onlineProcessTimeout, pinEntryTimeout;
    /**
     * In the frame branches these are sent only in the last response range, from 070B63 up,
     * hex-decoded into a length byte plus bytes (mode 0 checks the hex first); in the session
     * branches they go in as strings.
     */
    public final String orderId, randomNumber;
    /**
     * Read only by the session branches and stored under "enableDisplayText" when non-null; its
     * type is whatever the caller passes.
     */
    public final Object enableDisplayText;
    /**
     * Read only by the session branches, where it must not be null because containsKey is called
     * on it directly; only the listed keys are copied and any other key is ignored.
     */
    public final Hashtable extraParams;
    /**
     * Payload appended right after the start byte in every response range from 070963 up; when it
     * is null those ranges use command -122 and leave the pending transaction statics neither
     * packed nor cleared.
     */
    public final byte[] data;
    /**
     * Five values sent as two big-endian bytes each, only in the ranges from 070B61 up and only
     * when limit1 is not negative; limit1 alone decides whether all ten bytes are written.
     */
    public final int limit1, limit2, limit3, limit4, limit5;

    /**
     * 构造方法
     *
     * @param target  意义取决于mode
     * @param context 意义取决于mode
     */
    public TransactionTask(DeviceController target, StartMode context, CardEntryMode cardMode, String terminalTime, String checkCardTimeout, String setAmountTimeout, String selectApplicationTimeout, String finalConfirmTimeout, String onlineProcessTimeout, String pinEntryTimeout, String orderId, String randomNumber, Object enableDisplayText, Hashtable extraParams, byte[] data, int reserved1, int reserved2, int reserved3, int reserved4, int reserved5) {
        this.mode = 0;
        this.target = target;
        this.context = context;
        this.cardMode = cardMode;
        this.terminalTime = terminalTime;
        this.checkCardTimeout = checkCardTimeout;
        this.setAmountTimeout = setAmountTimeout;
        this.selectApplicationTimeout = selectApplicationTimeout;
        this.finalConfirmTimeout = finalConfirmTimeout;
        this.onlineProcessTimeout = onlineProcessTimeout;
        this.pinEntryTimeout = pinEntryTimeout;
        this.orderId = orderId;
        this.randomNumber = randomNumber;
        this.enableDisplayText = enableDisplayText;
        this.extraParams = extraParams;
        this.data = data;
        // The five trailing constructor arguments become limit1 to limit5 in order.
        this.limit1 = reserved1;
        this.limit2 = reserved2;
        this.limit3 = reserved3;
        this.limit4 = reserved4;
        this.limit5 = reserved5;
    }

    /**
     * Builds a mode 1 task with a different argument order from the mode 0 constructor: the
     * CardReader comes first and becomes context, the audio StartMode becomes cardMode, and the
     * InputMode becomes target.
     */
    public TransactionTask(CardReader context, app.audio.StartMode cardMode, app.audio.InputMode target, String terminalTime, String checkCardTimeout, String setAmountTimeout, String selectApplicationTimeout, String finalConfirmTimeout, String onlineProcessTimeout, String pinEntryTimeout, String orderId, String randomNumber, Object enableDisplayText, Hashtable extraParams, byte[] data, int reserved1, int reserved2, int reserved3, int reserved4, int reserved5) {
        this.mode = 1;
        this.context = context;
        this.cardMode = cardMode;
        this.target = target;
        this.terminalTime = terminalTime;
        this.checkCardTimeout = checkCardTimeout;
        this.setAmountTimeout = setAmountTimeout;
        this.selectApplicationTimeout = selectApplicationTimeout;
        this.finalConfirmTimeout = finalConfirmTimeout;
        this.onlineProcessTimeout = onlineProcessTimeout;
        this.pinEntryTimeout = pinEntryTimeout;
        this.orderId = orderId;
        this.randomNumber = randomNumber;
        this.enableDisplayText = enableDisplayText;
        this.extraParams = extraParams;
        this.data = data;
        this.limit1 = reserved1;
        this.limit2 = reserved2;
        this.limit3 = reserved3;
        this.limit4 = reserved4;
        this.limit5 = reserved5;
    }

    @Override
    public final void run() {
        final Object enableDisplayText = this.enableDisplayText;
        final String pinEntryTimeout = this.pinEntryTimeout;
        final String onlineProcessTimeout = this.onlineProcessTimeout;
        final String finalConfirmTimeout = this.finalConfirmTimeout;
        final String selectApplicationTimeout = this.selectApplicationTimeout;
        final String setAmountTimeout = this.setAmountTimeout;
        final String checkCardTimeout = this.checkCardTimeout;
        final String terminalTime = this.terminalTime;
        final Object context = this.context;
        final int mode = this.mode;
        final String orderId = this.orderId;
        final String randomNumber = this.randomNumber;
        final Enum cardMode = this.cardMode;
        final byte[] data = this.data;
        // Any mode other than 0 takes the default branch, which casts context to CardReader, so
        // mode should only be set through the two constructors.
        switch (mode) {
            case 0:
                DeviceController thisInstance = (DeviceController) target;
                // Nothing at all happens in mode 0 unless waitForResponse() returns true, and no
                // error is reported when it returns false.
                if (thisInstance.waitForResponse()) {
                    // With no active session the request goes out as a raw frame; with one, the
                    // same inputs are translated into a named parameter table for emvSession.
                    if (!DeviceController.isSessionActive) {
                        // The message handler forgets its last frame before the frame is built, even
                        // when a later check returns early with an error.
                        DeviceController.messageHandler.reset();
                        // Every frame begins with AudioSettings.modeCode and one start byte;
                        // ByteArrayOutputStream.write(int) keeps only the low eight bits of each
                        // value written.
                        ByteArrayOutputStream tlvData = new ByteArrayOutputStream();
                        tlvData.write(AudioSettings.modeCode);
                        StartMode startMode = (StartMode) context;
                        // START gives 0; START_WITH_FORCE_ONLINE and every other value, null
                        // included, give 1.
                        if (startMode == StartMode.START) {
                            tlvData.write(0);
                        } else if (startMode == StartMode.START_WITH_FORCE_ONLINE) {
                            tlvData.write(1);
                        } else {
                            tlvData.write(1);
                        }

                        // 根据设备返回值所处区间选择报文格式
                        boolean activateResult;
                        // Responses below 070963 get only the two-byte frame under command -122
                        // (0x86); data, limits, order id, random number and the pending
                        // transaction statics are ignored and left as they are.
                        if (DeviceController.compareBytes(DeviceController.response, ProtocolUtils.hexToBytes("070963")) < 0) {
                            activateResult = DeviceController.sendCommand(new ApduCommand((byte) -122, tlvData.toByteArray()));
                        } else if (DeviceController.compareBytes(DeviceController.response, ProtocolUtils.hexToBytes("070963")) >= 0 && DeviceController.compareBytes(DeviceController.response, ProtocolUtils.hexToBytes("070B61")) < 0) {
                            // Example in this range: modeCode M, START, data {0xAA} and no pending
                            // type give M, 0x00, 0xAA, 0x00, sent with command -121 (0x87).
                            if (data != null) {
                                tlvData.write(data, 0, data.length);
                                // A pending transaction type is flagged with byte 1 and followed
                                // by the packet from buildPacket(); with none, a single 0 byte
                                // marks its absence.
                                if (DeviceController.transactionType != null) {
                                    tlvData.write(1);
                                    byte[] dataBytes = DeviceController.buildPacket();
                                    tlvData.write(dataBytes, 0, dataBytes.length);
                                    // The statics are reset only after buildPacket() has run,
                                    // leaving nothing pending for the next start; isUsbMode is
                                    // cleared here as well.
                                    DeviceController.amountText = "0";
                                    DeviceController.feeText = "0";
                                    DeviceController.transactionType = null;
                                    DeviceController.currencyCode = "";
                                    DeviceController.isUsbMode = false;
                                } else {
                                    tlvData.write(0);
                                }
                                activateResult = DeviceController.sendCommand(new ApduCommand((byte) -121, tlvData.toByteArray()));
                            } else {
                                activateResult = DeviceController.sendCommand(new ApduCommand((byte) -122, tlvData.toByteArray()));
                            }
                        } else if (DeviceController.compareBytes(DeviceController.response, ProtocolUtils.hexToBytes("070B61")) >= 0 && DeviceController.compareBytes(DeviceController.response, ProtocolUtils.hexToBytes("070B63")) < 0) {
                            if (data != null) {
                                tlvData.write(data, 0, data.length);
                                if (DeviceController.transactionType != null) {
                                    tlvData.write(1);
                                    byte[] dataBytes = DeviceController.buildPacket();
                                    tlvData.write(dataBytes, 0, dataBytes.length);
                                    DeviceController.amountText = "0";
                                    DeviceController.feeText = "0";
                                    DeviceController.transactionType = null;
                                    DeviceController.currencyCode = "";
                                    DeviceController.isUsbMode = false;
                                } else {
                                    tlvData.write(0);
                                }
                                // Each limit is split into high byte then low byte: limit1 = 1000
                                // (0x03E8) writes 0x03, 0xE8; 70000 (0x11170) keeps only 0x11,
                                // 0x70; a limit2 of -1 writes 0xFF, 0xFF.
                                if (limit1 >= 0) {
                                    tlvData.write(limit1 >> 8 & 255);
                                    tlvData.write(limit1 & 255);
                                    tlvData.write(limit2 >> 8 & 255);
                                    tlvData.write(limit2 & 255);
                                    tlvData.write(limit3 >> 8 & 255);
                                    tlvData.write(limit3 & 255);
                                    tlvData.write(limit4 >> 8 & 255);
                                    tlvData.write(limit4 & 255);
                                    tlvData.write(limit5 >> 8 & 255);
                                    tlvData.write(limit5 & 255);
                                }
                                activateResult = DeviceController.sendCommand(new ApduCommand((byte) -121, tlvData.toByteArray()));
                            } else {
                                activateResult = DeviceController.sendCommand(new ApduCommand((byte) -122, tlvData.toByteArray()));
                            }
                        } else {
                            byte[] hexBytes;
                            if (DeviceController.compareBytes(DeviceController.response, ProtocolUtils.hexToBytes("070B63")) < 0) {
                                thisInstance.reportError(DeviceError.UNKNOWN, "");
                                return;
                            }

                            // From 070B63 up the data form is start byte, data, pending flag and
                            // packet, one extra 0 byte, the optional ten limit bytes, then order
                            // id and random number, each as a length byte plus bytes or a lone 0
                            // when null.
                            if (data != null) {
                                tlvData.write(data, 0, data.length);
                                if (DeviceController.transactionType != null) {
                                    tlvData.write(1);
                                    byte[] dataBytes = DeviceController.buildPacket();
                                    tlvData.write(dataBytes, 0, dataBytes.length);
                                    DeviceController.amountText = "0";
                                    DeviceController.feeText = "0";
                                    DeviceController.transactionType = null;
                                    DeviceController.currencyCode = "";
                                    DeviceController.isUsbMode = false;
                                } else {
                                    tlvData.write(0);
                                }
                                // This extra 0 byte appears only in the data form of the last
                                // range, between the pending-transaction part and the limits.
                                tlvData.write(0);
                                if (limit1 >= 0) {
                                    tlvData.write(limit1 >> 8 & 255);
                                    tlvData.write(limit1 & 255);
                                    tlvData.write(limit2 >> 8 & 255);
                                    tlvData.write(limit2 & 255);
                                    tlvData.write(limit3 >> 8 & 255);
                                    tlvData.write(limit3 & 255);
                                    tlvData.write(limit4 >> 8 & 255);
                                    tlvData.write(limit4 & 255);
                                    tlvData.write(limit5 >> 8 & 255);
                                    tlvData.write(limit5 & 255);
                                }
                                // Invalid hex stops the task with INPUT_INVALID before anything is
                                // sent; by then the message handler was reset and, if a pending
                                // type existed, its statics were already cleared above, so those
                                // values are gone as well.
                                if (orderId != null) {
                                    if (!ProtocolUtils.isValidHex(orderId)) {
                                        thisInstance.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
                                        return;
                                    }

                                    hexBytes = ProtocolUtils.hexToBytes(orderId);
                                    // The length goes out as one byte, so only the low eight bits
                                    // of the decoded byte count survive; a 3-byte order id is
                                    // written as 0x03 followed by its three bytes.
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                if (randomNumber != null) {
                                    if (!ProtocolUtils.isValidHex(randomNumber)) {
                                        thisInstance.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
                                        return;
                                    }

                                    hexBytes = ProtocolUtils.hexToBytes(randomNumber);
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                activateResult = DeviceController.sendCommand(new ApduCommand((byte) -121, tlvData.toByteArray()));
                            } else {
                                // Without data this range uses command -122 with no pending flag,
                                // no packet and no extra 0 byte; for example limit1 = -1 and both
                                // strings null give modeCode, start byte, 0x00, 0x00.
                                if (limit1 >= 0) {
                                    tlvData.write(limit1 >> 8 & 255);
                                    tlvData.write(limit1 & 255);
                                    tlvData.write(limit2 >> 8 & 255);
                                    tlvData.write(limit2 & 255);
                                    tlvData.write(limit3 >> 8 & 255);
                                    tlvData.write(limit3 & 255);
                                    tlvData.write(limit4 >> 8 & 255);
                                    tlvData.write(limit4 & 255);
                                    tlvData.write(limit5 >> 8 & 255);
                                    tlvData.write(limit5 & 255);
                                }

                                if (orderId != null) {
                                    if (!ProtocolUtils.isValidHex(orderId)) {
                                        thisInstance.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
                                        return;
                                    }

                                    hexBytes = ProtocolUtils.hexToBytes(orderId);
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                if (randomNumber != null) {
                                    if (!ProtocolUtils.isValidHex(randomNumber)) {
                                        thisInstance.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
                                        return;
                                    }

                                    hexBytes = ProtocolUtils.hexToBytes(randomNumber);
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                activateResult = DeviceController.sendCommand(new ApduCommand((byte) -122, tlvData.toByteArray()));
                            }
                        }

                        // A false return from sendCommand is reported as DEVICE_BUSY; a true one
                        // ends the task with no report from here.
                        if (!activateResult) {
                            thisInstance.reportError(DeviceError.DEVICE_BUSY, "");
                        }
                    } else {
                        // Session branch: each value goes into the Hashtable only when present,
                        // because Hashtable.put throws NullPointerException on a null value.
                        Hashtable params = new Hashtable();
                        StartMode startMode = (StartMode) context;
                        Hashtable codeTypes = ProtocolUtils.codeTypes;
                        EmvOption emvOption;
                        if (startMode == null) {
                            emvOption = null;
                        } else {
                            // Unlike the frame branch, a StartMode other than the two named ones,
                            // or null, adds no emvOption key instead of acting like force online.
                            switch (startMode) {
                                case START:
                                    emvOption = EmvOption.START;
                                    break;
                                case START_WITH_FORCE_ONLINE:
                                    emvOption = EmvOption.START_WITH_FORCE_ONLINE;
                                    break;
                                default:
                                    emvOption = null;
                            }
                        }

                        if (emvOption != null) {
                            params.put("emvOption", emvOption);
                        }

                        // The entry mode from cardMode is translated to the Bluetooth type; a null
                        // translation just leaves the key out.
                        app.bluetooth.CardEntryMode checkCardMode = ProtocolUtils.toEntryMode((CardEntryMode) cardMode);
                        if (checkCardMode != null) {
                            params.put("checkCardMode", checkCardMode);
                        }

                        if (terminalTime != null) {
                            params.put("terminalTime", terminalTime);
                        }

                        if (checkCardTimeout != null) {
                            params.put("checkCardTimeout", checkCardTimeout);
                        }

                        if (setAmountTimeout != null) {
                            params.put("setAmountTimeout", setAmountTimeout);
                        }

                        if (selectApplicationTimeout != null) {
                            params.put("selectApplicationTimeout", selectApplicationTimeout);
                        }

                        if (finalConfirmTimeout != null) {
                            params.put("finalConfirmTimeout", finalConfirmTimeout);
                        }

                        if (onlineProcessTimeout != null) {
                            params.put("onlineProcessTimeout", onlineProcessTimeout);
                        }

                        if (pinEntryTimeout != null) {
                            params.put("pinEntryTimeout", pinEntryTimeout);
                        }

                        // The key is written "orderID", with a capital D, unlike the field name.
                        if (orderId != null) {
                            params.put("orderID", orderId);
                        }

                        if (randomNumber != null) {
                            params.put("randomNumber", randomNumber);
                        }

                        if (enableDisplayText != null) {
                            params.put("enableDisplayText", enableDisplayText);
                        }

                        // An untranslatable pending type reports INPUT_INVALID and starts nothing;
                        // because the reset comes after this check, the pending values stay set.
                        app.device.TransactionType pendingType = DeviceController.transactionType;
                        if (pendingType != null) {
                            app.bluetooth.TransactionType transType = ProtocolUtils.toTransactionType(pendingType);
                            if (transType == null) {
                                thisInstance.reportError(DeviceError.INPUT_INVALID, "");
                                return;
                            }

                            params.put("transactionType", transType);
                            // Amount and fee text go in as amount and cashbackAmount and are then
                            // reset; isUsbMode, which the frame branch clears, is left as it is
                            // here.
                            params.put("currencyCode", DeviceController.currencyCode);
                            params.put("amount", DeviceController.amountText);
                            params.put("cashbackAmount", DeviceController.feeText);
                            DeviceController.amountText = "0";
                            DeviceController.feeText = "0";
                            DeviceController.transactionType = null;
                            DeviceController.currencyCode = "";
                        }

                        // Only keys present in extraParams are copied; a Hashtable cannot hold
                        // null values, so a found key always yields a non-null value to put.
                        if (extraParams.containsKey("encOnlineMessageTags")) {
                            params.put("encOnlineMessageTags", extraParams.get("encOnlineMessageTags"));
                        }

                        if (extraParams.containsKey("encBatchDataTags")) {
                            params.put("encBatchDataTags", extraParams.get("encBatchDataTags"));
                        }

                        if (extraParams.containsKey("encReversalDataTags")) {
                            params.put("encReversalDataTags", extraParams.get("encReversalDataTags"));
                        }

                        if (extraParams.containsKey("encPinKey")) {
                            params.put("encPinKey", extraParams.get("encPinKey"));
                        }

                        if (extraParams.containsKey("encDataKey")) {
                            params.put("encDataKey", extraParams.get("encDataKey"));
                        }

                        if (extraParams.containsKey("encMacKey")) {
                            params.put("encMacKey", extraParams.get("encMacKey"));
                        }

                        // The keys from data onward are copied only in this mode 0 branch; the
                        // mode 1 branch forwards just the six enc keys.
                        if (extraParams.containsKey("data")) {
                            params.put("data", extraParams.get("data"));
                        }

                        if (extraParams.containsKey("agnosInitTransactionParameter")) {
                            params.put("agnosInitTransactionParameter", extraParams.get("agnosInitTransactionParameter"));
                        }

                        if (extraParams.containsKey("disableQuickChip")) {
                            params.put("disableQuickChip", extraParams.get("disableQuickChip"));
                        }

                        if (extraParams.containsKey("currencyExponent")) {
                            params.put("currencyExponent", extraParams.get("currencyExponent"));
                        }

                        if (extraParams.containsKey("qrCodeData")) {
                            params.put("qrCodeData", extraParams.get("qrCodeData"));
                        }

                        // The assembled table is the only input startTransaction receives, and the
                        // task does nothing after handing it over.
                        DeviceController.emvSession.startTransaction(params);
                    }
                }
                return;
            default:
                // Legacy path: the same frame formats as case 0, built from the CardReader
                // statics and the FramedMessage type.
                CardReader terminal = (CardReader) context;
                // getClass() throws NullPointerException when context is null, so a mode 1 task
                // built without a CardReader fails here before touching any state.
                terminal.getClass();
                // As in mode 0, nothing happens unless isReady() returns true, and nothing is
                // reported otherwise.
                if (CardReader.isReady()) {
                    if (!CardReader.connected) {
                        // With no connection the link is opened first and the request then goes
                        // out as a raw frame; with a connection the parameter table path below is
                        // used instead.
                        CardReader.link.open();
                        ByteArrayOutputStream tlvData = new ByteArrayOutputStream();
                        tlvData.write(AudioConfig.headerByte);
                        app.audio.StartMode startMode = (app.audio.StartMode) cardMode;
                        // START gives 0 and every other value, null included, gives 1; there is no
                        // separate force-online test here.
                        if (startMode == app.audio.StartMode.START) {
                            tlvData.write(0);
                        } else {
                            tlvData.write(1);
                        }

                        // 根据设备返回值所处区间选择报文格式
                        boolean activateResult;
                        // The thresholds and layouts match mode 0; below 070963 only the header
                        // and start byte are sent under command -122.
                        if (CardReader.compareBytes(CardReader.response, HexCodec.hexToBytes("070963")) < 0) {
                            activateResult = CardReader.sendCommand(new FramedMessage((byte) -122, tlvData.toByteArray()));
                        } else if (CardReader.compareBytes(CardReader.response, HexCodec.hexToBytes("070963")) >= 0 && CardReader.compareBytes(CardReader.response, HexCodec.hexToBytes("070B61")) < 0) {
                            if (data != null) {
                                tlvData.write(data, 0, data.length);
                                // Consuming a pending transaction here also sets
                                // CardReader.checking to false.
                                if (CardReader.transactionType != null) {
                                    tlvData.write(1);
                                    byte[] packetBytes = CardReader.buildPacket();
                                    tlvData.write(packetBytes, 0, packetBytes.length);
                                    CardReader.amount = "0";
                                    CardReader.otherAmount = "0";
                                    CardReader.transactionType = null;
                                    CardReader.currencyCode = "";
                                    CardReader.checking = false;
                                } else {
                                    tlvData.write(0);
                                }

                                activateResult = CardReader.sendCommand(new FramedMessage((byte) -121, tlvData.toByteArray()));
                            } else {
                                activateResult = CardReader.sendCommand(new FramedMessage((byte) -122, tlvData.toByteArray()));
                            }
                        } else if (CardReader.compareBytes(CardReader.response, HexCodec.hexToBytes("070B61")) >= 0 && CardReader.compareBytes(CardReader.response, HexCodec.hexToBytes("070B63")) < 0) {
                            if (data != null) {
                                tlvData.write(data, 0, data.length);
                                if (CardReader.transactionType != null) {
                                    tlvData.write(1);
                                    byte[] packetBytes = CardReader.buildPacket();
                                    tlvData.write(packetBytes, 0, packetBytes.length);
                                    CardReader.amount = "0";
                                    CardReader.otherAmount = "0";
                                    CardReader.transactionType = null;
                                    CardReader.currencyCode = "";
                                    CardReader.checking = false;
                                } else {
                                    tlvData.write(0);
                                }
                                // Same two-bytes-per-limit encoding as mode 0, with limit1 alone
                                // deciding whether the ten bytes are written.
                                if (limit1 >= 0) {
                                    tlvData.write(limit1 >> 8 & 255);
                                    tlvData.write(limit1 & 255);
                                    tlvData.write(limit2 >> 8 & 255);
                                    tlvData.write(limit2 & 255);
                                    tlvData.write(limit3 >> 8 & 255);
                                    tlvData.write(limit3 & 255);
                                    tlvData.write(limit4 >> 8 & 255);
                                    tlvData.write(limit4 & 255);
                                    tlvData.write(limit5 >> 8 & 255);
                                    tlvData.write(limit5 & 255);
                                }

                                activateResult = CardReader.sendCommand(new FramedMessage((byte) -121, tlvData.toByteArray()));
                            } else {
                                activateResult = CardReader.sendCommand(new FramedMessage((byte) -122, tlvData.toByteArray()));
                            }
                        } else {
                            byte[] hexBytes;
                            if (CardReader.compareBytes(CardReader.response, HexCodec.hexToBytes("070B63")) < 0) {
                                terminal.getClass();
                                CardReader.reportError(ErrorCode.UNKNOWN, "");
                                return;
                            }

                            if (data != null) {
                                tlvData.write(data, 0, data.length);
                                if (CardReader.transactionType != null) {
                                    tlvData.write(1);
                                    hexBytes = CardReader.buildPacket();
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                    CardReader.amount = "0";
                                    CardReader.otherAmount = "0";
                                    CardReader.transactionType = null;
                                    CardReader.currencyCode = "";
                                    CardReader.checking = false;
                                } else {
                                    tlvData.write(0);
                                }
                                // As in mode 0, this extra 0 byte sits only in the data form,
                                // between the pending-transaction part and the limits.
                                tlvData.write(0);
                                if (limit1 >= 0) {
                                    tlvData.write(limit1 >> 8 & 255);
                                    tlvData.write(limit1 & 255);
                                    tlvData.write(limit2 >> 8 & 255);
                                    tlvData.write(limit2 & 255);
                                    tlvData.write(limit3 >> 8 & 255);
                                    tlvData.write(limit3 & 255);
                                    tlvData.write(limit4 >> 8 & 255);
                                    tlvData.write(limit4 & 255);
                                    tlvData.write(limit5 >> 8 & 255);
                                    tlvData.write(limit5 & 255);
                                }
                                // The legacy path does not validate hex before decoding order id
                                // or random number, so malformed input is passed straight to
                                // HexCodec.hexToBytes.
                                if (orderId != null) {
                                    hexBytes = HexCodec.hexToBytes(orderId);
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                if (randomNumber != null) {
                                    hexBytes = HexCodec.hexToBytes(randomNumber);
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                activateResult = CardReader.sendCommand(new FramedMessage((byte) -121, tlvData.toByteArray()));
                            } else {
                                if (limit1 >= 0) {
                                    tlvData.write(limit1 >> 8 & 255);
                                    tlvData.write(limit1 & 255);
                                    tlvData.write(limit2 >> 8 & 255);
                                    tlvData.write(limit2 & 255);
                                    tlvData.write(limit3 >> 8 & 255);
                                    tlvData.write(limit3 & 255);
                                    tlvData.write(limit4 >> 8 & 255);
                                    tlvData.write(limit4 & 255);
                                    tlvData.write(limit5 >> 8 & 255);
                                    tlvData.write(limit5 & 255);
                                }

                                // Each non-null string is written as a single length byte followed
                                // by its decoded bytes, and a null one as a lone 0.
                                if (orderId != null) {
                                    hexBytes = HexCodec.hexToBytes(orderId);
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                if (randomNumber != null) {
                                    hexBytes = HexCodec.hexToBytes(randomNumber);
                                    tlvData.write(hexBytes.length);
                                    tlvData.write(hexBytes, 0, hexBytes.length);
                                } else {
                                    tlvData.write(0);
                                }

                                // The no-data form of the last range carries limits, order id and
                                // random number under command -122 and leaves the pending statics
                                // untouched.
                                activateResult = CardReader.sendCommand(new FramedMessage((byte) -122, tlvData.toByteArray()));
                            }
                        }

                        // A false return from sendCommand is reported as DEVICE_BUSY through the
                        // static reportError.
                        if (!activateResult) {
                            terminal.getClass();
                            CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                        }
                    } else {
                        // Parameter table path for the audio controller, using the audio2 option
                        // types where mode 0 uses the Bluetooth ones.
                        Hashtable params = new Hashtable();
                        app.audio.StartMode startMode = (app.audio.StartMode) cardMode;
                        app.audio2.EmvOption emvOptionValue;
                        if (startMode == null) {
                            Hashtable processingCodes = ProcessingCodeMapper.processingCodes;
                            emvOptionValue = null;
                        } else {
                            // START and START_WITH_FORCE_ONLINE map to the audio2 options of the
                            // same name; any other value or null adds no emvOption.
                            switch (startMode) {
                                case START:
                                    emvOptionValue = app.audio2.EmvOption.START;
                                    break;
                                case START_WITH_FORCE_ONLINE:
                                    emvOptionValue = app.audio2.EmvOption.START_WITH_FORCE_ONLINE;
                                    break;
                                default:
                                    emvOptionValue = null;
                            }
                        }

                        if (emvOptionValue != null) {
                            params.put("emvOption", emvOptionValue);
                        }

                        // Here the check-card mode comes from target, the InputMode, while
                        // cardMode supplied the start mode above.
                        app.audio2.CheckCardMode checkCardMode = ProcessingCodeMapper.toPosEntryMode((app.audio.InputMode) target);
                        if (checkCardMode != null) {
                            params.put("checkCardMode", checkCardMode);
                        }

                        if (terminalTime != null) {
                            params.put("terminalTime", terminalTime);
                        }

                        if (checkCardTimeout != null) {
                            params.put("checkCardTimeout", checkCardTimeout);
                        }

                        if (setAmountTimeout != null) {
                            params.put("setAmountTimeout", setAmountTimeout);
                        }

                        if (selectApplicationTimeout != null) {
                            params.put("selectApplicationTimeout", selectApplicationTimeout);
                        }

                        if (finalConfirmTimeout != null) {
                            params.put("finalConfirmTimeout", finalConfirmTimeout);
                        }

                        if (onlineProcessTimeout != null) {
                            params.put("onlineProcessTimeout", onlineProcessTimeout);
                        }

                        if (pinEntryTimeout != null) {
                            params.put("pinEntryTimeout", pinEntryTimeout);
                        }

                        if (orderId != null) {
                            params.put("orderID", orderId);
                        }

                        if (randomNumber != null) {
                            params.put("randomNumber", randomNumber);
                        }

                        if (enableDisplayText != null) {
                            params.put("enableDisplayText", enableDisplayText);
                        }

                        // An untranslatable pending category reports INPUT_INVALID before the
                        // statics are reset, so they stay set; checking is not touched on this
                        // path.
                        TransactionCategory pendingType = CardReader.transactionType;
                        if (pendingType != null) {
                            TransactionType transactionTypeValue = ProcessingCodeMapper.toTransactionKind(pendingType);
                            if (transactionTypeValue == null) {
                                terminal.getClass();
                                CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }

                            params.put("transactionType", transactionTypeValue);
                            params.put("currencyCode", CardReader.currencyCode);
                            params.put("amount", CardReader.amount);
                            params.put("cashbackAmount", CardReader.otherAmount);
                            CardReader.amount = "0";
                            CardReader.otherAmount = "0";
                            CardReader.transactionType = null;
                            CardReader.currencyCode = "";
                        }

                        // Only the six enc keys are forwarded; data, qrCodeData and the other
                        // extras read in mode 0 are ignored here.
                        if (extraParams.containsKey("encOnlineMessageTags")) {
                            params.put("encOnlineMessageTags", extraParams.get("encOnlineMessageTags"));
                        }

                        if (extraParams.containsKey("encBatchDataTags")) {
                            params.put("encBatchDataTags", extraParams.get("encBatchDataTags"));
                        }

                        if (extraParams.containsKey("encReversalDataTags")) {
                            params.put("encReversalDataTags", extraParams.get("encReversalDataTags"));
                        }

                        if (extraParams.containsKey("encPinKey")) {
                            params.put("encPinKey", extraParams.get("encPinKey"));
                        }

                        if (extraParams.containsKey("encDataKey")) {
                            params.put("encDataKey", extraParams.get("encDataKey"));
                        }

                        if (extraParams.containsKey("encMacKey")) {
                            params.put("encMacKey", extraParams.get("encMacKey"));
                        }

                        // The table goes to audioChannel.startEmv, and the task does nothing after
                        // this call.
                        CardReader.audioChannel.startEmv(params);
                    }
                }
                return;
        }
    }
}
