/*
 * Holds the static state of a card reader session that runs over the headset audio link or an
 * external PosDeviceController, chosen by the connected flag. The shared state covers audio
 * settings chosen per phone model, the last device-information response, the transaction amount
 * fields and the handles to the recorder, transmitter, plug receiver and UI handler. fetchResponse
 * sends an information request and blocks on lock. setResponse stores the answer, reapplies
 * configureForDevice and wakes it. Events, errors and results go to the UI as numbered messages
 * posted on handler. Instance methods move state between NONE and AUDIO and start
 * DeviceCommandTask threads for the tag-reading steps, with tagIndex and tagPosition recording
 * progress.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import app.audio2.ConnectionType;
import app.audio2.PosDeviceController;
import app.audio2.ReaderResult;
import app.bluetooth.CallbackDispatcher;
import app.device.HeadsetPlugReceiver;
import device.ota.OtaController;
import events.EventTask;
import app.widget.BackgroundTask;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Locale;

public final class CardReader {
    /**
     * Monitor that fetchResponse waits on. setResponse wakes it, and so does reportError for
     * COMM_ERROR.
     */
    public static final Object lock = new Object();

    public static final byte[] keyBytes = {(byte) 67, (byte) 66, (byte) 47, (byte) 78, (byte) 111, (byte) 80, (byte) 97}; //CB/NoPa

    public static boolean busy = false;
    /**
     * fetchResponse sends the information request only while this is null. configureForDevice
     * treats null as lower than the firmware threshold.
     */
    public static byte[] response = null; //Store the last response
    /**
     * True when an external PosDeviceController carries the session. Plug checks are then skipped,
     * and posController is used instead of link and transport.
     */
    public static boolean connected = false;
    /**
     * When true, stopSession skips the OTA report and leaves state at AUDIO after stopping the
     * local link.
     */
    public static boolean retainAudio = false;
    public static int timeoutCount = 0;
    public static boolean volumeChanged = false;
    public static int lastStatus = -1;
    public static boolean checking = false;

    /**
     * Decimal strings with an optional fractional part, read by buildAmountData. The default "0"
     * encodes as all zero digits.
     */
    public static String amount = "0";
    public static String otherAmount = "0";
    /**
     * Hex digit string turned into bytes by HexCodec. It is also the key into
     * CurrencyTable.exponents.
     */
    public static String currencyCode = "";
    public static TransactionCategory transactionType = null;
    /**
     * Audio recorder. sendCommand clears its frameCount, startAudio and stopSession start and stop
     * its recording, and configureForDevice rebuilds its decoder when the volume changes.
     */
    public static AudioRecorder transport;
    public static PosDeviceController audioChannel;
    /**
     * Outgoing audio link. Every command goes out through its send.
     */
    public static AudioTransmitter link;
    /**
     * Headset plug receiver. When it is null the controller counts as deleted, and ensureDevice
     * and waitForResponse throw.
     */
    public static HeadsetPlugReceiver device = null;
    public static ResponseDecoder pendingFrame;
    /**
     * Split into 240-byte blocks by sendBlock, which uses blockIndex to pick the block.
     */
    public static byte[] payload; //command packet
    /**
     * Every notification in this class is posted through this handler, so it must be set before
     * any event is raised.
     */
    public static Handler handler;
    public static Context context; //Application Context
    public static int blockIndex = 0;

    /**
     * Cleared by closeAudioChannel and executeAndWait. executeAndWait polls until some other code
     * sets it again.
     */
    public static PosDeviceController posController = null;

    /**
     * Session mode of this instance. NONE blocks startSession and startAudio only succeeds from
     * it.
     */
    public InterfaceType state;

    public static boolean cancelled = false;
    public static final byte[] marker = {(byte) 0xE2, (byte) 0x98, (byte) 0xE2, (byte) 0x31};
    public static TerminalListener session;
    /**
     * results maps the ids in tagIds to the raw response strings collected for them.
     */
    public static Hashtable pendingTags, results;
    /**
     * tagKeys.length bounds tagIndex in handleTagResponse. tagNames.length bounds tagPosition in
     * processNextTag.
     */
    public static String[] tagKeys;
    public static int[] tagIds;
    public static int tagPosition, tagIndex;
    public static String[] tagNames;

    public static final Object sharedState = new Object();
    public static final Object stateLock = new Object();
    /** Set when a start comes in before the reader is connected. */
    public static boolean connecting = false;
    /** Number of entries in the last candidate list. */
    public static int count = 0;
    /** Set while the audio link must not process incoming frames. */
    public static boolean suspended = false;
    /** First status answer of the device; null until the handshake is done. */
    public static byte[] handshake = null;
    public static audio.CommandQueue commandQueue = new audio.CommandQueue();
    public static final audio.ResponseAssembler responseAssembler = new audio.ResponseAssembler();
    /** The port name reported by the device info callback. */
    public static String devicePort = "";


    /**
     * Posts event code 16 through the command queue to the UI handler.
     */
    public static void sendResetEvent() {
        Object configLock = AudioConfig.lock;
        ReaderCommands.CommandQueue.postEvent(16, handler);
    }

    /**
     * Works in two phases. First it takes either the saved override configuration or the per-model
     * defaults, and useDefaults true forces the model tables even when a saved configuration
     * exists. Then it limits older firmware, derives volumeStep, and refreshes the recorder and
     * track when the values they depend on changed.
     */
    public static void configureForDevice(boolean useDefaults) {
        // Volume before any change. The end of the method compares it to decide whether the
        // decoder must be rebuilt.
        final int init300step = AudioConfig.volumeLevel;

        // Override flag before any change. The end of the method compares it to decide whether the
        // audio track must be reset.
        boolean r1b = AudioConfig.overrideEnabled;
        {
            //Next check if override config set.
            if (!useDefaults && AudioConfig.hasSavedConfig) {
                // All saved values are copied as one set. muted is forced to false on this path
                // and is not taken from the saved values.
                AudioConfig.overrideEnabled = AudioConfig.savedOverrideEnabled;
                AudioConfig.sampleRate = AudioConfig.savedSampleRate;
                AudioConfig.channelMode = AudioConfig.savedChannelMode;
                AudioConfig.boostLevel = AudioConfig.savedBoostLevel;
                AudioConfig.muted = false;
                AudioConfig.gainSetting = AudioConfig.savedGainSetting;
                AudioConfig.thresholdLevel = AudioConfig.savedThresholdLevel;
                AudioConfig.volumeLevel = AudioConfig.savedVolumeLevel;
                AudioConfig.useAltTone = AudioConfig.savedUseAltTone;
                AudioConfig.filterMode = AudioConfig.savedFilterMode;
                AudioConfig.offsetLevel = AudioConfig.savedOffsetLevel;
                AudioConfig.scaleFactor = AudioConfig.savedScaleFactor;
            } else {
                // The defaults path turns the override off. If it was on before, the link's audio
                // track is reset at the end.
                AudioConfig.overrideEnabled = false;

                //Set Sample Rate
                AudioConfig.sampleRate = (Build.MODEL.equalsIgnoreCase("5860E") || Build.MODEL.equalsIgnoreCase("7260A") || Build.MODEL.equalsIgnoreCase("along82_tb_jb5")
                        || Build.MODEL.equalsIgnoreCase("C6603")
                        || Build.MODEL.equalsIgnoreCase("C771") || Build.MODEL.equalsIgnoreCase("Che1-CL10") || Build.MODEL.equalsIgnoreCase("Che1-CL20") || Build.MODEL.equalsIgnoreCase("Coolpad 7290") || Build.MODEL.equalsIgnoreCase("Coolpad 8017")
                        || Build.MODEL.equalsIgnoreCase("Coolpad 8970L") || Build.MODEL.equalsIgnoreCase("DROID X2") || Build.MODEL.equalsIgnoreCase("E5670") || Build.MODEL.equalsIgnoreCase("F-05E") || Build.MODEL.equalsIgnoreCase("GN151")
                        || Build.MODEL.equalsIgnoreCase("GN800") || Build.MODEL.equalsIgnoreCase("GT-I8160") || Build.MODEL.equalsIgnoreCase("GT-I8250") || Build.MODEL.equalsIgnoreCase("GT-I9208") || Build.MODEL.equalsIgnoreCase("GT-S6102")
                        || Build.MODEL.equalsIgnoreCase("HTC6435LVW") || Build.MODEL.equalsIgnoreCase("HTC 5088") || Build.MODEL.equalsIgnoreCase("HTC 603e") || Build.MODEL.equalsIgnoreCase("HTC 7088") || Build.MODEL.equalsIgnoreCase("HTC M8St")
                        || Build.MODEL.equalsIgnoreCase("HTC One S") || Build.MODEL.equalsIgnoreCase("HTC One X") || Build.MODEL.equalsIgnoreCase("HTC Z560e") || Build.MODEL.equalsIgnoreCase("HUAWEI G6-C00") || Build.MODEL.equalsIgnoreCase("HUAWEI G630-T00") || Build.MODEL.equalsIgnoreCase("HUAWEI MT1-U06")
                        || Build.MODEL.equalsIgnoreCase("HUAWEI T8300") || Build.MODEL.equalsIgnoreCase("HUAWEI U8815") || Build.MODEL.equalsIgnoreCase("HUAWEI U8825D") || Build.MODEL.equalsIgnoreCase("HUAWEI Y320-U151")
                        || Build.MODEL.equalsIgnoreCase("HUAWEI-M835") || Build.MODEL.equalsIgnoreCase("Huawei-U8665") || Build.MODEL.equalsIgnoreCase("K-Touch Tou ch3") || Build.MODEL.equalsIgnoreCase("K-Touch U81t")
                        || Build.MODEL.equalsIgnoreCase("Lenovo A298t") || Build.MODEL.equalsIgnoreCase("Lenovo A320t") || Build.MODEL.equalsIgnoreCase("Lenovo A360") || Build.MODEL.equalsIgnoreCase("Lenovo A65") || Build.MODEL.equalsIgnoreCase("Lenovo A690") || Build.MODEL.equalsIgnoreCase("Lenovo A710e")
                        || Build.MODEL.equalsIgnoreCase("Lenovo A765e") || Build.MODEL.equalsIgnoreCase("Lenovo A788t") || Build.MODEL.equalsIgnoreCase("Lenovo A828t") || Build.MODEL.equalsIgnoreCase("Lenovo K30-T") || Build.MODEL.equalsIgnoreCase("Lenovo K800")
                        || Build.MODEL.equalsIgnoreCase("Lenovo K860") || Build.MODEL.equalsIgnoreCase("Lenovo S850t") || Build.MODEL.equalsIgnoreCase("Lenovo S880i") || Build.MODEL.equalsIgnoreCase("Lenovo S899T") || Build.MODEL.equalsIgnoreCase("Lenovo S930")
                        || Build.MODEL.equalsIgnoreCase("LG-F240L") || Build.MODEL.equalsIgnoreCase("LT18i") || Build.MODEL.equalsIgnoreCase("LT22i") || Build.MODEL.equalsIgnoreCase("MI 2S") || Build.MODEL.equalsIgnoreCase("MI 2SC")
                        || Build.MODEL.equalsIgnoreCase("MOTWX435KT") || Build.MODEL.equalsIgnoreCase("Mswipe") || Build.MODEL.equalsIgnoreCase("MT620") || Build.MODEL.equalsIgnoreCase("MT865") || Build.MODEL.equalsIgnoreCase("MX4 Pro")
                        || Build.MODEL.equalsIgnoreCase("MyPhone Rio Craze 3G") || Build.MODEL.equalsIgnoreCase("PAP3400DUO") || Build.MODEL.equalsIgnoreCase("Prism") || Build.MODEL.equalsIgnoreCase("R819T")
                        || Build.MODEL.equalsIgnoreCase("SGH-T679") || Build.MODEL.equalsIgnoreCase("SM-T111M") || Build.MODEL.equalsIgnoreCase("SM-T331") || Build.MODEL.equalsIgnoreCase("T9200") || Build.MODEL.equalsIgnoreCase("TC55")
                        || Build.MODEL.equalsIgnoreCase("TCLW989") || Build.MODEL.equalsIgnoreCase("T-Mobile myTouch 3G Slide") || Build.MODEL.equalsIgnoreCase("TOOKY T1982") || Build.MODEL.equalsIgnoreCase("U8510")
                        || Build.MODEL.equalsIgnoreCase("U9500") || Build.MODEL.equalsIgnoreCase("vivo S7t") || Build.MODEL.equalsIgnoreCase("vivo X710L") || Build.MODEL.equalsIgnoreCase("vivo Y1") || Build.MODEL.equalsIgnoreCase("vivo Y15T") ||
                        Build.MODEL.equalsIgnoreCase("XT882") || Build.MODEL.equalsIgnoreCase("ZTE Grand S") || Build.MODEL.equalsIgnoreCase("ZTE N9120") || Build.MODEL.equalsIgnoreCase("ZTE Q505T") || Build.MODEL.equalsIgnoreCase("ZTE Q705U") ||
                        Build.MODEL.equalsIgnoreCase("ZTE U788+") || Build.MODEL.equalsIgnoreCase("ZTE U807") || Build.MODEL.equalsIgnoreCase("ZTE U817") || Build.MODEL.equalsIgnoreCase("ZTE U880F1") || Build.MODEL.equalsIgnoreCase("ZTE U880s")
                        || Build.MODEL.equalsIgnoreCase("ZTE U970") || Build.MODEL.equalsIgnoreCase("ZTE V988") || Build.MODEL.equalsIgnoreCase("ZTE-T U812")
                        || Build.MODEL.equalsIgnoreCase("V.35") || Build.MODEL.equalsIgnoreCase("XT1008")
                        || Build.MODEL.equalsIgnoreCase("HTC 8088") || Build.MODEL.equalsIgnoreCase("HTC M8Sw") || Build.MODEL.equalsIgnoreCase("HTC M9pw") || Build.MODEL.equalsIgnoreCase("HTC D826d")
                        || Build.MODEL.equalsIgnoreCase("YQ601") || Build.MODEL.equalsIgnoreCase("Lenovo Z90-7") || Build.MODEL.equalsIgnoreCase("8681-M02")
                        || AudioConfig.legacyDeviceA || AudioConfig.legacyDeviceB || AudioConfig.legacyDeviceC || AudioConfig.legacyDeviceD
                        || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SC-01D")) ?
                        //If Contained use ...
                        3000.0
													/*Else*/
                        : 11025.0;

                //Set Channel Mode
                AudioConfig.channelMode = (Build.MODEL.equalsIgnoreCase("A500") || Build.MODEL.equalsIgnoreCase("ADR6410LVW") || Build.MODEL.equalsIgnoreCase("Coolpad 5952") ||
                        Build.MODEL.equalsIgnoreCase("DROID2") || Build.MODEL.equalsIgnoreCase("F-05D") || Build.MODEL.equalsIgnoreCase("GHONG W100") ||
                        Build.MODEL.equalsIgnoreCase("GT-I8250") || Build.MODEL.equalsIgnoreCase("GT-S5360B") || Build.MODEL.equalsIgnoreCase("H30-C00") ||
                        Build.MODEL.equalsIgnoreCase("HM 1SW") || Build.MODEL.equalsIgnoreCase("HTC 8060") || Build.MODEL.equalsIgnoreCase("HTC M8t") ||
                        Build.MODEL.equalsIgnoreCase("HTC_M8x") || Build.MODEL.equalsIgnoreCase("HTC One") || Build.MODEL.equalsIgnoreCase("HTC X920e") ||
                        Build.MODEL.equalsIgnoreCase("Hyundai H6") || Build.MODEL.equalsIgnoreCase("K-Touch Tou ch 1") || Build.MODEL.equalsIgnoreCase("K-Touch U9") ||
                        Build.MODEL.equalsIgnoreCase("Lenovo A278t") || Build.MODEL.equalsIgnoreCase("Lenovo A288t") || Build.MODEL.equalsIgnoreCase("Lenovo A360t") ||
                        Build.MODEL.equalsIgnoreCase("Lenovo A520") || Build.MODEL.equalsIgnoreCase("Lenovo A590") ||
                        Build.MODEL.equalsIgnoreCase("Lenovo A820t") || Build.MODEL.equalsIgnoreCase("Lenovo B6000-H") || Build.MODEL.equalsIgnoreCase("Lenovo K900") ||
                        Build.MODEL.equalsIgnoreCase("Lenovo P70") || Build.MODEL.equalsIgnoreCase("Lenovo S720") || Build.MODEL.equalsIgnoreCase("LG-P970") ||
                        Build.MODEL.equalsIgnoreCase("LT26i") || Build.MODEL.equalsIgnoreCase("LT28at") || Build.MODEL.equalsIgnoreCase("LT30at") ||
                        Build.MODEL.equalsIgnoreCase("M030") || Build.MODEL.equalsIgnoreCase("M031") || Build.MODEL.equalsIgnoreCase("MediaPad 7 Youth") ||
                        Build.MODEL.equalsIgnoreCase("MediaPad X1 7.0") || Build.MODEL.equalsIgnoreCase("MI 4LTE") || Build.MODEL.equalsIgnoreCase("Milestone 2") ||
                        Build.MODEL.equalsIgnoreCase("MT680") || Build.MODEL.equalsIgnoreCase("R801") || Build.MODEL.equalsIgnoreCase("S36h") ||
                        Build.MODEL.equalsIgnoreCase("TOOKY T1982") || Build.MODEL.equalsIgnoreCase("VS840 4G") || Build.MODEL.equalsIgnoreCase("VS930 4G") ||
                        Build.MODEL.equalsIgnoreCase("VTAB1008") || Build.MODEL.equalsIgnoreCase("XM50t") || Build.MODEL.equalsIgnoreCase("ZTE U985") ||
                        Build.MODEL.equalsIgnoreCase("PMID705GTV") || Build.MODEL.equalsIgnoreCase("X800+") ||
                        AudioConfig.legacyDeviceE || AudioConfig.legacyDeviceF || AudioConfig.legacyDeviceG) ?
                        //Then use ...
                        1
													/*Else*/
                        : 0;

                //Set Volume Boost
                AudioConfig.boostLevel = AudioConfig.resolveBoostLevel();

                //Set Mute
                AudioConfig.muted = (Build.MODEL.equalsIgnoreCase("GT-I8250") || Build.MODEL.equalsIgnoreCase("GT-S5820")
                        || Build.MODEL.equalsIgnoreCase("GT-S6102") || Build.MODEL.equalsIgnoreCase("SPH-D600") || Build.MODEL.equalsIgnoreCase("SPH-M830")
                        || Build.MODEL.equalsIgnoreCase("SPH-M950"));

                //Set Gain Setting
                AudioConfig.gainSetting = (Build.MODEL.equalsIgnoreCase("HTC 603e") || Build.MODEL.equalsIgnoreCase("DROID3")) ? 100
                        : Build.MODEL.equalsIgnoreCase("M578C") ? 75
												/*Use Gain Setting 50*/
                        : (Build.MODEL.equalsIgnoreCase("C771") || Build.MODEL.equalsIgnoreCase("GT-S6102") || Build.MODEL.equalsIgnoreCase("HTC 9060")
                        || Build.MODEL.equalsIgnoreCase("HTC D610t") || Build.MODEL.equalsIgnoreCase("HTC D816t") || Build.MODEL.equalsIgnoreCase("HTC D820u")
                        || Build.MODEL.equalsIgnoreCase("HTC One") || Build.MODEL.equalsIgnoreCase("HTC X920e") || Build.MODEL.equalsIgnoreCase("Lenovo K900")
                        || Build.MODEL.equalsIgnoreCase("M9") || Build.MODEL.equalsIgnoreCase("MT620") || Build.MODEL.equalsIgnoreCase("vivo X5V")
                        || Build.MODEL.equalsIgnoreCase("ZTE-T U880") || Build.MODEL.equalsIgnoreCase("L823") || Build.MODEL.equalsIgnoreCase("SM-A8000") || Build.MODEL.equalsIgnoreCase("2014011") || Build.MODEL.equalsIgnoreCase("HTC M8d") || Build.MODEL.equalsIgnoreCase("m2")) ? 50
												/*Use Gain Setting 25*/
                        : (Build.MODEL.equalsIgnoreCase("vivo X1") || Build.MODEL.equalsIgnoreCase("M1") || Build.MODEL.equalsIgnoreCase("R833T") || Build.MODEL.equalsIgnoreCase("SCH-i889")
                        || Build.MODEL.equalsIgnoreCase("SM-A700FD") || Build.MODEL.equalsIgnoreCase("SM-G5108Q") || Build.MODEL.equalsIgnoreCase("XT1032")
                        || Build.MODEL.equalsIgnoreCase("XT1092") || Build.MODEL.equalsIgnoreCase("MotoE2") || Build.MODEL.equalsIgnoreCase("HTC M9pw")
                        || Build.MODEL.equalsIgnoreCase("XT1079") || Build.MODEL.equalsIgnoreCase("MotoE2") || Build.MODEL.equalsIgnoreCase("MediaPad 10 Link+") ||
                        AudioConfig.legacyDeviceH
                ) ? 25
												/*else Use Gain Setting 16*/
                        : 16;

                //Set Threshold Level
                AudioConfig.thresholdLevel = (Build.MODEL.equalsIgnoreCase("R819T")) ? 100
                        : (Build.MODEL.equalsIgnoreCase("HTC 603e")) ? 75
                        : (Build.MODEL.equalsIgnoreCase("GT-I9128") || Build.MODEL.equalsIgnoreCase("HTC One X+") || Build.MODEL.equalsIgnoreCase("HTC One S") || Build.MODEL.equalsIgnoreCase("HTC Desire EYE")) ? 50
                        : (Build.MODEL.equalsIgnoreCase("2013023") || Build.MODEL.equalsIgnoreCase("C8800") || Build.MODEL.equalsIgnoreCase("Che1-CL10")
                        || Build.MODEL.equalsIgnoreCase("G630-U20") || Build.MODEL.equalsIgnoreCase("GT-P5210")
                        || Build.MODEL.equalsIgnoreCase("GT-S6810L") || Build.MODEL.equalsIgnoreCase("HTC One X") || Build.MODEL.equalsIgnoreCase("HTC One_M8")
                        || Build.MODEL.equalsIgnoreCase("HTC S720t") || Build.MODEL.equalsIgnoreCase("HTC T329t") || Build.MODEL.equalsIgnoreCase("HTC T528t")
                        || Build.MODEL.equalsIgnoreCase("HTC6435LVW") || Build.MODEL.equalsIgnoreCase("HUAWEI Y320-U151") || Build.MODEL.equalsIgnoreCase("LG-D855")
                        || Build.MODEL.equalsIgnoreCase("LG-E975") || Build.MODEL.equalsIgnoreCase("Lenovo A320t") || Build.MODEL.equalsIgnoreCase("Lenovo A788t")
                        || Build.MODEL.equalsIgnoreCase("MI 3") || Build.MODEL.equalsIgnoreCase("SGH-T679") || Build.MODEL.equalsIgnoreCase("SM-G3502I")
                        || Build.MODEL.equalsIgnoreCase("vivo X5V") || Build.MODEL.equalsIgnoreCase("vivo Y15T") || Build.MODEL.equalsIgnoreCase("SM-E7000")
                        || Build.MODEL.equalsIgnoreCase("V.35") ||
                        Build.MODEL.equalsIgnoreCase("XT1008")
                        || Build.MODEL.equalsIgnoreCase("HTC 8088") || Build.MODEL.equalsIgnoreCase("HTC M8Sw") || Build.MODEL.equalsIgnoreCase("HTC M9pw") || Build.MODEL.equalsIgnoreCase("A51")
                        || Build.MODEL.equalsIgnoreCase("Nexus 6P") || Build.MODEL.equalsIgnoreCase("KFFOWI")
                        || Build.MANUFACTURER.equalsIgnoreCase("Huawei")
                        || Build.MANUFACTURER.equalsIgnoreCase("HTC")
                        || Build.MANUFACTURER.equalsIgnoreCase("Lenovo")
                        || Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                ) ? 25 : 25;

                //Set Volume
                AudioConfig.volumeLevel = AudioConfig.resolveVolumeLevel();

                //Set Alternate Tone
                AudioConfig.useAltTone = (Build.MODEL.equalsIgnoreCase("Coolpad 8076D") || Build.MODEL.equalsIgnoreCase("DROID Pro") || Build.MODEL.equalsIgnoreCase("DROID RAZR HD") || Build.MODEL.equalsIgnoreCase("DROID X2") || Build.MODEL.equalsIgnoreCase("droid2")
                        || Build.MODEL.equalsIgnoreCase("DROIDX") || Build.MODEL.equalsIgnoreCase("GT-I9050") || Build.MODEL.equalsIgnoreCase("GT-I9200") || Build.MODEL.equalsIgnoreCase("HTC T329t") || Build.MODEL.equalsIgnoreCase("HTC T528w")
                        || Build.MODEL.equalsIgnoreCase("LG-F200L") || Build.MODEL.equalsIgnoreCase("LG-P920") || Build.MODEL.equalsIgnoreCase("MB525")
                        || Build.MODEL.equalsIgnoreCase("MB612") || Build.MODEL.equalsIgnoreCase("MB855") || Build.MODEL.equalsIgnoreCase("mb860") || Build.MODEL.equalsIgnoreCase("ME525+")
                        || Build.MODEL.equalsIgnoreCase("ME600") || Build.MODEL.equalsIgnoreCase("ME722") || Build.MODEL.equalsIgnoreCase("MI 2SC") || Build.MODEL.equalsIgnoreCase("milestone")
                        || Build.MODEL.equalsIgnoreCase("Motorola Electrify") || Build.MODEL.equalsIgnoreCase("MT620") || Build.MODEL.equalsIgnoreCase("MT680") || Build.MODEL.equalsIgnoreCase("MT870")
                        || Build.MODEL.equalsIgnoreCase("Q10") || Build.MODEL.equalsIgnoreCase("SGH-T769") || Build.MODEL.equalsIgnoreCase("ST25i") || Build.MODEL.equalsIgnoreCase("X909T")
                        || Build.MODEL.equalsIgnoreCase("XT1058") || Build.MODEL.equalsIgnoreCase("XT1092") || Build.MODEL.equalsIgnoreCase("XT702") || Build.MODEL.equalsIgnoreCase("XT800")
                        || Build.MODEL.equalsIgnoreCase("XT882") || Build.MODEL.equalsIgnoreCase("ZTE Grand S") || Build.MODEL.equalsIgnoreCase("ZTE U880F1")
                        || Build.MODEL.equalsIgnoreCase("ZTE V988") || Build.MODEL.equalsIgnoreCase("A51") || Build.MODEL.equalsIgnoreCase("Lenovo Z90-7") || Build.MODEL.equalsIgnoreCase("A31c")
                );

                //Set Filtering
                AudioConfig.filterMode = (Build.MODEL.equalsIgnoreCase("along82_tb_jb5") || Build.MODEL.equalsIgnoreCase("LT22i") || Build.MODEL.equalsIgnoreCase("MT27i") || Build.MODEL.equalsIgnoreCase("ST25i") || Build.MODEL.equalsIgnoreCase("E2104")) ? ReaderMode.DiffNew4K :
                        ReaderMode.NORMAL;

                //Set Offset
                AudioConfig.offsetLevel = (Build.MODEL.equalsIgnoreCase("GHONG W100") || Build.MODEL.equalsIgnoreCase("GT-I8268") || Build.MODEL.equalsIgnoreCase("GT-I9050") || Build.MODEL.equalsIgnoreCase("GT-I9168I") || Build.MODEL.equalsIgnoreCase("GT-S6102")
                        || Build.MODEL.equalsIgnoreCase("HUAWEI T8300") || Build.MODEL.equalsIgnoreCase("Lenovo A366t") || Build.MODEL.equalsIgnoreCase("LNV-Lenovo A380e")
                        || Build.MODEL.equalsIgnoreCase("MT620") || Build.MODEL.equalsIgnoreCase("SCH-R680") || Build.MODEL.equalsIgnoreCase("vivo X510t") || Build.MODEL.equalsIgnoreCase("VS930 4G")
                        || Build.MODEL.equalsIgnoreCase("XT390") || Build.MODEL.equalsIgnoreCase("Lenovo X2Pt5") || Build.MODEL.equalsIgnoreCase("M5")
                        || Build.MODEL.equalsIgnoreCase("C800") || Build.MODEL.equalsIgnoreCase("vivo Y927") || Build.MODEL.equalsIgnoreCase("ASUS_Z00AD")
                        || Build.MODEL.equalsIgnoreCase("HUAWEI G630-U00") || Build.MODEL.equalsIgnoreCase("M463C") ||
                        Build.MODEL.equalsIgnoreCase("SM-N916S") || Build.MODEL.equalsIgnoreCase("HTC M8Sw") || Build.MODEL.equalsIgnoreCase("HTC M9pw") || Build.MODEL.equalsIgnoreCase("YQ601") ||
                        Build.MODEL.equalsIgnoreCase("D2004") || Build.MODEL.equalsIgnoreCase("X800+") || Build.MODEL.equalsIgnoreCase("vivo Y613F") || Build.MODEL.equalsIgnoreCase("HTC E9pw") || Build.MODEL.equalsIgnoreCase("SCL-AL00")
                        || Build.MODEL.equalsIgnoreCase("A51") || Build.MODEL.equalsIgnoreCase("Lenovo Z90-7") || Build.MODEL.equalsIgnoreCase("8676-A01") || Build.MODEL.equalsIgnoreCase("G620S-UL00") || Build.MODEL.equalsIgnoreCase("8681-M02")
                        || Build.MODEL.equalsIgnoreCase("m2") || Build.MODEL.equalsIgnoreCase("A31c") || Build.MODEL.equalsIgnoreCase("X1 7.0") || Build.MODEL.equalsIgnoreCase("ZTE Q806T") || Build.MODEL.equalsIgnoreCase("KFFOWI")
                        || AudioConfig.legacyDeviceD || AudioConfig.legacyDeviceI
                ) ? 34
                        : Build.MODEL.equalsIgnoreCase("YUSUN LA2-W") ? 46
                        : (Build.MODEL.equalsIgnoreCase("MX5") || Build.MODEL.equalsIgnoreCase("X600") || Build.MODEL.equalsIgnoreCase("XT1008") || Build.MODEL.equalsIgnoreCase("XT1095")) ? 32
                        : 0;

                //Set Scale Factor
                AudioConfig.scaleFactor = AudioConfig.resolveScaleFactor();
            }

        }
        {
            // Older firmware (below 07 09 63) is limited to the low sample rate
            if (compareBytes(response, HexCodec.hexToBytes("070963")) < 0
                    && !(Build.MODEL.equalsIgnoreCase("Coolpad8720Q") || Build.MODEL.equalsIgnoreCase("8720") || Build.MODEL.equalsIgnoreCase("GN9000"))
                    ) {
                // Runs when response is below the three threshold bytes, or null, and the model is
                // not one of the three exempt ones. Example: a response of 07 09 62 compares as
                // -1, so the rate becomes 3000 and a volume of 6000 is capped at 4000.
                AudioConfig.sampleRate = 3000;
                if (AudioConfig.volumeLevel > 4000) {
                    AudioConfig.volumeLevel = 4000;
                }
            }

            //Determine the command for adjusting volume
            if (AudioConfig.useAltTone) {
                // volumeStep depends only on volumeLevel and useAltTone: 2000 maps to 2, 4000 to 0
                // and anything else to 16. The alternate tone adds 1 to each (3, 1, 17).
                // fetchResponse sends the result as the first parameter byte.
                if (AudioConfig.volumeLevel == 2000) {
                    AudioConfig.volumeStep = 3;
                } else if (AudioConfig.volumeLevel == 4000) {
                    AudioConfig.volumeStep = 1;
                } else {
                    AudioConfig.volumeStep = 17;
                }
            } else {
                if (AudioConfig.volumeLevel == 2000) {
                    AudioConfig.volumeStep = 2;
                } else if (AudioConfig.volumeLevel == 4000) {
                    AudioConfig.volumeStep = 0;
                } else {
                    AudioConfig.volumeStep = 16;
                }
            }

            // The decoder is rebuilt only when the volume actually changed, for example when the
            // firmware cap cut it from 6000 to 4000.
            if (transport != null && init300step != AudioConfig.volumeLevel) {
                transport.prepareDecoder();
            }

            // The track is reset only when the override flag flipped, in either direction.
            if (link != null && r1b != AudioConfig.overrideEnabled) {
                link.resetAudioTrack();
            }
        }
    }

    /**
     * Posts msg as text with code 3. The helpers below differ only in the numeric code they post.
     */
    public static void logDebug(String msg) {
        ReaderCommands.CommandQueue.postText(3, msg, handler);
    }

    /**
     * Posts event code 9.
     */
    public static void sendIdleEvent() {
        ReaderCommands.CommandQueue.postEvent(9, handler);
    }

    public static void logAlert(String msg) {
        ReaderCommands.CommandQueue.postText(4, msg, handler);
    }

    public static void logTrace(String msg) {
        ReaderCommands.CommandQueue.postText(11, msg, handler);
    }

    /**
     * Posts event code 13. Every plug check in this class uses it when the headset device is not
     * plugged.
     */
    public static void sendUnpluggedEvent() {
        ReaderCommands.CommandQueue.postEvent(13, handler);
    }

    public static void logInfo(final String msg) {
        ReaderCommands.CommandQueue.postText(9, msg, handler);
    }

    public static void logWarning(String msg) {
        ReaderCommands.CommandQueue.postText(10, msg, handler);
    }

    /**
     * Stops the active transport first: audio mode stops audio and USB mode disconnects USB. It
     * then closes and drops the controller. Other modes are only closed.
     */
    public static void closeAudioChannel() {
        if (posController != null) {
            if (posController.getCurrentMode() == ConnectionType.AUDIO) {
                posController.stopAudio();
            } else if (posController.getCurrentMode() == ConnectionType.USB) {
                posController.disconnectUsb();
            }
            posController.closeAudio();
            posController = null;
        }

    }

    // Compares byte by byte over the length of the first array; a missing first array counts as lower
    public static int compareBytes(byte[] first, byte[] second) {
        // A missing first array compares as lower, so an unknown firmware version counts as older
        // than any threshold.
        if (first == null) {
            return -1;
        }
        // The loop runs over first.length only, so second must be at least that long. Masking with
        // 0xff compares the bytes as unsigned. Example: 07 09 62 against 07 09 63 differs at index
        // 2 and returns -1, and 0x80 ranks above 0x7F.
        for (int i = 0; i < first.length; i++) {
            int left = first[i] & 0xff;
            int right = second[i] & 0xff;
            if (left > right) {
                return 1;
            }
            if (left < right) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Posts the result with code 17, the same code onBatteryLow uses.
     */
    public static void notifyResult(ReaderResult result) {
        handler.post(new androidx.activity.ActionRunnable(17, result, 0));
    }

    public static void notifyCardResult(CardReadStatus result) {
        notifyCardResultWithData(result, null);
    }

    public static void notifyCardResultWithData(CardReadStatus result, Hashtable data) {
        handler.post(new EventTask(result, data, 18));
    }

    /**
     * ENTER_AMOUNT and ENTER_PIN are dropped here. Every other request is posted with code 16.
     */
    public static void notifyInputRequest(InputRequest request) {
        if (request != InputRequest.ENTER_AMOUNT && request != InputRequest.ENTER_PIN) {
            handler.post(new androidx.activity.ActionRunnable(16, request, 0));
        }
    }

    /**
     * Reports an error to the UI and, for some codes, to OtaController as well. For COMM_ERROR it
     * first aborts the link and wakes any fetchResponse wait, which then returns false because no
     * response arrived.
     */
    public static void reportError(ErrorCode error, String message) {
        ErrorCode commError = ErrorCode.COMM_ERROR;
        if (error == commError) {
            link.abort();
            synchronized (lock) {
                lock.notify();
            }
        }
        if (error == commError || error == ErrorCode.CRC_ERROR || error == ErrorCode.DEVICE_BUSY
                || error == ErrorCode.INPUT_INVALID || error == ErrorCode.UNKNOWN) {
            // Any Throwable from the OTA report, including from getInstance, is swallowed, so the
            // error still reaches the handler below.
            try {
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("", true);
            } catch (Throwable e) {
            }
        }
        if (error == ErrorCode.CMD_NOT_AVAILABLE) {
            try {
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("Device cannot support OTA", true);
            } catch (Throwable e) {
            }
        }
        if (error == ErrorCode.TIMEOUT) {
            try {
                OtaController.getInstance(null, null).getClass();
                OtaController.reportCommError("Device timeout", true);
            } catch (Throwable e) {
            }
        }
        // Every error code reaches the UI as message 23, whatever happened in the OTA reports
        // above.
        handler.post(new EventTask(error, message, 23));
    }

    /**
     * Posts the state with code 15.
     */
    public static void notifyDeviceState(DeviceState state) {
        handler.post(new androidx.activity.ActionRunnable(15, state, 0));
    }

    /**
     * Clears the frame counter and the cancelled and volumeChanged flags before each send. It
     * returns link.send's result, and false makes fetchResponse report DEVICE_BUSY.
     */
    public static boolean sendCommand(FramedMessage packet) {
        // transport and link must both be set before any command is sent.
        transport.frameCount = 0;
        cancelled = false;
        volumeChanged = false;
        return link.send(packet);
    }

    // Amount, other amount, currency code and transaction type code as BCD bytes
    public static byte[] buildAmountData() {
        String amount = CardReader.amount;
        String otherAmount = CardReader.otherAmount;
        String currencyCode = CardReader.currencyCode;
        TransactionCategory transactionType = CardReader.transactionType;
        Hashtable exponents = CurrencyTable.exponents;
        int exponent;
        // Currencies missing from CurrencyTable.exponents default to 2 decimal places.
        if (exponents.containsKey(currencyCode)) {
            exponent = (Integer) exponents.get(currencyCode);
        } else {
            exponent = 2;
        }
        int dot = amount.indexOf(".");
        String otherFraction = "";
        String fraction;
        if (dot != -1) {
            String whole = amount.substring(0, dot);
            fraction = amount.substring(dot + 1);
            amount = whole;
        } else {
            fraction = "";
        }
        // Whole and fraction digits together fill 12 digits. Example: with exponent 3 the whole
        // part is padded on the left to 9 digits and the fraction on the right to 3.
        int digits = 12 - exponent;
        while (amount.length() < digits) {
            amount = "0".concat(amount);
        }
        while (fraction.length() < exponent) {
            fraction = fraction.concat("0");
        }
        // Each pair of decimal digits becomes one byte, so 12 digits yield 6 bytes.
        byte[] amountBytes = HexCodec.hexToBytes(amount.concat(fraction));
        int otherDot = otherAmount.indexOf(".");
        if (otherDot != -1) {
            String whole = otherAmount.substring(0, otherDot);
            otherFraction = otherAmount.substring(otherDot + 1);
            otherAmount = whole;
        }
        while (otherAmount.length() < digits) {
            otherAmount = "0".concat(otherAmount);
        }
        while (otherFraction.length() < exponent) {
            otherFraction = otherFraction.concat("0");
        }
        byte[] otherAmountBytes = HexCodec.hexToBytes(otherAmount.concat(otherFraction));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] currencyBytes = HexCodec.hexToBytes(currencyCode);
        // Type bytes: GOODS 4, SERVICES 8, CASHBACK 2, INQUIRY 6, TRANSFER 16, PAYMENT 18, REFUND
        // 20. A null or any other type writes nothing, and the result is then empty.
        if (transactionType == TransactionCategory.GOODS) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(otherAmountBytes, 0, otherAmountBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(4);
        } else if (transactionType == TransactionCategory.SERVICES) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(otherAmountBytes, 0, otherAmountBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(8);
        } else if (transactionType == TransactionCategory.CASHBACK) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(otherAmountBytes, 0, otherAmountBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(2);
        } else if (transactionType == TransactionCategory.INQUIRY) {
            // An inquiry sends 12 zero bytes in place of both amounts and ignores the entered
            // values.
            stream.write(new byte[6], 0, 6);
            stream.write(new byte[6], 0, 6);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(6);
        } else if (transactionType == TransactionCategory.TRANSFER) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(otherAmountBytes, 0, otherAmountBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(16);
        } else if (transactionType == TransactionCategory.PAYMENT) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(otherAmountBytes, 0, otherAmountBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(18);
        } else if (transactionType == TransactionCategory.REFUND) {
            stream.write(amountBytes, 0, amountBytes.length);
            stream.write(otherAmountBytes, 0, otherAmountBytes.length);
            stream.write(currencyBytes, 0, currencyBytes.length);
            stream.write(20);
        }
        return stream.toByteArray();
    }

    /**
     * Sets the music stream to its maximum minus boostLevel. Example: a maximum of 15 with
     * boostLevel 2 sets 13. If reading the volume back gives a different value, a VolumeTask with
     * code 3 is posted. Muted configurations instead post VolumeTask code 1 after 300 ms and
     * return.
     */
    public static void adjustVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String model = Build.MODEL;
        // For this one model the stream is first set to 0, before the mute check.
        if (model.equalsIgnoreCase("MI 1SC")) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        if (AudioConfig.muted) {
            handler.postDelayed(new VolumeTask(audioManager, 1), 300L);
            return;
        }
        // For this model the target is 0 instead of the maximum, and a VolumeTask with code 2 is
        // posted if the volume does not stay at 0.
        if (model.equalsIgnoreCase("vivo S11t")) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                handler.post(new VolumeTask(audioManager, 2));
                return;
            }
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.boostLevel, 0);
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.boostLevel) {
                handler.post(new VolumeTask(audioManager, 3));
            }
        }
    }

    /**
     * Sends code paired with the fixed byte -14. sendByte uses -15.
     */
    public static void sendControlByte(byte code) {
        link.send(new CommandMessage(code, (byte) -14));
    }

    /**
     * The configuration is applied before the notify, so a woken fetchResponse sees settings
     * derived from this response. Passing false allows a saved override to win.
     */
    public static void setResponse(byte[] data) {
        response = data;
        configureForDevice(false);
        synchronized (lock) {
            lock.notify();
        }
    }

    // Requests the device information if not known yet and waits for it
    public static boolean fetchResponse() {
        // A cached response short-circuits to true without sending anything.
        if (response == null) {
            // The first byte carries the volume command chosen in configureForDevice. The second
            // stays 0 and the third is -6.
            byte[] params = new byte[3];
            params[0] = AudioConfig.volumeStep;
            params[2] = -6;
            // The lock is held from the send until the wait, so a notify cannot come before it.
            synchronized (lock) {
                if (!sendCommand(new FramedMessage((byte) 80, params))) {
                    reportError(ErrorCode.DEVICE_BUSY, "");
                    return false;
                }
                try {
                    // The null check skips the wait if the answer already arrived. The wait has no
                    // timeout and ends only through setResponse, reportError(COMM_ERROR) or an
                    // interrupt. An interrupt is ignored, and the null test below decides the
                    // result.
                    if (response == null) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
        return response != null;
    }

    /**
     * Refused with COMM_LINK_UNINITIALIZED while the mode is NONE. In local mode an unplugged
     * device posts the unplugged event instead. Otherwise DeviceCommandTask code 2 runs on a new
     * thread.
     */
    public final void startSession() {
        if (this.state == InterfaceType.NONE) {
            reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!connected) {
            ensureDevice();
            if (!device.plugged) {
                sendUnpluggedEvent();
                return;
            }
            Object configLock = AudioConfig.lock;
        }

        new Thread(new DeviceCommandTask(this, 2)).start();
    }

    /**
     * Only valid in AUDIO mode. With an external controller it stops controller audio and returns
     * to NONE. Locally it restarts the link, stops recording and keeps AUDIO when retainAudio is
     * set.
     */
    public final void stopSession() {
        if (this.state == InterfaceType.AUDIO) {
            if (!retainAudio) {
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("", true);
                } catch (Throwable e) {
                }
            }

            if (connected) {
                posController.stopAudio();
                this.state = InterfaceType.NONE;
                return;
            }
            // Throws IllegalStateException and sets NONE if the plug receiver has been deleted.
            ensureDevice();
            link.restart();
            transport.stopRecording();
            Object configLock = AudioConfig.lock;
            if (!retainAudio) {
                this.state = InterfaceType.NONE;
            }
        } else {
            reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    /**
     * Only valid from NONE. state is set to AUDIO before starting, so the failure path can put it
     * back to NONE.
     */
    public final void startAudio() {
        if (state == InterfaceType.NONE) {
            state = InterfaceType.AUDIO;

            if (connected) {
                posController.startAudio();
            } else {
                ensureDevice();

                // The link monitor is stopped before recording starts. If the recorder throws, the
                // link is restarted and FAIL_TO_START_AUDIO is reported.
                link.stopMonitor();

                try {
                    transport.startRecording();
                } catch (Exception e) {
                    link.restart();
                    state = InterfaceType.NONE;
                    reportError(ErrorCode.FAIL_TO_START_AUDIO, "");
                    return;
                }
            }
        } else {
            reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    /**
     * Stores d under the current tag id and advances tagIndex, then sends the next tag while keys
     * remain. Example with two keys: the first response moves the index to 1 and sends again. The
     * second moves it to 2 and ends the round. A response not ending in "9000" posts the results
     * with code 3, and one that does moves on to processNextTag.
     */
    public final void handleTagResponse(String d) {
        results.put(tagIds[tagIndex], d);
        tagIndex++;
        if (tagIndex < tagKeys.length) {
            sendNextTag();
        }

        if (tagIndex >= tagKeys.length) {
            results.put(tagIds[tagIndex - 1], d);

            if (!d.endsWith("9000")) {
                handler.post(new CommandTask(results, 3));
            } else {
                processNextTag();
            }
        }
    }

    /**
     * Clears posController and posts a CallbackDispatcher, then polls every 10 ms until
     * posController is set again and the event handler reports closed. It must not run on the
     * handler's thread, because the posted dispatcher could then never run and the loop would not
     * end. A further 500 ms pause follows.
     */
    public final void executeAndWait(Hashtable pendingTags) {
        CardReader.posController = null;
        final ReaderEventHandler readerEventHandler = new ReaderEventHandler();
        readerEventHandler.closed = false;
        readerEventHandler.controller = this;
        handler.post(new CallbackDispatcher(this, readerEventHandler, pendingTags, 3));

        while (CardReader.posController == null || !readerEventHandler.closed) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used before touching the local link. The mode is reset to NONE before throwing.
     */
    public final void ensureDevice() {
        if (device == null) {
            this.state = InterfaceType.NONE;
            throw new IllegalStateException("EmvSwipeController has been deleted already");
        }
    }

    /**
     * Performs the same plug check as startSession, then runs DeviceCommandTask code 0 on a new
     * thread.
     */
    public final void sendNextTag() {
        if (!connected) {
            ensureDevice();
            if (!device.plugged) {
                sendUnpluggedEvent();
                return;
            }
            Object configLock = AudioConfig.lock;
        }

        new Thread(new DeviceCommandTask(this, 0)).start();
    }

    /**
     * Continues while tagPosition is within tagNames by running DeviceCommandTask code 1. With no
     * list or an exhausted list, it posts the collected results with code 3.
     */
    public final void processNextTag() {
        if (pendingTags != null && tagNames != null && tagPosition < tagNames.length) {
            if (!connected) {
                ensureDevice();
                if (!device.plugged) {
                    sendUnpluggedEvent();
                    return;
                }
                Object configLock = AudioConfig.lock;
            }
            new Thread(new DeviceCommandTask(this, 1)).start();
        } else {
            handler.post(new CommandTask(results, 3));
        }
    }

    // Sends the current 240-byte block of the payload
    public final void sendBlock() {
        int start = blockIndex * 240;
        if (start + 240 > payload.length) {
            start = payload.length - start;
        } else {
            start = 240;
        }

        if (start <= 0) {
            return;
        }

        byte[] newArray = new byte[start];
        System.arraycopy(payload, blockIndex * 240, newArray, 0, newArray.length);

        // The copied block is handed with its length to a BackgroundTask on a new thread.
        new Thread(new BackgroundTask(this, newArray, newArray.length)).start();
    }

    /**
     * In tag mode it stores d under the last requested id, so tagIndex must be at least 1, then
     * continues or finishes on the "9000" check. Outside tag mode d is posted as text with code 6.
     */
    public final void handleFinalResponse(String d) {
        if (tagNames != null) {
            results.put(tagIds[tagIndex - 1], d);

            if (!d.endsWith("9000")) {
                handler.post(new CommandTask(results, 3));
            } else {
                processNextTag();
            }
            return;
        }
        ReaderCommands.CommandQueue.postText(6, d, handler);
    }

    /**
     * Checks that a command may be sent: with an external controller always, otherwise only when
     * the headset device is plugged. An unplugged device posts the unplugged event.
     */
    public static boolean waitForResponse() {
        if (!connected) {
            // Unlike ensureDevice, this static check has no instance state to reset and only
            // throws.
            if (device == null) {
                throw new IllegalStateException("EmvSwipeController has been deleted already");
            }
            if (!device.plugged) {
                sendUnpluggedEvent();
                return false;
            }
            Object configLock = AudioConfig.lock;
        }
        return true;
    }

    /**
     * Both of these delegate to the same plug check in waitForResponse.
     */
    public static boolean startDetect() {
        return waitForResponse();
    }

    public static boolean isReady() {
        return waitForResponse();
    }

    /**
     * Sends the stored amount to the device on the caller's thread (the same command as
     * DeviceCommandTask code 4).
     */
    public static void startReading() {
        // Runs with no owning instance, and the caller's thread blocks until the task returns.
        new DeviceCommandTask(null, 4).run();
    }

    /**
     * The external controller is closed and dropped; the local link is stopped.
     */
    public static void closeChannel() {
        // A failure while closing is ignored and the reference is dropped anyway. Afterwards the
        // posController transport is closed and the local link stopped.
        if (audioChannel != null) {
            try {
                audioChannel.close();
            } catch (Exception e) {
            }
            audioChannel = null;
        }
        closeAudioChannel();
        if (link != null) {
            link.stop();
        }
    }

    /**
     * Same bytes as buildAmountData, built from the current static amount fields.
     */
    public static byte[] buildPacket() {
        return buildAmountData();
    }

    /**
     * A null port is stored as an empty string, then posted with code 9, the same code as logInfo.
     */
    public static void updateDevicePort(String port) {
        devicePort = port == null ? "" : port;
        ReaderCommands.CommandQueue.postText(9, devicePort, handler);
    }

    /**
     * Posts message as text with code 1.
     */
    public static void display(String message) {
        ReaderCommands.CommandQueue.postText(1, message, handler);
    }

    /**
     * Posts with code 16, the same code notifyInputRequest uses.
     */
    public static void postPrompt(UiMessage message) {
        handler.post(new androidx.activity.ActionRunnable(16, message, 0));
    }

    public static void onUiMessage(UiMessage message) {
        postPrompt(message);
    }

    /**
     * Posts the level with code 17, shared with notifyResult.
     */
    public static void onBatteryLow(BatteryLevel level) {
        handler.post(new androidx.activity.ActionRunnable(17, level, 0));
    }

    /**
     * Posts event code 1.
     */
    public static void sendStatusEvent() {
        ReaderCommands.CommandQueue.postEvent(1, handler);
    }

    /**
     * Answers a device frame with a short control message of the same type.
     */
    public static void sendByte(byte type) {
        // Differs from sendControlByte only in the fixed second byte, -15.
        link.send(new CommandMessage(type, (byte) -15));
    }

    public static void postMessage(CardReadStatus status) {
        postMessageWithTags(status, null);
    }

    /**
     * session is read when the runnable runs on the handler thread, so it must be set by then.
     * tags may be null.
     */
    public static void postMessageWithTags(final CardReadStatus status, final Hashtable tags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.onCardData(status, tags);
            }
        });
    }

    /**
     * Delivers the parse result to session on the handler thread, with the same timing rule as
     * postMessageWithTags.
     */
    public static void postCallback(final TlvParseResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.onTlvResult(result);
            }
        });
    }

    /**
     * Asks the device for its information (see fetchResponse) off the caller's thread.
     */
    public final void start() {
        // fetchResponse can block in lock.wait, so it runs on its own thread. Its boolean is
        // discarded, and failures reach the UI only through reportError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchResponse();
            }
        }).start();
    }
}
