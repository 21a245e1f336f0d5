/*
 * Drives a card reader reached over the audio jack, Bluetooth, USB or a serial port, and turns
 * each caller command into reader work along one of three paths. When the static link is set, a
 * command goes to TerminalLink.session in offline mode, or else it is checked and queued as a
 * Packet, and a refused queue is reported as DEVICE_BUSY. When link is null, the command runs on a
 * new thread through one of the command task classes. Results and errors go out as runnables
 * posted to handler. The constructor wires the shared static state and registers the headset
 * receiver before connectAudio, and closeAudio nulls that receiver, after which every method
 * guarded by ensureLinkReady throws IllegalStateException.
 */
package app.audio2;

import app.audio.ReaderMode;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import app.bluetooth.HeadsetPlugReceiver;
import app.bluetooth.CallbackDispatcher;
import app.adapter.DispatchReceiver;
import app.reader2.Packet;
import app.reader2.TerminalLink;
import app.reader2.SwipeMode;
import app.reader2.StartMode;
import app.reader2.SdkTransactionType;
import app.reader2.DisplayChar;
import app.reader2.EmvDataUtils;
import app.reader2.HexAudioUtil;
import app.reader2.SendTask;
import app.reader2.TaskRunnable;
import app.reader2.ConnectionType;
import app.fendelio.BaseReceiver;
import app.device.UiTaskRunnable;
import app.audio.EmvSwipeController;
import app.audio.CardReader;
import app.audio.InterfaceType;
import app.audio.AudioConfig;
import app.audio.VolumeTask;
import app.audio.StringCommandTask;
import app.audio.TableCommandTask;
import app.audio.BooleanCommandTask;
import app.dsp.Biquad;
import app.notify.ErrorNotifier;
import app.sync.PendingResult;
import app.util.DialogUtils;
import app.util.TlvCodec;
import device.ota.OtaController;

public final class PosDeviceController {
    /**
     * Static, so every controller instance shares it; loadNativeLibraries creates it only after
     * both native libraries have loaded, and later calls reuse it.
     */
    public static NativeHolder nativeHolder;
    /**
     * Picks the command path in most methods: non-null sends through TerminalLink, null falls back
     * to the audio-side task threads. disconnectBluetoothV2 and disconnectBluetoothV4 clear it
     * when the link's mode matches the Bluetooth kind being closed.
     */
    public static TerminalLink link;
    /**
     * stopAudio and release both release it and set it to null, and sendRawBytes keeps waiting
     * while it is null.
     */
    public static EmvSwipeController emvController;
    /**
     * Built with a TlvCodec on the first call to loadNativeLibraries that gets past both library
     * loads; it is probed again on each call.
     */
    public static CardEntryMode3 cardEntryMode;
    /** The device connection once a reader has answered over it; null before. */
    public static DeviceConnection deviceLink;
    /** The event hub of the USB link. */
    public static EventHub usbLink;
    /** GPIO board of a terminal with a built-in serial reader. */
    public static final terminal.SerialPort powerControl = new terminal.SerialPort();
    /**
     * Music stream volume read in the constructor, written back by closeAudio so the phone's
     * volume ends where it started.
     */
    public int savedVolume = 0;
    /**
     * Last value passed to setHeadsetState; it serves only to spot a change from unplugged to
     * plugged.
     */
    public boolean headsetPlugged = false;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread running the
     * constructor; every post in this class runs there, and construction fails on a thread without
     * a Looper.
     */
    public final Handler handler = new Handler();
    public final Context appContext;
    public final ReaderListener listener;
    /**
     * Used here only for its connect call in startAudio; the current mode is read through
     * AudioLink's static members.
     */
    public final AudioLink modeState;
    public final BluetoothController bluetoothController;
    public final SerialPortOpener serialBridge;
    public final UsbMonitor usbMonitor;
    /**
     * Doubles as the alive flag: ensureLinkReady throws once closeAudio has set it to null.
     */
    public HeadsetPlugReceiver headsetReceiver;

    /**
     * Wires the helper objects to this controller, saves the music volume and registers for
     * headset plug broadcasts, then connects audio. The receiver has to be assigned before
     * connectAudio runs, because connectAudio starts with ensureLinkReady, which throws while
     * headsetReceiver is null.
     */
    public PosDeviceController(Context context, ReaderListener listener) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.listener = listener;
        AudioLink audioLink = new AudioLink();
        // A static assignment: a newer controller replaces the older one for every user of
        // AudioLink, and the same holds for CommandTask.controller further down.
        AudioLink.controller = this;
        this.modeState = audioLink;
        BluetoothController controller = new BluetoothController();
        controller.state = BluetoothState.IDLE;
        // Gets the context as passed, not the application context; disconnectBluetoothV2 later
        // unregisters its receiver through it.
        controller.context = context;
        controller.controller = this;
        controller.adapter = BluetoothAdapter.getDefaultAdapter();
        this.bluetoothController = controller;
        SerialPortOpener opener = new SerialPortOpener();
        opener.session = this;
        this.serialBridge = opener;
        this.usbMonitor = new UsbMonitor(context, this);
        CommandTask.controller = this;
        // "audio" is Context.AUDIO_SERVICE and stream 3 is AudioManager.STREAM_MUSIC; this level
        // is what closeAudio restores.
        this.savedVolume = ((AudioManager) applicationContext.getSystemService("audio")).getStreamVolume(3);
        IntentFilter headsetFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        // Registering also assigns the field, and that is what lets ensureLinkReady pass from here
        // on, including inside connectAudio.
        applicationContext.registerReceiver(this.headsetReceiver = new HeadsetPlugReceiver(this), headsetFilter);
        connectAudio();
    }

    /**
     * Flattens a TLV hex string into a lookup table. Every tag is stored twice, as an upper-case
     * name with an upper-case value and as a lower-case name with a lower-case value, and known
     * tags also get a readable alias that keeps the value's original case. A null parse result
     * gives an empty table. For a C4 item valued 1234FFFF the table gets C4=1234FFFF, c4=1234ffff
     * and maskedPAN=1234.
     */
    public static Hashtable parseTagTable(String tlvData) {
        Hashtable tagMap = new Hashtable();
        ArrayList tlvList = TlvCodec.parse(tlvData);
        if (tlvList != null) {
            for (int i = 0; i < tlvList.size(); i++) {
                NamedItem item = (NamedItem) tlvList.get(i);
                // Both case entries are written before the alias branches, so the changes those
                // branches make to item.summary reach only the alias key.
                tagMap.put(item.name.toUpperCase(Locale.ENGLISH), item.summary.toUpperCase(Locale.ENGLISH));
                tagMap.put(item.name.toLowerCase(Locale.ENGLISH), item.summary.toLowerCase(Locale.ENGLISH));
                // Tag names match ignoring case. The branches are exclusive, so each item gets at
                // most one alias, except CA, which is stored under two names.
                if (item.name.equalsIgnoreCase("99")) {
                    tagMap.put("epb", item.summary);
                } else if (item.name.equalsIgnoreCase("C0")) {
                    tagMap.put("onlineMessageKsn", item.summary);
                } else if (item.name.equalsIgnoreCase("C1")) {
                    tagMap.put("onlinePinKsn", item.summary);
                } else if (item.name.equalsIgnoreCase("C2")) {
                    tagMap.put("encOnlineMessage", item.summary);
                } else if (item.name.equalsIgnoreCase("C3")) {
                    // The alias for C3 depends on which other tag appears anywhere in the list: C5
                    // wins over C6, and with neither the C3 value keeps only its two raw tag keys.
                    if (TlvCodec.findTag("C5", tlvList) != null) {
                        tagMap.put("batchKsn", item.summary);
                    } else if (TlvCodec.findTag("C6", tlvList) != null) {
                        tagMap.put("reversalKsn", item.summary);
                    }
                } else if (item.name.equalsIgnoreCase("C4") || item.name.equalsIgnoreCase("DF03")) {
                    // Strips every trailing F or f, so 1234FFF becomes 1234 and a value made only
                    // of F characters becomes empty. The item in the parsed list is changed too.
                    while (item.summary.endsWith("f") || item.summary.endsWith("F")) {
                        item.summary = item.summary.substring(0, item.summary.length() - 1);
                    }
                    tagMap.put("maskedPAN", item.summary);
                } else if (item.name.equalsIgnoreCase("C5")) {
                    tagMap.put("encBatchMessage", item.summary);
                } else if (item.name.equalsIgnoreCase("C6")) {
                    tagMap.put("encReversalMessage", item.summary);
                } else if (item.name.equalsIgnoreCase("C7")) {
                    tagMap.put("track2EqKsn", item.summary);
                } else if (item.name.equalsIgnoreCase("C8")) {
                    tagMap.put("encTrack2Eq", item.summary);
                } else if (item.name.equalsIgnoreCase("C9")) {
                    tagMap.put("encPAN", item.summary);
                } else if (item.name.equalsIgnoreCase("CA")) {
                    tagMap.put("randomNumber", item.summary);
                    tagMap.put("encTrack2EqRandomNumber", item.summary);
                } else if (item.name.equalsIgnoreCase("CB") || item.name.equalsIgnoreCase("DF41")) {
                    tagMap.put("finalMessage", item.summary);
                } else if (item.name.equalsIgnoreCase("CC")) {
                    // Keeps the first three characters, so 2011234 gives serviceCode 201; a value
                    // shorter than three characters makes substring throw
                    // StringIndexOutOfBoundsException out of this method.
                    item.summary = item.summary.substring(0, 3);
                    tagMap.put("serviceCode", item.summary);
                } else if (item.name.equalsIgnoreCase("CD") || item.name.equalsIgnoreCase("DF0B")) {
                    tagMap.put("mac", item.summary);
                } else if (item.name.equalsIgnoreCase("CE")) {
                    tagMap.put("macKsn", item.summary);
                } else if (item.name.equalsIgnoreCase("DF8203")) {
                    tagMap.put("encWorkingKey", item.summary);
                } else if (item.name.equalsIgnoreCase("DF8204")) {
                    tagMap.put("accountSelected", item.summary);
                } else if (item.name.equalsIgnoreCase("DF8321")) {
                    tagMap.put("epbRandomNumber", item.summary);
                } else if (item.name.equalsIgnoreCase("DF8315")) {
                    tagMap.put("data", item.summary);
                }
            }
        }
        return tagMap;
    }

    /**
     * Nothing runs on the caller's thread: the FlagTask built from this controller, the flag and
     * the trailing number runs later on the handler's thread, as do the FlagTableTask posts below.
     */
    public final void postStartAudioFlag(boolean flag) {
        this.handler.post(new FlagTask(this, flag, 1));
    }

    public final void postStopAudioFlag(boolean flag) {
        this.handler.post(new FlagTask(this, flag, 2));
    }

    public final void postStartTransaction(boolean flag, Hashtable table) {
        this.handler.post(new FlagTableTask(this, flag, table, 2));
    }

    public final void postSetVoiceFlag(boolean flag) {
        this.handler.post(new FlagTask(this, flag, 3));
    }

    public final void postSetMode(boolean flag, Hashtable table) {
        this.handler.post(new FlagTableTask(this, flag, table, 3));
    }

    /**
     * Biquad.postText posts the text with code 4 to the same handler, so it is handled on that
     * thread like the task posts around it.
     */
    public final void sendTlvCommand(String tlvData) {
        Biquad.postText(this, tlvData, 4, this.handler);
    }

    public final void postCheckCard(boolean flag, Hashtable table) {
        this.handler.post(new FlagTableTask(this, flag, table, 4));
    }

    /**
     * Posts FlagTask 5; handlePowerDown posts exactly the same task.
     */
    public final void postSetPrompt(boolean flag) {
        this.handler.post(new FlagTask(this, flag, 5));
    }

    /**
     * Starts card detection. With a terminal link, the request's checkCardMode must be a
     * CheckCardMode, and it is replaced in the same table by the matching SwipeMode before
     * anything is sent; any other value, including a missing key, ends in INPUT_INVALID. Without a
     * link, the guard runs and TableCommandTask 11 takes the table on a new thread.
     */
    public final void checkCard(Hashtable inputCommand) {
        if (link != null) {
            Object requested = inputCommand.get("checkCardMode");
            if (requested instanceof CheckCardMode) {
                CheckCardMode requestedMode = (CheckCardMode) requested;
                inputCommand.put("checkCardMode", requestedMode == CheckCardMode.INSERT ? SwipeMode.INSERT : requestedMode == CheckCardMode.SWIPE ? SwipeMode.SWIPE : requestedMode == CheckCardMode.SWIPE_OR_INSERT ? SwipeMode.SWIPE_OR_INSERT : requestedMode == CheckCardMode.TAP ? SwipeMode.TAP : null);
                // In offline mode the session gets a fresh table fixed to SWIPE_OR_INSERT; the
                // mode the caller asked for is not passed on.
                if (TerminalLink.offlineMode) {
                    Hashtable emvData = new Hashtable();
                    emvData.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);
                    TerminalLink.session.checkCard(emvData);
                } else {
                    if (TerminalLink.mode == ConnectionType.AUDIO) {
                        int constant = BaseReceiver.DEFAULT_CODE;
                        throw null;
                    }
                    // The transport's retry count is cleared before queuing, as in startAmount,
                    // startEmv and reset.
                    TerminalLink.transport.retryCount = 0;
                    // A false result from enqueuePacket is reported as DEVICE_BUSY; nothing is
                    // retried here.
                    if (!TerminalLink.enqueuePacket(new Packet((byte) 122, new byte[]{TerminalLink.blockType}))) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                }
                return;
            }
            notifyError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        ensureLinkReady();
        new Thread(new TableCommandTask(inputCommand, 11)).start();
    }

    /**
     * With a link, the data key must hold a String. A missing key, a value of another type or any
     * exception from link.sendData ends in INPUT_INVALID, because the empty catch falls through to
     * the error call. Without a link the table goes to TableCommandTask 9 on a new thread.
     */
    public final void sendData(Hashtable inputCommand) {
        if (link != null) {
            if (inputCommand.containsKey("data")) {
                try {
                    link.sendData((String) inputCommand.get("data"));
                    return;
                } catch (Exception e) {
                }
            }
            notifyError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        ensureLinkReady();
        new Thread(new TableCommandTask(inputCommand, 9)).start();
    }

    public final void sendStringCommand(String data) {
        Biquad.postText(this, data, 8, this.handler);
    }

    /**
     * Enabled sends a one-byte payload of 0 and disabled a payload of 1, so the byte is the
     * opposite of the flag. Offline mode passes the flag to the session unchanged, and without a
     * link BooleanCommandTask 11 carries it.
     */
    public final void setKeyBeep(boolean enabled) {
        if (link != null) {
            if (TerminalLink.offlineMode) {
                TerminalLink.session.setKeyBeep(enabled);
            } else {
                if (TerminalLink.mode == ConnectionType.AUDIO) {
                    int constant = BaseReceiver.DEFAULT_CODE;
                    throw null;
                }
                if (enabled) {
                    if (!TerminalLink.enqueuePacket(new Packet((byte) 36, new byte[1]))) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                } else if (!TerminalLink.enqueuePacket(new Packet((byte) 36, new byte[]{1}))) {
                    TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                }
            }
            return;
        }
        ensureLinkReady();
        new Thread(new BooleanCommandTask(enabled, 11)).start();
    }

    /**
     * Same three-way split and same payload rule as setKeyBeep, with its own command byte; the
     * no-link task is BooleanCommandTask with 12.
     */
    public final void setCardReaderLed(boolean enabled) {
        if (link != null) {
            if (TerminalLink.offlineMode) {
                TerminalLink.session.setCardReaderLed(enabled);
            } else {
                if (TerminalLink.mode == ConnectionType.AUDIO) {
                    int constant = BaseReceiver.DEFAULT_CODE;
                    throw null;
                }
                if (enabled) {
                    if (!TerminalLink.enqueuePacket(new Packet((byte) 68, new byte[1]))) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                } else if (!TerminalLink.enqueuePacket(new Packet((byte) 68, new byte[]{1}))) {
                    TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                }
            }
            return;
        }
        ensureLinkReady();
        new Thread(new BooleanCommandTask(enabled, 12)).start();
    }

    /**
     * The guard runs first, so this throws after close. Volume is reapplied only on a change from
     * unplugged to plugged, and only when the receiver has seen a plug event for a headset with a
     * microphone while the mode is AUDIO; an unplug or a repeat of the same state only records the
     * flag.
     */
    public final void setHeadsetState(boolean connected) {
        ensureLinkReady();
        if (this.headsetPlugged != connected && connected) {
            HeadsetPlugReceiver receiver = this.headsetReceiver;
            if (receiver.plugEventSeen && receiver.headsetWithMic && getCurrentMode() != null && getCurrentMode() == app.audio2.ConnectionType.AUDIO) {
                applyVolume();
            }
        }
        this.headsetPlugged = connected;
    }

    /**
     * On the online path a non-null pinSource must be hex text, which HexAudioUtil.hexToBytes
     * turns into the payload; null sends the same command byte with a null payload. Offline and
     * no-link paths take the string as given.
     */
    public final void setPinSource(String pinSource) {
        if (link != null) {
            if (TerminalLink.offlineMode) {
                TerminalLink.session.setPinSource(pinSource);
            } else {
                if (TerminalLink.mode == ConnectionType.AUDIO) {
                    int constant = BaseReceiver.DEFAULT_CODE;
                    throw null;
                }
                if (pinSource != null) {
                    if (!TerminalLink.enqueuePacket(new Packet((byte) 18, HexAudioUtil.hexToBytes(pinSource)))) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                } else if (!TerminalLink.enqueuePacket(new Packet((byte) 18, null))) {
                    TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                }
            }
            return;
        }
        ensureLinkReady();
        new Thread(new StringCommandTask(20, pinSource)).start();
    }

    /**
     * Only the online link path checks the text: it must be exactly 12 characters, read as six
     * two-digit decimal numbers with one byte each. For 121314151617 the payload is the bytes 12,
     * 13, 14, 15, 16, 17. The offline session and the no-link StringCommandTask 22 get the string
     * unchecked.
     */
    public final void setDateTime(String timestamp) {
        if (link != null) {
            if (TerminalLink.offlineMode) {
                TerminalLink.session.setDateTime(timestamp);
            } else {
                if (TerminalLink.mode == ConnectionType.AUDIO) {
                    int constant = BaseReceiver.DEFAULT_CODE;
                    throw null;
                }
                if (timestamp.length() != 12) {
                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID_FORMAT, "");
                } else {
                    byte[] timeBytes;
                    try {
                        timeBytes = new byte[(timestamp.length() / 2)];
                        int idx = 0;
                        // idx steps by two, and offset - 1 equals idx / 2, so each pair fills the
                        // next byte in order.
                        while (idx < timestamp.length() - 1) {
                            int offset = (idx / 2) + 1;
                            String segment = timestamp.substring(idx, idx + 2);
                            // parseInt reads decimal, so a pair such as 1A throws and the catch
                            // reports INPUT_INVALID_FORMAT; two decimal digits are at most 99,
                            // which fits a byte.
                            timeBytes[offset - 1] = (byte) Integer.parseInt(segment);
                            idx += 2;
                        }
                    } catch (Exception e) {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID_FORMAT, "");
                        return;
                    }

                    if (!TerminalLink.enqueuePacket(new Packet((byte) -128, timeBytes))) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                }
            }
            return;
        }
        ensureLinkReady();
        new Thread(new StringCommandTask(22, timestamp)).start();
    }

    /**
     * Sets the amount for the current transaction and returns whether it was accepted for sending,
     * not whether the reader has processed it. The online link path checks the values and stores
     * them in TerminalLink's static fields; offline mode hands them to the session unchecked; the
     * no-link path builds authorisation data for the audio side.
     */
    public final boolean startAmount(Hashtable amountCommand) {
        TerminalLink link1 = link;
        if (link1 != null) {
            String amount;
            String cashbackAmount;
            String currencyCode;
            SdkTransactionType transactionCategory;
            DisplayChar[] currencyChars;
            try {
                // String concatenation turns a missing amount into the text null, which later
                // fails the amount pattern and is reported as INPUT_INVALID_FORMAT; a numeric
                // object is taken through its toString.
                amount = "" + amountCommand.get("amount");
                cashbackAmount = "" + amountCommand.get("cashbackAmount");
                currencyCode = (String) amountCommand.get("currencyCode");
                // A value of another type makes the cast throw, and the catch reports
                // INPUT_INVALID; a missing type leaves transactionCategory null, which the online
                // path rejects.
                TransactionType txType = (TransactionType) amountCommand.get("transactionType");
                transactionCategory = null;
                if (txType != null) {
                    switch (txType) {
                        case GOODS:
                            transactionCategory = SdkTransactionType.GOODS;
                            break;
                        case SERVICES:
                            transactionCategory = SdkTransactionType.SERVICES;
                            break;
                        case CASHBACK:
                            transactionCategory = SdkTransactionType.CASHBACK;
                            break;
                        case INQUIRY:
                            transactionCategory = SdkTransactionType.INQUIRY;
                            break;
                        case TRANSFER:
                            transactionCategory = SdkTransactionType.TRANSFER;
                            break;
                        case PAYMENT:
                            transactionCategory = SdkTransactionType.PAYMENT;
                            break;
                        case REFUND:
                            transactionCategory = SdkTransactionType.REFUND;
                            break;
                        case VOID:
                            transactionCategory = SdkTransactionType.VOID;
                            break;
                        case REVERSAL:
                            transactionCategory = SdkTransactionType.REVERSAL;
                            break;
                        default:
                            transactionCategory = null;
                            break;
                    }
                }
                // currencyCharacters must be a PrintSymbol array or absent; any other type fails
                // the cast and ends in INPUT_INVALID.
                currencyChars = DialogUtils.toCurrencyChars((PrintSymbol[]) amountCommand.get("currencyCharacters"));
            } catch (Exception e) {
                notifyError(ErrorCode.INPUT_INVALID, "");
                return false;
            }
            Objects.toString(transactionCategory);
            if (!TerminalLink.offlineMode) {
                if (TerminalLink.mode == ConnectionType.AUDIO) {
                    int constant = BaseReceiver.DEFAULT_CODE;
                    throw null;
                }
                // Empty text counts as 0 and commas become dots, so 12,50 is checked as 12.50.
                String amountText = amount == null || amount.equals("") ? "0" : amount;
                String cashbackText = cashbackAmount == null || cashbackAmount.equals("") ? "0" : cashbackAmount;
                amountText = amountText.replaceAll(",", ".");
                cashbackText = cashbackText.replaceAll(",", ".");
                // Pads the currency code on the left with zeros to four characters, so 840 becomes
                // 0840. The result must then decode to exactly two bytes, so non-hex text is
                // rejected, through the exception or the length test. A null currencyCode is not
                // caught here.
                while (currencyCode.length() < 4) {
                    currencyCode = "0".concat(currencyCode);
                }
                try {
                    if (HexAudioUtil.hexToBytes(currencyCode).length != 2) {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                        return false;
                    }
                } catch (Exception e) {
                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                    return false;
                }
                if (transactionCategory == null) {
                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                    return false;
                }
                // lengthTable maps the padded currency code to its number of decimal places; a
                // code missing from it is INPUT_INVALID.
                Hashtable refMap = TerminalLink.lengthTable;
                if (refMap.containsKey(currencyCode)) {
                    int decimalFractionPlaces = (Integer) refMap.get(currencyCode);
                    // A currency character array, when given, must hold one to three entries.
                    if (currencyChars != null && (currencyChars.length <= 0 || currencyChars.length > 3)) {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                        return false;
                    }
                    String amountFormat;
                    // Whole and fraction digits together stay within 12. With 2 decimal places the
                    // pattern is \d{1,10}(\.\d{1,2})?, so 1234.5 and 0.99 pass while 1.234 and an
                    // 11-digit whole part fail. With 0 places only 1 to 12 plain digits pass, so
                    // any decimal point fails.
                    if (decimalFractionPlaces > 0) {
                        amountFormat = "\\d{1," + (12 - decimalFractionPlaces) + "}(\\.\\d{1," + decimalFractionPlaces + "})?";
                    } else {
                        amountFormat = "\\d{1,12}";
                    }

                    if (!Pattern.matches(amountFormat, amountText)) {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID_FORMAT, "");
                        return false;
                    }

                    double origAmount = Double.parseDouble(amountText);
                    // Cashback must match the same pattern as the amount, so it has the same digit
                    // limits.
                    if (!Pattern.matches(amountFormat, cashbackText)) {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID_FORMAT, "");
                        return false;
                    }

                    double cashback = Double.parseDouble(cashbackText);
                    // Goods, services, transfer, payment and refund need a positive amount, and
                    // any cashback above zero is CASHBACK_NOT_SUPPORTED. Of the other types only
                    // CASHBACK is checked, and it needs a positive cashback; inquiry, void and
                    // reversal pass with any values that matched the pattern, zero included.
                    if (transactionCategory != SdkTransactionType.GOODS &&
                            transactionCategory != SdkTransactionType.SERVICES &&
                            transactionCategory != SdkTransactionType.TRANSFER &&
                            transactionCategory != SdkTransactionType.PAYMENT &&
                            transactionCategory != SdkTransactionType.REFUND) {
                        if (transactionCategory == SdkTransactionType.CASHBACK && cashback <= 0.0d) {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return false;
                        }
                    } else {
                        if (origAmount <= 0.0d) {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return false;
                        }
                        if (cashback > 0.0d) {
                            TerminalLink.reportError(app.reader2.ErrorCode.CASHBACK_NOT_SUPPORTED, "");
                            return false;
                        }
                    }
                    // A zero value is stored as plain 0, so 0.00 becomes 0, while a non-zero value
                    // keeps the caller's text: 12.50 stays 12.50, not 12.5.
                    TerminalLink.amountIntegral = origAmount == 0.0d ? "0" : amountText;
                    TerminalLink.amountFraction = cashback != 0.0d ? cashbackText : "0";
                    TerminalLink.referenceCode = currencyCode;
                    TerminalLink.transactionType = transactionCategory;
                    TerminalLink.extraTags = currencyChars;
                    // With needsFlush set, the stored values go out at once through
                    // sendTransaction. Otherwise only a packet carrying blockType is queued, and
                    // the values stay in the static fields.
                    if (TerminalLink.needsFlush) {
                        TerminalLink.sendTransaction();
                        return true;
                    }
                    TerminalLink.transport.retryCount = 0;
                    if (!TerminalLink.enqueuePacket(new Packet((byte) 124, new byte[]{TerminalLink.blockType}))) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                    return true;
                }
                TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                return false;
            }
            // In offline mode the raw amount strings and currency code go to the session, and the
            // SDK transaction type is turned back into the local TransactionType; a type with no
            // local match is INPUT_INVALID. None of the online checks apply on this path.
            Hashtable emvData = new Hashtable();
            emvData.put("amount", amount);
            emvData.put("cashbackAmount", cashbackAmount);
            emvData.put("currencyCode", currencyCode);
            TransactionType localTxType = EmvDataUtils.toTransactionType(transactionCategory);
            if (localTxType != null) {
                emvData.put("transactionType", localTxType);
                if (currencyChars != null) {
                    emvData.put("currencyCharacters", EmvDataUtils.toPrintSymbols(currencyChars));
                }
                return TerminalLink.session.startAmount(emvData);
            }
            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
            return false;
        }
        // No terminal link: after the guard, an audio-side connection has to exist and be
        // connected.
        ensureLinkReady();
        if (AudioLink.connection == null) {
            AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (AudioLink.controller.isConnected()) {
                String authData;
                try {
                    Object amountValue = amountCommand.get("amount");
                    Object cashbackValue = amountCommand.get("cashbackAmount");
                    // At least one of amount and cashback must be given. buildAuthData returns
                    // null for values it cannot encode, and currency characters are appended as a
                    // DF32 TLV after the authorisation data.
                    if (amountValue == null && cashbackValue == null) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return false;
                    }
                    authData = PacketCodec.buildAuthData(amountValue, cashbackValue, amountCommand.get("currencyCode"), amountCommand.get("transactionType"));
                    if (authData == null) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return false;
                    }
                    Object currencyValue = amountCommand.get("currencyCharacters");
                    if (currencyValue != null) {
                        String currencyTlv = PacketCodec.buildTlv(currencyValue, "DF32");
                        if (currencyTlv == null) {
                            AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                            return false;
                        }
                        authData = authData.concat(currencyTlv);
                    }
                } catch (Exception e) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return false;
                }
                // While not busy on an AUDIO transport, the data is only stored in
                // AudioLink.pendingAmount and true is returned without starting a thread; in every
                // other case StringCommandTask 23 sends it now.
                if (!AudioLink.busy && AudioLink.connection.transport == app.audio2.ConnectionType.AUDIO) {
                    AudioLink.pendingAmount = authData;
                    return true;
                }
                new Thread(new StringCommandTask(23, authData)).start();
                return true;
            }
            // Not connected: the transaction is cancelled and false is returned.
            AudioLink.controller.cancelTransaction();
        }
        return false;
    }

    /**
     * Applies an encrypted audio tuning string. After decryption to hex the first 16 characters
     * are dropped, and the last two characters give a decimal count n of at most 8. Then 2n
     * characters are cut from the end, and the rest is decoded to text and split on commas into at
     * least 11 fields. Every parse failure or out-of-range field ends in INPUT_INVALID and stores
     * nothing.
     */
    public final void setAmountTag(String lnk) {
        ensureLinkReady();
        Object commandState = CommandTask.state;
        EmvSwipeController m1 = emvController;
        if (m1 != null) {
            // An existing EMV controller gets the raw string before any of the checks below.
            m1.sendCommand(lnk);
        }
        String decryptedData;
        try {
            decryptedData = CryptoUtil.decryptToHex(lnk).substring(16);
            int extraTagCount = Integer.parseInt(decryptedData.substring(decryptedData.length() - 2, decryptedData.length()));
            if (extraTagCount <= 8) {
                // With a tail of 03, six hex characters, which is three bytes, are cut from the
                // end, and the two count digits are among them.
                decryptedData = decryptedData.substring(0, decryptedData.length() - (extraTagCount << 1));
                // The bytes become text in the platform's default charset.
                decryptedData = new String(PacketCodec.hexToBytes(decryptedData));
            } else {
                CommandTask.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                return;
            }
        } catch (Exception e2) {
            CommandTask.controller.notifyError(ErrorCode.INPUT_INVALID, "");
            return;
        }

        String[] options = decryptedData.split(",");
        if (options.length < 11) {
            CommandTask.controller.notifyError(ErrorCode.INPUT_INVALID, "");
        } else {
            int CPPMode;
            boolean VLPEnabled;
            int VLPLength;
            int tapVolume;
            int swipeVolume;
            int attenuationLevel;
            double compressionRatio;
            int expectedBandwidth;
            ReaderMode algorithmType;
            int roundLimit;
            int noiseSamples;
            try {
                int musicLowPassSetting = Integer.parseInt(options[0]);
                // Field 0 acts as a gate: anything but 0 or 1 is INPUT_INVALID.
                if (musicLowPassSetting == 0 || musicLowPassSetting == 1) {
                    CPPMode = Integer.parseInt(options[1]);
                    VLPLength = Integer.parseInt(options[2]);
                    // Field 2 is the VLP switch and accepts only 0 or 1.
                    if (VLPLength == 0) {
                        VLPEnabled = false;
                    } else if (VLPLength == 1) {
                        VLPEnabled = true;
                    } else {
                        CommandTask.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }

                    tapVolume = Integer.parseInt(options[3]);
                    swipeVolume = Integer.parseInt(options[4]);
                    attenuationLevel = Integer.parseInt(options[5]);
                    compressionRatio = Double.parseDouble(options[6]);
                    expectedBandwidth = Integer.parseInt(options[7]);
                    roundLimit = Integer.parseInt(options[8]);
                    // Field 9 names the algorithm. DiffNew2K and DiffNew4K must match exactly, and
                    // any other text, NORMAL included, falls back to ReaderMode.NORMAL.
                    if (!options[9].equals("NORMAL")) {
                        if (options[9].equals("DiffNew2K")) {
                            algorithmType = ReaderMode.DiffNew2K;
                        } else if (options[9].equals("DiffNew4K")) {
                            algorithmType = ReaderMode.DiffNew4K;
                        } else {
                            algorithmType = ReaderMode.NORMAL;
                        }
                    }
                    else {
                        algorithmType = ReaderMode.NORMAL;
                    }

                    noiseSamples = Integer.parseInt(options[10]);

                }
                else {
                    CommandTask.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
            } catch (Exception e) {
                CommandTask.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                return;
            }


            // The values are stored only after every field has parsed, so a bad string leaves the
            // previous settings as they were. delayVolume is always cleared, so applyVolume sets
            // the level at once instead of posting it later.
            CommandTask.compressionRatio = compressionRatio;
            CommandTask.expectedBandwidth = expectedBandwidth;
            CommandTask.cppMode = CPPMode;
            CommandTask.delayVolume = false;
            CommandTask.swipeVolume = swipeVolume;
            CommandTask.attenuationLevel = attenuationLevel;
            CommandTask.roundLimit = roundLimit;
            CommandTask.vlpEnabled = VLPEnabled;
            CommandTask.algorithm = algorithmType;
            CommandTask.noiseSamples = noiseSamples;
            CommandTask.tapVolume = tapVolume;

            // decoderMode comes from the VLP switch and roundLimit. With VLP off, 4000 gives 0,
            // 2000 gives 2 and any other limit gives 16; with VLP on, each result is one higher,
            // giving 1, 3 and 17.
            if (VLPEnabled) {
                if (roundLimit == 2000) {
                    CommandTask.decoderMode = 3;
                } else if (roundLimit == 4000) {
                    CommandTask.decoderMode = 1;
                } else {
                    CommandTask.decoderMode = 17;
                }
            } else if (roundLimit == 2000) {
                CommandTask.decoderMode = 2;
            } else if (roundLimit == 4000) {
                CommandTask.decoderMode = 0;
            } else {
                CommandTask.decoderMode = 16;
            }
            // The audio input is restarted only when there is no EMV controller and the mode is
            // AUDIO: it is stopped, given 200 ms, then restarted.
            if (emvController == null && CommandTask.controller.getCurrentMode() == app.audio2.ConnectionType.AUDIO) {
                CommandTask.audioInput.stop();
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }

                CommandTask.restart();

            }

            // configString is written last, after any restart.
            CommandTask.configString = lnk;
        }
    }

    /**
     * Starts EMV processing. With a link, emvOption must be an EmvOption, and it is rewritten in
     * the request to the matching StartMode. Offline, the request is copied key by key into a
     * table for the session. Online, the options become a TLV block if the firmware is new enough,
     * or a bare two-byte start command if not. Without a link, TableCommandTask 10 handles the
     * request on a new thread.
     */
    public final void startEmv(Hashtable emvRequest) {
        if (link != null) {
            Object emvMode = emvRequest.get("emvOption");
            if (emvMode instanceof EmvOption) {
                StartMode startMode =
                        EmvOption.START.equals(emvMode)
                                ? StartMode.START
                                : EmvOption.START_WITH_FORCE_ONLINE.equals(emvMode)
                                        ? StartMode.START_WITH_FORCE_ONLINE
                                        : null;
                emvRequest.put("emvOption", startMode);
                Objects.toString(emvRequest);
                if (TerminalLink.offlineMode) {
                    Hashtable emvData = new Hashtable();
                    StartMode resolvedMode;
                    // Resolves null, an empty string or START to StartMode.START, and the text
                    // START_WITH_FORCE_ONLINE to its StartMode; a StartMode is taken as is, and
                    // any other value or type is INPUT_INVALID.
                    if (emvRequest.get("emvOption") == null) {
                        resolvedMode = StartMode.START;
                    } else if (emvRequest.get("emvOption") instanceof StartMode) {
                        resolvedMode = (StartMode) emvRequest.get("emvOption");
                    } else if (emvRequest.get("emvOption") instanceof String) {
                        if (emvRequest.get("emvOption").equals("") || emvRequest.get("emvOption").equals("START")) {
                            resolvedMode = StartMode.START;
                        } else if (emvRequest.get("emvOption").equals("START_WITH_FORCE_ONLINE")) {
                            resolvedMode = StartMode.START_WITH_FORCE_ONLINE;
                        } else {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                    } else {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    EmvOption localOption;
                    if (resolvedMode == StartMode.START) {
                        localOption = EmvOption.START;
                    } else if (resolvedMode == StartMode.START_WITH_FORCE_ONLINE) {
                        localOption = EmvOption.START_WITH_FORCE_ONLINE;
                    } else {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    // Only keys present in the request are copied, so the session sees an option
                    // as absent instead of holding a placeholder.
                    emvData.put("emvOption", localOption);
                    if (emvRequest.containsKey("orderID")) {
                        emvData.put("orderID", emvRequest.get("orderID"));
                    }

                    if (emvRequest.containsKey("randomNumber")) {
                        emvData.put("randomNumber", emvRequest.get("randomNumber"));
                    }

                    if (emvRequest.containsKey("epbRandomNumber")) {
                        emvData.put("epbRandomNumber", emvRequest.get("epbRandomNumber"));
                    }

                    if (emvRequest.containsKey("checkCardTimeout")) {
                        emvData.put("checkCardTimeout", emvRequest.get("checkCardTimeout"));
                    }

                    if (emvRequest.containsKey("pinEntryTimeout")) {
                        emvData.put("pinEntryTimeout", emvRequest.get("pinEntryTimeout"));
                    }

                    if (emvRequest.containsKey("selectApplicationTimeout")) {
                        emvData.put("selectApplicationTimeout", emvRequest.get("selectApplicationTimeout"));
                    }

                    if (emvRequest.containsKey("setAmountTimeout")) {
                        emvData.put("setAmountTimeout", emvRequest.get("setAmountTimeout"));
                    }

                    if (emvRequest.containsKey("onlineProcessTimeout")) {
                        emvData.put("onlineProcessTimeout", emvRequest.get("onlineProcessTimeout"));
                    }

                    if (emvRequest.containsKey("finalConfirmTimeout")) {
                        emvData.put("finalConfirmTimeout", emvRequest.get("finalConfirmTimeout"));
                    }

                    if (emvRequest.containsKey("amount")) {
                        emvData.put("amount", emvRequest.get("amount"));
                    }

                    if (emvRequest.containsKey("cashbackAmount")) {
                        emvData.put("cashbackAmount", emvRequest.get("cashbackAmount"));
                    }

                    if (emvRequest.containsKey("currencyCode")) {
                        emvData.put("currencyCode", emvRequest.get("currencyCode"));
                    }

                    if (emvRequest.containsKey("currencyCharacters")) {
                        // Currency characters must be a DisplayChar array, because they are
                        // converted to print symbols for the session.
                        if (emvRequest.get("currencyCharacters") instanceof DisplayChar[]) {
                            DisplayChar[] currencyChars = (DisplayChar[]) emvRequest.get("currencyCharacters");
                            emvData.put("currencyCharacters", EmvDataUtils.toPrintSymbols(currencyChars));
                        } else {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                    }

                    if (emvRequest.containsKey("encPinKey")) {
                        emvData.put("encPinKey", emvRequest.get("encPinKey"));
                    }

                    if (emvRequest.containsKey("encDataKey")) {
                        emvData.put("encDataKey", emvRequest.get("encDataKey"));
                    }

                    if (emvRequest.containsKey("encMacKey")) {
                        emvData.put("encMacKey", emvRequest.get("encMacKey"));
                    }

                    if (emvRequest.containsKey("transactionType")) {
                        TransactionType localTxType;
                        SdkTransactionType transactionCategory;
                        try {
                            // A value of another type makes the cast throw ClassCastException,
                            // which is reported as INPUT_INVALID.
                            transactionCategory = (SdkTransactionType) emvRequest.get("transactionType");
                        } catch (Exception e) {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        localTxType = EmvDataUtils.toTransactionType(transactionCategory);
                        if (localTxType != null) {
                            emvData.put("transactionType", localTxType);
                        } else {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                    }

                    if (emvRequest.containsKey("terminalTime")) {
                        emvData.put("terminalTime", emvRequest.get("terminalTime"));
                    }

                    if (emvRequest.containsKey("checkCardMode")) {
                        SwipeMode readermode;
                        try {
                            readermode = (SwipeMode) emvRequest.get("checkCardMode");
                        } catch (Exception e) {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }

                        // Turns the SwipeMode back into a CheckCardMode; null or a value with no
                        // match is INPUT_INVALID.
                        CheckCardMode checkCardMode = readermode == null ? null :
                                   readermode == SwipeMode.SWIPE_OR_INSERT ? CheckCardMode.SWIPE_OR_INSERT :
                                         readermode == SwipeMode.SWIPE ? CheckCardMode.SWIPE :
                                                readermode == SwipeMode.INSERT ? CheckCardMode.INSERT :
                                                        readermode == SwipeMode.TAP ? CheckCardMode.TAP : null;
                        if (checkCardMode == null) {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }

                        emvData.put("checkCardMode", checkCardMode);
                    } else {
                        // Without a checkCardMode the offline session is told INSERT.
                        emvData.put("checkCardMode", CheckCardMode.INSERT);
                    }

                    if (emvRequest.containsKey("enableDisplayText")) {
                        emvData.put("enableDisplayText", emvRequest.get("enableDisplayText"));
                    }

                    if (emvRequest.containsKey("systemRef")) {
                        emvData.put("systemRef", emvRequest.get("systemRef"));
                    }

                    if (emvRequest.containsKey("transactionNo")) {
                        emvData.put("transactionNo", emvRequest.get("transactionNo"));
                    }

                    if (emvRequest.containsKey("transactionDate")) {
                        emvData.put("transactionDate", emvRequest.get("transactionDate"));
                    }

                    if (emvRequest.containsKey("voidType")) {
                        emvData.put("voidType", emvRequest.get("voidType"));
                    }

                    if (emvRequest.containsKey("authCode")) {
                        emvData.put("authCode", emvRequest.get("authCode"));
                    }

                    TerminalLink.session.startEmv(emvData);
                } else {
                    if (TerminalLink.mode == ConnectionType.AUDIO) {
                        int constant = BaseReceiver.DEFAULT_CODE;
                        throw null;
                    }
                    TerminalLink.transport.retryCount = 0;
                    StartMode startMode2;
                    // Same option resolution as in the offline branch above, kept apart for the
                    // packet path.
                    if (emvRequest.get("emvOption") == null) {
                        startMode2 = StartMode.START;
                    } else if (emvRequest.get("emvOption") instanceof StartMode) {
                        startMode2 = (StartMode) emvRequest.get("emvOption");
                    } else if (emvRequest.get("emvOption") instanceof String) {
                        if (emvRequest.get("emvOption").equals("") || emvRequest.get("emvOption").equals("START")) {
                            startMode2 = StartMode.START;
                        } else if (emvRequest.get("emvOption").equals("START_WITH_FORCE_ONLINE")) {
                            startMode2 = StartMode.START_WITH_FORCE_ONLINE;
                        } else {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                    } else {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                        return;
                    }

                    // Firmware at or above version 0338 takes the TLV parameter block.
                    byte[] firmwareVersion = TerminalLink.firmwareVersion;
                    // Compares byte by byte from the most significant, and the first byte that
                    // differs decides. Version bytes 03 40 pass because 40 is above 38 at the
                    // second byte, 03 38 passes as equal, and 03 20 fails; a null version uses the
                    // older command form.
                    byte[] minTlvVersion = HexAudioUtil.hexToBytes("0338");
                    boolean supportsTlv = false;
                    if (firmwareVersion != null) {
                        supportsTlv = true;
                        for (int idx = 0; idx < firmwareVersion.length; idx++) {
                            int have = firmwareVersion[idx] & 0xff;
                            int need = minTlvVersion[idx] & 0xff;
                            if (have > need) {
                                break;
                            }
                            if (have < need) {
                                supportsTlv = false;
                                break;
                            }
                        }
                    }

                    boolean result;
                    if (supportsTlv) {
                        // The TLV block always starts with DF39 built from 100, then adds one TLV
                        // for each option present, in this fixed order.
                        String tlvResult = Biquad.join("", EmvDataUtils.buildTlv(100, "DF39"));
                        String tlvData;
                        try {
                            if (emvRequest.get("checkCardTimeout") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("checkCardTimeout"), "DF60");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("pinEntryTimeout") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("pinEntryTimeout"), "DF61");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("selectApplicationTimeout") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("selectApplicationTimeout"), "DF64");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("setAmountTimeout") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("setAmountTimeout"), "DF65");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("onlineProcessTimeout") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("onlineProcessTimeout"), "DF67");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            if (emvRequest.get("finalConfirmTimeout") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("finalConfirmTimeout"), "DF68");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("systemRef") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("systemRef"), "DF8236");
                                // Three options also have a length rule: systemRef must be 24
                                // characters, transactionDate 4 and authCode 12. A value that is
                                // not a String fails the cast and lands in the catch as
                                // INPUT_INVALID.
                                if (tlvData != null && ((String) emvRequest.get("systemRef")).length() == 24) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("transactionNo") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("transactionNo"), "DF826C");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("transactionDate") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("transactionDate"), "DF826D");
                                if (tlvData != null && ((String) emvRequest.get("transactionDate")).length() == 4) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("voidType") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("voidType"), "DF8234");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }

                            if (emvRequest.get("authCode") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("authCode"), "DF8235");
                                if (tlvData != null && ((String) emvRequest.get("authCode")).length() == 12) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            if (emvRequest.get("checkCardMode") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("checkCardMode"), "DF0E");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            Object amountCommand = emvRequest.get("amount");
                            Object cashbackCommand = emvRequest.get("cashbackAmount");
                            // Authorisation data is added when amount or cashback is given, using
                            // currencyCode and transactionType from the same request.
                            if (amountCommand != null || cashbackCommand != null) {
                                tlvData = EmvDataUtils.buildAuthorizationData(amountCommand, cashbackCommand, emvRequest.get("currencyCode"), emvRequest.get("transactionType"));
                                if (tlvData == null) {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                tlvResult = tlvResult.concat(tlvData);
                            }
                            if (emvRequest.get("currencyCharacters") != null) {
                                tlvData = EmvDataUtils.buildTlv(emvRequest.get("currencyCharacters"), "DF32");
                                if (tlvData != null) {
                                    tlvResult = tlvResult.concat(tlvData);
                                } else {
                                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }

                        // The payload is blockType, then a start flag of 0 for START or 1 for
                        // START_WITH_FORCE_ONLINE, then the TLV bytes; five TLV bytes give a
                        // seven-byte payload.
                        byte[] rawTlvBytes = EmvDataUtils.hexToBytes(tlvResult);
                        byte[] payload = new byte[(rawTlvBytes.length + 2)];
                        System.arraycopy(rawTlvBytes, 0, payload, 2, rawTlvBytes.length);
                        payload[0] = TerminalLink.blockType;
                        if (startMode2 == StartMode.START) {
                            payload[1] = 0;
                            result = TerminalLink.enqueuePacket(new Packet((byte) -122, payload));
                        } else if (startMode2 == StartMode.START_WITH_FORCE_ONLINE) {
                            payload[1] = 1;
                            result = TerminalLink.enqueuePacket(new Packet((byte) -122, payload));
                        } else {
                            TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                    } else if (startMode2 == StartMode.START) {
                        // Older firmware gets only blockType and the start flag, and new byte[2]
                        // leaves the flag at 0 for START.
                        byte[] payload = new byte[2];
                        payload[0] = TerminalLink.blockType;
                        result = TerminalLink.enqueuePacket(new Packet((byte) -122, payload));
                    } else if (startMode2 == StartMode.START_WITH_FORCE_ONLINE) {
                        byte[] payload = new byte[]{TerminalLink.blockType, (byte) 1};
                        result = TerminalLink.enqueuePacket(new Packet((byte) -122, payload));
                    } else {
                        TerminalLink.reportError(app.reader2.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    if (!result) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                }
                return;
            }
            // emvOption was missing or not an EmvOption.
            notifyError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        ensureLinkReady();
        new Thread(new TableCommandTask(emvRequest, 10)).start();
    }

    /**
     * Posts code 16 through Biquad.postCode to the handler; startAmount calls this when the audio
     * side is not connected, and cancel leads here as well.
     */
    public final void cancelTransaction() {
        Biquad.postCode(this, 16, this.handler);
    }

    public final void postDisconnect() {
        // Runs ControllerState 0 on the handler's thread, while stopTransaction, reset and
        // connectAudio run other ControllerState codes on new threads.
        this.handler.post(new ControllerState(0));
    }

    public final void stopTransaction() {
        // With a link only the session is cleared, and nothing is sent to the reader.
        if (link != null) {
            TerminalLink.clearSession();
            return;
        }
        ensureLinkReady();
        new Thread(new ControllerState(2)).start();
    }

    public final void reset() {
        if (link != null) {
            if (TerminalLink.offlineMode) {
                TerminalLink.session.reset();
            } else {
                if (TerminalLink.mode == ConnectionType.AUDIO) {
                    int constant = BaseReceiver.DEFAULT_CODE;
                    throw null;
                }
                TerminalLink.transport.retryCount = 0;
                // Unlike the other queued commands here, a refused reset packet is not reported as
                // DEVICE_BUSY.
                TerminalLink.enqueuePacket(new Packet((byte) 8, new byte[]{TerminalLink.blockType}));
            }
            return;
        }
        ensureLinkReady();
        new Thread(new ControllerState(3)).start();
    }

    /**
     * Called last by the constructor. When an EMV controller exists, its session must have an
     * interface other than NONE; a connected channel is reconnected, otherwise the device is set
     * up, then the reader is configured for it. ControllerState 1 then runs on a new thread
     * whenever the guard passes, even after the NONE error.
     */
    public final void connectAudio() {
        ensureLinkReady();
        EmvSwipeController m1 = emvController;
        if (m1 != null) {
            CardReader session = m1.session;
            if (session.state == InterfaceType.NONE) {
                CardReader.reportError(app.audio.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            } else {
                if (CardReader.connected) {
                    CardReader.audioChannel.connectAudio();
                } else {
                    session.ensureDevice();
                }
                AudioConfig.statusText = "";
                CardReader.configureForDevice(true);
            }
        }
        new Thread(new ControllerState(1)).start();
    }

    public final void startAudio() {
        ensureLinkReady();
        // Audio is connected only from NONE; when already in AUDIO nothing happens, and any other
        // mode is INVALID_FUNCTION_IN_CURRENT_MODE.
        if (AudioLink.getMode() == app.audio2.ConnectionType.NONE) {
            try {
                this.modeState.connect(app.audio2.ConnectionType.AUDIO, null, null, null, null, null, null, null, null);
                // Any exception from connect becomes FAIL_TO_START_AUDIO; volume is applied only
                // if the controller then counts as connected, which for audio means a headset with
                // a microphone.
                if (isConnected()) {
                    applyVolume();
                }
            } catch (Exception e) {
                notifyError(ErrorCode.FAIL_TO_START_AUDIO, "");
            }
        } else if (AudioLink.getMode() != app.audio2.ConnectionType.AUDIO) {
            notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    public final void stopAudio() {
        ensureLinkReady();
        // In AUDIO mode the EMV controller is stopped, released and cleared before
        // AudioLink.setMode is called with AUDIO; in NONE mode the call is an error, and in any
        // other mode it does nothing.
        if (AudioLink.getMode() == app.audio2.ConnectionType.AUDIO) {
            EmvSwipeController m1 = emvController;
            if (m1 != null) {
                m1.stop();
                emvController.release();
                emvController = null;
            }
            AudioLink.setMode(app.audio2.ConnectionType.AUDIO);
            Object commandState = CommandTask.state;
        } else if (AudioLink.getMode() == app.audio2.ConnectionType.NONE) {
            notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    /**
     * Tears down only from CONNECTED_BTV2. The state goes to IDLE first, the Bluetooth receiver is
     * unregistered with failures ignored, OTA is told of a communication error, and the terminal
     * link is closed when it runs over Bluetooth 2. AudioLink.setMode with BLUETOOTH_2 runs
     * whatever the state was.
     */
    public final void disconnectBluetoothV2() {
        ensureLinkReady();
        BluetoothController controller = this.bluetoothController;
        if (controller.state == BluetoothState.CONNECTED_BTV2) {
            controller.state = BluetoothState.IDLE;
            DispatchReceiver receiver = controller.receiver;
            if (receiver != null) {
                try {
                    controller.context.unregisterReceiver(receiver);
                    // The field is cleared only after the unregister succeeds, so a failed
                    // unregister leaves it set.
                    controller.receiver = null;
                } catch (Exception e) {
                }
            }
            PosDeviceController owner = controller.controller;
            try {
                // Any Throwable from the OTA controller is swallowed so the disconnect goes on.
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("", true);
            } catch (Throwable th) {
            }
            if (link != null && TerminalLink.mode == ConnectionType.BLUETOOTH_2) {
                TerminalLink.disconnectDevice();
                link = null;
            }
            // Posts code 14 to the owner's handler; the owner is the controller stored in
            // BluetoothController, which the constructor set to this instance.
            Biquad.postCode(owner, 14, owner.handler);
        }
        AudioLink.setMode(app.audio2.ConnectionType.BLUETOOTH_2);
    }

    /**
     * Same steps as disconnectBluetoothV2 for CONNECTED_BTV4, with no receiver to drop, posting
     * code 8.
     */
    public final void disconnectBluetoothV4() {
        ensureLinkReady();
        BluetoothController controller = this.bluetoothController;
        if (controller.state == BluetoothState.CONNECTED_BTV4) {
            controller.state = BluetoothState.IDLE;
            PosDeviceController owner = controller.controller;
            try {
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("", true);
            } catch (Throwable th) {
            }
            if (link != null && TerminalLink.mode == ConnectionType.BLUETOOTH_4) {
                TerminalLink.disconnectDevice();
                link = null;
            }
            Biquad.postCode(owner, 8, owner.handler);
        }
        AudioLink.setMode(app.audio2.ConnectionType.BLUETOOTH_4);
    }

    public final void disconnectUsb() {
        // USB host support is checked before the guard, so on a device without it the error is
        // reported even after close.
        if (!this.appContext.getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
            notifyError(ErrorCode.USB_NOT_SUPPORTED, "");
            return;
        }
        ensureLinkReady();
        UsbMonitor monitor = this.usbMonitor;
        synchronized (monitor) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; it is ignored so a repeated disconnect goes on.
                monitor.context.unregisterReceiver(monitor.usbReceiver);
            } catch (IllegalArgumentException e) {
            }
            // Entering and leaving this block makes the thread wait until no other thread holds
            // monitor.lock.
            synchronized (monitor.lock) {
            }
            PosDeviceController owner = monitor.controller;
            Biquad.postCode(owner, 18, owner.handler);
        }
        // Runs after the monitor's lock is released, whatever happened in the block.
        AudioLink.setMode(app.audio2.ConnectionType.USB);
    }

    public final app.audio2.ConnectionType getCurrentMode() {
        // Every mode check in this class comes through here, so all of them throw after close.
        ensureLinkReady();
        return AudioLink.getMode();
    }

    /**
     * Ends use of the controller: restores the saved music volume and nulls headsetReceiver, which
     * makes later guarded calls throw. Because getCurrentMode runs the guard, a second close
     * throws IllegalStateException before doing anything.
     */
    public final void closeAudio() {
        Context context = this.appContext;
        if (getCurrentMode() == app.audio2.ConnectionType.AUDIO || getCurrentMode() == app.audio2.ConnectionType.BLUETOOTH_2 || getCurrentMode() == app.audio2.ConnectionType.BLUETOOTH_4 || getCurrentMode() == app.audio2.ConnectionType.USB) {
            AudioLink.setMode(getCurrentMode());
        }
        try {
            // A receiver that is no longer registered makes this throw, and the catch ignores it.
            context.unregisterReceiver(this.headsetReceiver);
        } catch (Exception e) {
        }
        ((AudioManager) context.getSystemService("audio")).setStreamVolume(3, this.savedVolume, 0);
        this.headsetReceiver = null;
        Object commandState = CommandTask.state;
    }

    /**
     * Audio counts as connected only while the receiver reports a headset with a microphone.
     * Bluetooth 2, Bluetooth 4, serial and USB count as connected whenever they are the mode, and
     * any other mode, such as NONE, does not.
     */
    public final boolean isConnected() {
        ensureLinkReady();
        if (getCurrentMode() == app.audio2.ConnectionType.AUDIO) {
            return this.headsetReceiver.headsetWithMic;
        }
        if (getCurrentMode() == app.audio2.ConnectionType.BLUETOOTH_2) {
            return true;
        }
        if (getCurrentMode() == app.audio2.ConnectionType.BLUETOOTH_4) {
            return true;
        }
        if (getCurrentMode() == app.audio2.ConnectionType.SERIAL) {
            return true;
        }
        return getCurrentMode() == app.audio2.ConnectionType.USB;
    }

    public final void ensureLinkReady() {
        // A null headsetReceiver means closeAudio has already run.
        if (this.headsetReceiver == null) {
            throw new IllegalStateException("FendeLioController has been deleted already");
        }
    }

    public final void postLedState(int state) {
        // UiTaskRunnable 5 carries the state to the handler's thread.
        this.handler.post(new UiTaskRunnable(state, 5, this));
    }

    public final void connectBluetoothDevice(BluetoothDevice device) {
        // Clears AudioLink.hasExtras before posting DeviceTask 1; connectClassic does exactly the
        // same.
        AudioLink.hasExtras = false;
        this.handler.post(new DeviceTask(this, device, 1));
    }

    public final void postEvent(BatteryLevel battery) {
        this.handler.post(new TaskRunnable(this, 10, battery));
    }

    public final void postCheckCardMode(CheckCardMode mode) {
        this.handler.post(new TaskRunnable(this, 11, mode));
    }

    /**
     * Reports to OTA by group before the callback: transport and input errors such as COMM_ERROR,
     * DEVICE_BUSY or UNKNOWN with an empty message, unsupported-command errors with the no-OTA
     * message, and TIMEOUT with the timeout message. Other codes skip OTA. Throwables from OTA are
     * swallowed, and the callback always runs on the handler's thread through CallbackDispatcher
     * 11.
     */
    public final void notifyError(ErrorCode code, String msg) {
        if (code == ErrorCode.COMM_ERROR || code == ErrorCode.CRC_ERROR || code == ErrorCode.DEVICE_BUSY || code == ErrorCode.INPUT_INVALID || code == ErrorCode.WAITING_FOR_DEVICE || code == ErrorCode.UNKNOWN) {
            try {
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("", true);
            } catch (Throwable th) {
            }
        }
        if (code == ErrorCode.CMD_NOT_AVAILABLE || code == ErrorCode.CMD_NOT_SUPPORT || code == ErrorCode.FIRMWARE_NOT_SUPPORTED) {
            try {
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("Device cannot support OTA", true);
            } catch (Throwable th2) {
            }
        }
        if (code == ErrorCode.TIMEOUT) {
            try {
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("Device timeout", true);
            } catch (Throwable th3) {
            }
        }
        this.handler.post(new CallbackDispatcher(this, code, msg, 11));
    }

    public final void notifyStatus(PinEntryResult result, String trackData) {
        // Each notifier posts so its callback runs on the handler's thread; the trailing number
        // differs for each notifier.
        this.handler.post(new CallbackDispatcher(this, result, trackData, 8));
    }

    public final void notifyResult(DataEvent eventId, Hashtable data) {
        this.handler.post(new CallbackDispatcher(this, eventId, data, 9));
    }

    public final void notifyMessage(app.audio.TlvParseResult result, String data) {
        this.handler.post(new CallbackDispatcher(this, result, data, 12));
    }

    public final void notifyDetail(app.audio.TlvParseResult result, app.audio.EmvResult emvResult, String data) {
        // This one uses ErrorNotifier rather than CallbackDispatcher, since it carries both a
        // parse result and an EMV result.
        this.handler.post(new ErrorNotifier(this, result, emvResult, data));
    }

    public final void sendRawBytes(byte[] data) {
        // Blocks the caller: the dispatcher is posted, then the loop polls every 10 ms until an
        // EMV controller exists and the pending result is ready, and after that waits 500 ms more.
        // The dispatcher runs on the handler's thread, so calling this on that thread would keep
        // it from running while the loop waits.
        PendingResult pending = new PendingResult(2, this);
        this.handler.post(new CallbackDispatcher(this, pending, data, 5));
        while (emvController == null || !pending.ready) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void applyVolume() {
        // For one device model the music volume is set to 0 first; the steps below still run for
        // it.
        AudioManager am = (AudioManager) this.appContext.getSystemService("audio");
        String mdl = Build.MODEL;
        if (mdl.equalsIgnoreCase("MI 1SC")) {
            am.setStreamVolume(3, 0, 0);
        }
        // With delayVolume set, TaskRunnable 4 gets the AudioManager 300 ms later and nothing else
        // is set now.
        if (CommandTask.delayVolume) {
            this.handler.postDelayed(new TaskRunnable(this, 4, am), 300L);
            return;
        }
        int targetVolume;
        // For another device model the level is held at 0; if reading it back shows anything else,
        // VolumeTask 7 is posted.
        if (mdl.equalsIgnoreCase("vivo S11t")) {
            am.setStreamVolume(3, 0, 0);
            targetVolume = am.getStreamVolume(3);
            if (targetVolume != 0) {
                handler.post(new VolumeTask(am, 7));
                return;
            }
            return;
        }
        // The target is the stream maximum minus cppMode from setAmountTag, so a maximum of 15
        // with cppMode 2 gives 13. If reading it back gives a different level, VolumeTask 6 is
        // posted.
        am.setStreamVolume(3, am.getStreamMaxVolume(3) - CommandTask.cppMode, 0);
        targetVolume = am.getStreamVolume(3);
        if (targetVolume != am.getStreamMaxVolume(3) - CommandTask.cppMode) {
            handler.post(new VolumeTask(am, 6));
        }
    }

    /**
     * The serial-port library loads first, and if it is missing pos is never tried. The holders
     * are built once and kept in static fields. Each probe must return 1; when both fail, the
     * serial-port error is the one returned.
     */
    public final AudioConfigResult loadNativeLibraries() {
        try {
            System.loadLibrary("serial_port");
            try {
                System.loadLibrary("pos");
                if (nativeHolder == null) {
                    nativeHolder = new NativeHolder();
                }

                if (cardEntryMode == null) {
                    TlvCodec codec = new TlvCodec(3, null);
                    cardEntryMode = new CardEntryMode3(codec);
                }

                int serialLibStatus = nativeHolder.pos.probe();
                int posLibStatus = cardEntryMode.probe.probe();
                if (serialLibStatus != 1 || posLibStatus != 1) {
                    return serialLibStatus != 1 ? AudioConfigResult.SERIAL_PORT_LIB_ERROR : AudioConfigResult.POS_LIB_ERROR;
                } else {
                    return AudioConfigResult.OK;
                }
            } catch (UnsatisfiedLinkError e) {
                // "pos" library not found
                return AudioConfigResult.POS_LIB_NOT_FOUND;
            }
        } catch (UnsatisfiedLinkError e) {
            // "serial_port" library not found
            return AudioConfigResult.SERIAL_PORT_LIB_NOT_FOUND;
        }
    }

    /**
     * slot counts from zero and must be below TerminalLink.lastState; it is sent counting from
     * one, so slot 0 sends 1. An out-of-range slot is INPUT_OUT_OF_RANGE and also clears the
     * session.
     */
    public final void selectSlot(int slot) {
        if (link != null) {
            if (TerminalLink.offlineMode) {
                TerminalLink.session.selectSlot(slot);
            } else {
                byte[] payload;
                if (TerminalLink.mode == ConnectionType.AUDIO) {
                    int constant = BaseReceiver.DEFAULT_CODE;
                    throw null;
                }
                if (slot >= 0 && slot < TerminalLink.lastState) {
                    payload = new byte[]{(byte) (slot + 1)};
                    if (!TerminalLink.enqueuePacket(new Packet((byte) 6, payload))) {
                        TerminalLink.reportError(app.reader2.ErrorCode.DEVICE_BUSY, "");
                    }
                } else {
                    TerminalLink.reportError(app.reader2.ErrorCode.INPUT_OUT_OF_RANGE, "");
                    TerminalLink.clearSession();
                }
            }
            return;
        }
        ensureLinkReady();
        new Thread(new SendTask(slot, 1)).start();
    }

    public final void postMessageWithFlag(String lnk, boolean flag) {
        // Posts ParamTask 1, the same task handleIccResponse posts.
        this.handler.post(new ParamTask(this, flag, lnk, 1));
    }

    /**
     * Only the guard: throws IllegalStateException after close and otherwise does nothing.
     */
    public final void checkInitialized() {
        ensureLinkReady();
    }

    /**
     * Reads port and state under the opener's lock; OK needs an open port and a non-zero state.
     * There is no guard, so this still answers after close.
     */
    public final ResultCode serialStatus() {
        SerialPortOpener opener = this.serialBridge;
        synchronized (opener) {
            return opener.port != null && opener.state != 0 ? ResultCode.OK : ResultCode.ERROR;
        }
    }

    public final void closeSerial() {
        ensureLinkReady();
        // Like the other close and disconnect methods, this leaves the mode work to
        // AudioLink.setMode.
        AudioLink.setMode(app.audio2.ConnectionType.SERIAL);
    }

    public final void connectClassic(BluetoothDevice device) {
        AudioLink.hasExtras = false;
        this.handler.post(new DeviceTask(this, device, 1));
    }

    /**
     * Ends a Bluetooth 2 connection that no reader answered on.
     */
    public final void finishBluetooth2(BluetoothDevice device) {
        // Teardown happens only when the Bluetooth state is CONNECTED_BTV2, exactly as in
        // disconnectBluetoothV2.
        disconnectBluetoothV2();
    }

    public final void handleCommandResult(String text) {
        // Posts the text with code 8, the same post as sendStringCommand.
        Biquad.postText(this, text, 8, this.handler);
    }

    public final void handleDetached() {
        // Posts code 4 through Biquad.postCode, so the detach is handled on the handler's thread.
        Biquad.postCode(this, 4, this.handler);
    }

    public final void handleIccResponse(String response, boolean success) {
        this.handler.post(new ParamTask(this, success, response, 1));
    }

    public final void handlePowerDown(boolean flag) {
        // Posts FlagTask 5, the same task postSetPrompt posts.
        this.handler.post(new FlagTask(this, flag, 5));
    }

    public final void handlePrintMode(boolean flag) {
        this.handler.post(new FlagTask(this, flag, 7));
    }

    /**
     * Three status bytes from the reader; the first one is the battery state.
     */
    public final void onBytes(byte[] data) {
        // The bytes are turned into hex text before posting with code 6.
        Biquad.postText(this, HexAudioUtil.bytesToHex(data), 6, this.handler);
    }

    public final void close() {
        // Same as closeAudio, so a second call throws IllegalStateException.
        closeAudio();
    }

    /**
     * Drops the EMV controller that the audio path started.
     */
    public final void release() {
        // Unlike stopAudio, this does not check the mode or stop the controller first.
        EmvSwipeController controller = emvController;
        if (controller != null) {
            controller.release();
            emvController = null;
        }
    }

    public final boolean isOpen() {
        // Checks the receiver first so isConnected's guard cannot throw here; a closed controller
        // reports false.
        return this.headsetReceiver != null && isConnected();
    }

    public final void cancel() {
        cancelTransaction();
    }

    public final app.audio2.ConnectionType getConnectionType() {
        return getCurrentMode();
    }

    /**
     * Sends hex data to the reader the same way as sendData.
     */
    public final void sendText(String hexData) {
        Hashtable command = new Hashtable();
        // Hashtable rejects null values, so a null hexData throws NullPointerException before
        // sendData runs.
        command.put("data", hexData);
        sendData(command);
    }

    /**
     * Muted sets the music stream to 0; unmuted applies the reader volume again.
     */
    public final void setMuted(boolean muted) {
        ensureLinkReady();
        // Muting writes 0 to the music stream directly; unmuting works out the level again through
        // applyVolume, including its device-model cases and delayVolume.
        if (muted) {
            ((AudioManager) this.appContext.getSystemService("audio")).setStreamVolume(3, 0, 0);
        } else {
            applyVolume();
        }
    }

    /**
     * Applies a device config (see AudioConfig.applyDeviceConfig).
     */
    public final void parseDeviceConfig(String config) {
        // Null or empty config is ignored without an error; a config that applyDeviceConfig
        // rejects is INPUT_INVALID.
        if (config == null || config.length() == 0) {
            return;
        }
        if (!AudioConfig.applyDeviceConfig(config)) {
            notifyError(ErrorCode.INPUT_INVALID, "");
        }
    }

    /**
     * A link error reported under its reader error name.
     */
    public final void notifyError(ReaderError error, String msg) {
        ErrorCode code;
        try {
            // Matches by constant name, so a ReaderError constant named TIMEOUT would become
            // ErrorCode.TIMEOUT and also trigger the OTA timeout report; a name with no ErrorCode
            // match becomes UNKNOWN.
            code = ErrorCode.valueOf(error.name());
        } catch (IllegalArgumentException e) {
            code = ErrorCode.UNKNOWN;
        }
        notifyError(code, msg);
    }

    /**
     * A log line for the listener.
     */
    public final void log(String text) {
        // Posted with code 0, so log lines reach the handler's thread in order with the other
        // callbacks.
        Biquad.postText(this, text, 0, this.handler);
    }
}
