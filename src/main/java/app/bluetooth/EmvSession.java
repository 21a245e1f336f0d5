/*
 * Chooses per-device audio settings at class load by matching Build.MODEL and Build.MANUFACTURER
 * against fixed model lists, and keeps them, with the session handles, in process-wide static
 * fields. The static block runs each lookup in turn and then derives profileCode from deviceClass
 * and isLegacy. applyConfig later overwrites the same fields, recomputes the code, installs a
 * fresh SwiperDecoder and restarts recording. verifyCommunication sends a command through the
 * reader and blocks on the shared lock until onResponse or signalReady records an arrival.
 * verifyChecksums feeds audio samples to a decoder and accepts them only when every decoded track
 * passes its LRC check.
 */
package app.bluetooth;

import android.os.Build;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import text.StringUtil;

/**
 * Every member is static and the class is abstract, so callers reach it through the class name.
 * All the state below is shared by the whole process and by every thread that uses it, and no
 * field is guarded except the flags written under lock.
 */
public abstract class EmvSession {

    public static DeviceController2 session;
    /**
     * verifyCommunication calls getClass on this handle and synchronizes on its lock field around
     * each send. It must therefore be assigned before that method runs; a null here surfaces there
     * as a NullPointerException.
     */
    public static BluetoothSession engine;
    public static AudioPlayer listener;
    /**
     * startStream replaces its listener with a new decoder, and resetTransport stops and restarts
     * its recording. verifyCommunication calls getClass on it before and after each wait, which
     * throws NullPointerException if it is null, so it must be set before any of these run.
     */
    public static AudioRecorder transport;

    /**
     * onResponse writes this before it records the arrival, and each attempt in
     * verifyCommunication clears it first. That method returns false if it is still false once the
     * wait ends. A timeout reported through signalReady never sets it, so it stays false in that
     * case.
     */
    public static boolean responded;
    /** Set when a response or a timeout ends the wait in verifyCommunication. */
    private static boolean received;
    public static boolean muted;

    /**
     * Fixed once in the static block by comparing Build.MANUFACTURER with a single name, ignoring
     * case. Being final, it cannot change after class initialization.
     */
    public static final boolean isSony;
    public static final boolean isSpecialManufacturer;    // "MOTOROLA", "COOLPAD", "ZTE"

    /**
     * Single monitor shared by signalReady, notifyState, onResponse and the wait in
     * verifyCommunication. Each notifier calls notifyAll while holding it, and the waiter tests
     * received while holding it, so an arrival recorded before the wait starts is not lost.
     */
    public static final Object lock;

    /**
     * Two-entry table holding both boolean values, false first. final fixes the array reference,
     * not its elements.
     */
    public static final boolean[] booleanOptions;
    /**
     * Holds the same two values getChannelCode returns, 6 and 1, in that order; gain is filled
     * from that method.
     */
    public static final int[] audioSources;
    /**
     * Holds three of the results of getHeadroomLevel, which fills latency: 16, 25 and 50. That
     * method's 75 and 100 results do not appear here.
     */
    public static final int[] latencyOptions;
    /**
     * The entries 25 and 50 are also results of getVolumeStep, which fills bufferFrames. The entry
     * 1 is not one of its results, and its 75 and 100 are not listed here.
     */
    public static final int[] stepOptions;
    /**
     * Holds the two values getNoiseMode can return, 0 and 1; channelCount is filled from that
     * method.
     */
    public static final int[] binaryOptions;

    public static boolean initialized;
    /**
     * notifyState sets this and then wakes every thread waiting on lock. A waiter in
     * verifyCommunication wakes, finds received unchanged and goes back to waiting, so this flag
     * alone never ends that wait.
     */
    public static boolean active;
    /** A running audio check was cancelled by the app. */
    public static boolean cancelRequested;
    /** The audio check reports each step. */
    public static boolean verbose;
    /** Whether the last audio check found the reader. */
    public static boolean ready;
    /**
     * Starts as the empty string, not null, so callers can use string methods on it without a null
     * check.
     */
    public static String label;
    public static boolean testMode;

    /**
     * Bytes 1..254 in ascending order.
     */
    public static final byte[] sequence;

    /*
    Pre-selected audio settings
     */
    public static boolean useFastPath;
    /**
     * Filled at class load by getSampleRate, so it starts at 3000 or 11025; applyConfig can
     * replace it with any value.
     */
    public static double sampleRate;
    /**
     * Filled at class load by getNoiseMode, so it starts at 0 or 1.
     */
    public static int channelCount;
    /**
     * Filled at class load by getAgcMode, so it starts at one of 0, 1, 2, 3, 4, 5, 6 or 8.
     */
    public static int bitDepth;
    /**
     * Filled by isSpecialSpeakerModel, which looks only at the model string and ignores the
     * manufacturer.
     */
    public static boolean isHighEnd;
    /**
     * Filled at class load by getHeadroomLevel: 16, 25, 50, 75 or 100.
     */
    public static int latency;
    /**
     * Filled at class load by getVolumeStep: 25, 50, 75 or 100.
     */
    public static int bufferFrames;
    /**
     * Filled at class load by getTierLevel: 2000, 4000 or 7350. With isLegacy it selects
     * profileCode, and startStream passes it to every new SwiperDecoder.
     */
    public static int deviceClass;
    /**
     * Filled by isSpecialModel; when true, the profile code gets bit 0 set.
     */
    public static boolean isLegacy;
    /**
     * Filled by pickMode with DiffNew4K or NORMAL, and passed to every SwiperDecoder that
     * startStream builds.
     */
    public static SwiperType mode;
    /**
     * Filled at class load by getBufferCode: 34, 46, 32 or 0. startStream also passes it to each
     * new SwiperDecoder.
     */
    public static int volume;
    /**
     * Filled at class load by getChannelCode: 6 or 1.
     */
    public static int gain;
    /**
     * Always derived, never chosen directly. The static block and updateProfileCode both compute
     * it from deviceClass and isLegacy, so it holds one of six values, and it goes stale if those
     * two fields change without updateProfileCode.
     */
    public static byte profileCode;

    static {
        // Read into a local so the manufacturer comparisons below use one value. The model-based
        // settings further down read the same property again into their own local.
        String deviceManufacturer = Build.MANUFACTURER;
        isSony = deviceManufacturer.equalsIgnoreCase("SONY");

        // Each comparison ignores case, so any capitalisation of the three names sets the flag.
        // The local lets the final field be assigned exactly once.
        boolean isSpecial = (deviceManufacturer.equalsIgnoreCase("MOTOROLA")
                    || deviceManufacturer.equalsIgnoreCase("COOLPAD")
                    || deviceManufacturer.equalsIgnoreCase("ZTE")
                );
        isSpecialManufacturer = isSpecial;

        // Created during class initialization, which the JVM completes before any other thread can
        // run the static methods that synchronize on it.
        lock = new Object();

        // The option tables are built before the per-device lookups run; none of the lookups reads
        // them.
        booleanOptions = new boolean[] {false, true};
        audioSources = new int[] {6, 1};
        latencyOptions = new int[] {16, 25, 50};
        stepOptions = new int[] {1, 25, 50};
        binaryOptions = new int[] {0, 1};

        // Runtime flags start cleared. notifyState is what later changes active.
        initialized = false;
        active = false;
        label = "";
        testMode = false;

        // Filled with i + 1 for i from 0 to 253, so the array holds neither 0 nor 255. Values
        // above 127 read back negative as Java bytes; for example, the entry 200 is stored as -56.
        sequence = new byte[254];
        for (int i = 0; i < sequence.length; i++)
            sequence[i] = (byte) (i + 1);

        // Every lookup below receives these two values. getVolumeStep and getAgcMode also read
        // Build.MANUFACTURER directly, so part of their result follows the running device whatever
        // is passed in.
        String deviceModel = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        // Always false at load; applyConfig is the path that can set it.
        useFastPath = false;
        // Each setting comes from one lookup, and a model absent from every list gets that
        // lookup's default. For example, an unlisted model gets 11025 from getSampleRate.
        sampleRate = getSampleRate(deviceModel, manufacturer);
        channelCount = getNoiseMode(deviceModel, manufacturer);
        bitDepth = getAgcMode(deviceModel, manufacturer);

        // This check and pickMode look at the model string alone and ignore the manufacturer.
        isHighEnd = isSpecialSpeakerModel(deviceModel);
        latency = getHeadroomLevel(deviceModel, manufacturer);

        bufferFrames = getVolumeStep(deviceModel, manufacturer);

        // deviceClass and isLegacy must both be set before the profile code block at the end of
        // this initializer, which reads them.
        deviceClass = getTierLevel(deviceModel, manufacturer);
        isLegacy = isSpecialModel(deviceModel);

        // mode and volume, together with deviceClass, are the three settings startStream later
        // passes to the decoder.
        mode = pickMode(deviceModel);
        volume = getBufferCode(deviceModel, manufacturer);
        gain = getChannelCode(deviceModel, manufacturer);

        // update profile code
        if(isLegacy){
            // Legacy branch. Each value here is the non-legacy value with bit 0 set: 0x03 against
            // 0x02, 0x01 against 0x00, 0x11 against 0x10. Example: a listed legacy model whose
            // tier is 4000 gets 0x01.
            if(deviceClass == 2000)
                profileCode = 0x03;
            else if (deviceClass == 4000)
                profileCode = 0x01;
            else
                profileCode = 0x11;
        }else{
            // Any tier other than 2000 or 4000, including the 7350 default, falls to the last
            // else. It gets 0x10 here, or 0x11 in the legacy branch.
            if(deviceClass == 2000)
                profileCode = 0x02;
            else if (deviceClass == 4000)
                profileCode = 0x00;
            else
                profileCode = 0x10;
        }
    }

    /**
     * Whole-string matches against a fixed list, ignoring case. A model that only contains a
     * listed name, or carries extra spaces, does not match. The result becomes isLegacy, and
     * through it bit 0 of profileCode.
     */
    public static boolean isSpecialModel(String deviceModel){
        return deviceModel.equalsIgnoreCase("Coolpad 8076D")
                || deviceModel.equalsIgnoreCase("DROID Pro")
                || deviceModel.equalsIgnoreCase("DROID RAZR HD")
                || deviceModel.equalsIgnoreCase("DROID X2")
                || deviceModel.equalsIgnoreCase("droid2")
                || deviceModel.equalsIgnoreCase("DROIDX")
                || deviceModel.equalsIgnoreCase("GT-I9050")
                || deviceModel.equalsIgnoreCase("GT-I9200")
                || deviceModel.equalsIgnoreCase("HTC T329t")
                || deviceModel.equalsIgnoreCase("HTC T528w")
                || deviceModel.equalsIgnoreCase("LG-F200L")
                || deviceModel.equalsIgnoreCase("LG-P920")
                || deviceModel.equalsIgnoreCase("MB525")
                || deviceModel.equalsIgnoreCase("MB612")
                || deviceModel.equalsIgnoreCase("MB855")
                || deviceModel.equalsIgnoreCase("mb860")
                || deviceModel.equalsIgnoreCase("ME525+")
                || deviceModel.equalsIgnoreCase("ME600")
                || deviceModel.equalsIgnoreCase("ME722")
                || deviceModel.equalsIgnoreCase("MI 2SC")
                || deviceModel.equalsIgnoreCase("milestone")
                || deviceModel.equalsIgnoreCase("Motorola Electrify")
                || deviceModel.equalsIgnoreCase("MT620")
                || deviceModel.equalsIgnoreCase("MT680")
                || deviceModel.equalsIgnoreCase("MT870")
                || deviceModel.equalsIgnoreCase("Q10")
                || deviceModel.equalsIgnoreCase("SGH-T769")
                || deviceModel.equalsIgnoreCase("ST25i")
                || deviceModel.equalsIgnoreCase("X909T")
                || deviceModel.equalsIgnoreCase("XT1058")
                || deviceModel.equalsIgnoreCase("XT1092")
                || deviceModel.equalsIgnoreCase("XT702")
                || deviceModel.equalsIgnoreCase("XT800")
                || deviceModel.equalsIgnoreCase("XT882")
                || deviceModel.equalsIgnoreCase("ZTE Grand S")
                || deviceModel.equalsIgnoreCase("ZTE U880F1")
                || deviceModel.equalsIgnoreCase("ZTE V988")
                || deviceModel.equalsIgnoreCase("A51")
                || deviceModel.equalsIgnoreCase("Lenovo Z90-7")
                || deviceModel.equalsIgnoreCase("A31c")
                || deviceModel.equalsIgnoreCase("LG-H950")
                || deviceModel.equalsIgnoreCase("ZUK Z2131")

        ;
    }

    /**
     * This method determines the device class number (2000, 4000 or 7350).
     * @param deviceModel dev model
     * @param manufacturer dev manufacturer
     * @return int: dev class
     */
    public static int getTierLevel(String deviceModel, String manufacturer){
        // Three tiers are tested in order: the first list yields 2000, the second 4000, and
        // anything else 7350. A model present in both lists would get 2000 because that branch is
        // tested first. Example: a model matched by no list and no predicate gets 7350, which the
        // static block turns into profileCode 0x10, or 0x11 if the model is also legacy.
        int deviceClass;

        // Most tests are whole-model matches that ignore case. Two paired clauses accept one model
        // only when the manufacturer is one of two spellings. The three predicate calls at the end
        // combine a manufacturer check with substring tests, and those substring tests are
        // case-sensitive.
        if(             deviceModel.equalsIgnoreCase("2014811")
                ||      deviceModel.equalsIgnoreCase("2014812")
                ||      deviceModel.equalsIgnoreCase("2014813")
                ||      deviceModel.equalsIgnoreCase("2014817")
                ||      deviceModel.equalsIgnoreCase("3005")
                ||      deviceModel.equalsIgnoreCase("35G")
                ||      deviceModel.equalsIgnoreCase("C8817D")
                ||      deviceModel.equalsIgnoreCase("Che1-CL10")
                ||      deviceModel.equalsIgnoreCase("Che1-CL20")
                ||      deviceModel.equalsIgnoreCase("Coolpad 5892")
                ||      deviceModel.equalsIgnoreCase("Coolpad 5952")
                ||      deviceModel.equalsIgnoreCase("Coolpad 7620L")
                ||      deviceModel.equalsIgnoreCase("Coolpad 8017")
                ||      deviceModel.equalsIgnoreCase("E5670")
                ||      deviceModel.equalsIgnoreCase("G17")
                ||      deviceModel.equalsIgnoreCase("G620-L75")
                ||      deviceModel.equalsIgnoreCase("G621-TL00M")
                ||      deviceModel.equalsIgnoreCase("G630-U20")
                ||      deviceModel.equalsIgnoreCase("GHONG W100")
                ||      deviceModel.equalsIgnoreCase("GT-I8268")
                ||      deviceModel.equalsIgnoreCase("GT-I9050")
                ||      deviceModel.equalsIgnoreCase("GT-I9168I")
                ||      deviceModel.equalsIgnoreCase("GT-I9200")
                ||      deviceModel.equalsIgnoreCase("GT-I9208")
                ||      deviceModel.equalsIgnoreCase("GT-S6102")
                ||      deviceModel.equalsIgnoreCase("H30-C00")
                ||      deviceModel.equalsIgnoreCase("HM 1SC")
                ||      deviceModel.equalsIgnoreCase("HM 1SW")
                ||      deviceModel.equalsIgnoreCase("HTC 5088")
                ||      deviceModel.equalsIgnoreCase("HTC 7088")
                ||      deviceModel.equalsIgnoreCase("HTC D820u")
                ||      deviceModel.equalsIgnoreCase("HUAWEI B199")
                ||      deviceModel.equalsIgnoreCase("HUAWEI C8816")
                ||      deviceModel.equalsIgnoreCase("HUAWEI C8816D")
                ||      deviceModel.equalsIgnoreCase("HUAWEI C8817E")
                ||      deviceModel.equalsIgnoreCase("HUAWEI G630-T00")
                ||      deviceModel.equalsIgnoreCase("HUAWEI G716-L070")
                ||      deviceModel.equalsIgnoreCase("HUAWEI G718")
                ||      deviceModel.equalsIgnoreCase("HUAWEI SC-CL00")
                ||      deviceModel.equalsIgnoreCase("HUAWEI T8300")
                ||      deviceModel.equalsIgnoreCase("HUAWEI T8950")
                ||      deviceModel.equalsIgnoreCase("HUAWEI Y560-L01")
                ||      deviceModel.equalsIgnoreCase("IM-A850K")
                ||      deviceModel.equalsIgnoreCase("IM-A910K")
                ||      deviceModel.equalsIgnoreCase("K-Touch Tou ch 1")
                ||      deviceModel.equalsIgnoreCase("K-Touch Tou ch 2")
                ||      deviceModel.equalsIgnoreCase("K-Touch Tou ch3")
                ||      deviceModel.equalsIgnoreCase("Lenovo A366t")
                ||      deviceModel.equalsIgnoreCase("Lenovo A500")
                ||      deviceModel.equalsIgnoreCase("Lenovo A520")
                ||      deviceModel.equalsIgnoreCase("Lenovo A560")
                ||      deviceModel.equalsIgnoreCase("Lenovo A65")
                ||      deviceModel.equalsIgnoreCase("Lenovo K30-T")
                ||      deviceModel.equalsIgnoreCase("Lenovo K920")
                ||      deviceModel.equalsIgnoreCase("Lenovo P70")
                ||      deviceModel.equalsIgnoreCase("Lenovo S860e")
                ||      deviceModel.equalsIgnoreCase("Lenovo S930")
                ||      deviceModel.equalsIgnoreCase("Lenovo Z2")
                ||      deviceModel.equalsIgnoreCase("LG-F160K")
                ||      deviceModel.equalsIgnoreCase("LG-F200L")
                ||      deviceModel.equalsIgnoreCase("LG-F240L")
                ||      deviceModel.equalsIgnoreCase("LG-LS840")
                ||      deviceModel.equalsIgnoreCase("LG-MS840")
                ||      deviceModel.equalsIgnoreCase("LG-P990")
                ||      deviceModel.equalsIgnoreCase("LG-P999")
                ||      deviceModel.equalsIgnoreCase("LNV-Lenovo A380e")
                ||      deviceModel.equalsIgnoreCase("LNV-Lenovo A505e")
                ||      deviceModel.equalsIgnoreCase("MT620")
                ||      deviceModel.equalsIgnoreCase("N5207")
                ||      deviceModel.equalsIgnoreCase("NX505J")
                ||      deviceModel.equalsIgnoreCase("R819T")
                ||      deviceModel.equalsIgnoreCase("S36h")
                ||      deviceModel.equalsIgnoreCase("S39h")
                ||      deviceModel.equalsIgnoreCase("SCH-P709")
                ||      deviceModel.equalsIgnoreCase("SCH-P729")
                ||      deviceModel.equalsIgnoreCase("SCH-R680")
                ||      deviceModel.equalsIgnoreCase("SGH-T769")
                ||      deviceModel.equalsIgnoreCase("SM-A700FD")
                ||      deviceModel.equalsIgnoreCase("TC55")
                ||      deviceModel.equalsIgnoreCase("TCL P308L")
                ||      deviceModel.equalsIgnoreCase("vivo S3")
                ||      deviceModel.equalsIgnoreCase("vivo V2")
                ||      deviceModel.equalsIgnoreCase("vivo X510t")
                ||      deviceModel.equalsIgnoreCase("vivo X5V")
                ||      deviceModel.equalsIgnoreCase("vivo Y1")
                ||      deviceModel.equalsIgnoreCase("vivo Y27")
                ||      deviceModel.equalsIgnoreCase("vivo Y29L")
                ||      deviceModel.equalsIgnoreCase("VS840 4G")
                ||      deviceModel.equalsIgnoreCase("VS920 4G")
                ||      deviceModel.equalsIgnoreCase("VS930 4G")
                ||      deviceModel.equalsIgnoreCase("X909T")
                ||      deviceModel.equalsIgnoreCase("XT390")
                ||      deviceModel.equalsIgnoreCase("XT702")
                ||      deviceModel.equalsIgnoreCase("XM50t")
                ||      deviceModel.equalsIgnoreCase("YUSUN--W 800")
                ||      deviceModel.equalsIgnoreCase("ZTE Grand S")
                ||      deviceModel.equalsIgnoreCase("ZTE Q505T")
                ||      deviceModel.equalsIgnoreCase("ZTE Q802T")
                ||      deviceModel.equalsIgnoreCase("ZTE U817")
                ||      deviceModel.equalsIgnoreCase("ZTE V988")
                ||      deviceModel.equalsIgnoreCase("ZTE-T U830")
                ||      deviceModel.equalsIgnoreCase("ZTE-T U880")
                ||      deviceModel.equalsIgnoreCase("NX508J")
                ||      deviceModel.equalsIgnoreCase("SM-E7000")
                ||      deviceModel.equalsIgnoreCase("SM-G3556D")
                ||  deviceModel.equalsIgnoreCase("V.35")
                ||  deviceModel.equalsIgnoreCase("MX5")
                || deviceModel.equalsIgnoreCase("X600")
                || deviceModel.equalsIgnoreCase("Lenovo X2Pt5")
                || deviceModel.equalsIgnoreCase("M5")
                || deviceModel.equalsIgnoreCase("C800")
                || deviceModel.equalsIgnoreCase("vivo Y927")
                || deviceModel.equalsIgnoreCase("XT1008")
                || deviceModel.equalsIgnoreCase("ASUS_Z00AD")
                || deviceModel.equalsIgnoreCase("HUAWEI G630-U00")
                || deviceModel.equalsIgnoreCase("M463C")
                || deviceModel.equalsIgnoreCase("YUSUN LA2-W")
                || deviceModel.equalsIgnoreCase("SM-N916S")
                || deviceModel.equalsIgnoreCase("HTC M8Sw")
                || deviceModel.equalsIgnoreCase("HTC M9pw")
                || deviceModel.equalsIgnoreCase("YQ601")
                || deviceModel.equalsIgnoreCase("XT1095")
                || deviceModel.equalsIgnoreCase("D2004")
                || deviceModel.equalsIgnoreCase("X800+")
                || deviceModel.equalsIgnoreCase("vivo Y613F")
                || deviceModel.equalsIgnoreCase("HTC E9pw")
                || deviceModel.equalsIgnoreCase("SCL-AL00")
                || deviceModel.equalsIgnoreCase("A51")
                || deviceModel.equalsIgnoreCase("Lenovo Z90-7")
                || deviceModel.equalsIgnoreCase("8676-A01")
                || deviceModel.equalsIgnoreCase("G620S-UL00")
                || deviceModel.equalsIgnoreCase("8681-M02")
                || deviceModel.equalsIgnoreCase("m2")
                || deviceModel.equalsIgnoreCase("A31c")
                || deviceModel.equalsIgnoreCase("X1 7.0")
                || deviceModel.equalsIgnoreCase("ZTE Q806T")
                || (   deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("Amazon"))
                || (   deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("amzn"))
                || deviceModel.equalsIgnoreCase("HM NOTE 1S")
                || deviceModel.equalsIgnoreCase("vivo Y33")
                || deviceModel.equalsIgnoreCase("HUAWEI SC-UL10")
                || deviceModel.equalsIgnoreCase("Letv X500")
                || deviceModel.equalsIgnoreCase("m1 metal")
                || deviceModel.equalsIgnoreCase("X900")
                || deviceModel.equalsIgnoreCase("LG-H950")
                || deviceModel.equalsIgnoreCase("SM-A9000")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SGH-I547")
                || deviceModel.equalsIgnoreCase("1501_M02")
                || deviceModel.equalsIgnoreCase("HTC Desire 530")
                || deviceModel.equalsIgnoreCase("HUAWEI TAG-AL00")
                || deviceModel.equalsIgnoreCase("NX529J")
                || deviceModel.equalsIgnoreCase("LG-H860")
                || deviceModel.equalsIgnoreCase("m3")
                || deviceModel.equalsIgnoreCase("IM-A840S")
                || deviceModel.equalsIgnoreCase("ZUK Z2131")
                || deviceModel.equalsIgnoreCase("ONEPLUS A3000")
                || deviceModel.equalsIgnoreCase("HTC M10u")
                || deviceModel.equalsIgnoreCase("MX6")
                || deviceModel.equalsIgnoreCase("M1 E")
                || deviceModel.equalsIgnoreCase("Le X820")
                || deviceModel.equalsIgnoreCase("LG-F600L")
                || deviceModel.equalsIgnoreCase("SM-J110M")
                || deviceModel.equalsIgnoreCase("Redmi Pro")
                || deviceModel.equalsIgnoreCase("MI MAX")
                || deviceModel.equalsIgnoreCase("Redmi Note 4")
                || deviceModel.equalsIgnoreCase("SM-T713")
                || deviceModel.equalsIgnoreCase("PRO 6s")
                || deviceModel.equalsIgnoreCase("Pixel XL")
                || deviceModel.equalsIgnoreCase("Pixel")
                || deviceModel.equalsIgnoreCase("DX686")
                || deviceModel.equalsIgnoreCase("LF5017")
                || deviceModel.equalsIgnoreCase("LG-F160S")
                || deviceModel.equalsIgnoreCase("LG-SU660")
                || deviceModel.equalsIgnoreCase("IM-A850S")
                || deviceModel.equalsIgnoreCase("IM-A870S")
                || deviceModel.equalsIgnoreCase("SHV-E120S")
                || deviceModel.equalsIgnoreCase("SHV-E170S")
                || deviceModel.equalsIgnoreCase("SM-A700S")
                || deviceModel.equalsIgnoreCase("TG-L900S")
                || deviceModel.equalsIgnoreCase("LG-F240S")
                || deviceModel.equalsIgnoreCase("LG-F650S")
                || deviceModel.equalsIgnoreCase("LG-F200S")
                || deviceModel.equalsIgnoreCase("LGM-K121S")
                || deviceModel.equalsIgnoreCase("SHV-E140S")
                || deviceModel.equalsIgnoreCase("TG-L800S")
                || deviceModel.equalsIgnoreCase("LG-F510S")
                || deviceModel.equalsIgnoreCase("IM-A900S")
                || deviceModel.equalsIgnoreCase("SM-A710S")
                || deviceModel.equalsIgnoreCase("IM-A760S")
                || deviceModel.equalsIgnoreCase("SM-J500N0")
                || deviceModel.equalsIgnoreCase("LG-H320")
                || deviceModel.equalsIgnoreCase("HTC Desire 826 dual sim")
                || isSonyXperiaZ1(deviceModel, manufacturer)
                || isSonyXperiaT(deviceModel, manufacturer)
                || isSonyXperiaZ(deviceModel, manufacturer)
        ) {
            // Returned for every match in the list above. The manufacturer argument matters here
            // only for the paired clauses and the three predicate calls.
            deviceClass = 2000;
        } else if (    deviceModel.equalsIgnoreCase("2013022")
                ||     deviceModel.equalsIgnoreCase("2013023")
                ||     deviceModel.equalsIgnoreCase("2014011")
                ||     deviceModel.equalsIgnoreCase("7260A")
                ||     deviceModel.equalsIgnoreCase("A690")
                ||     deviceModel.equalsIgnoreCase("A720")
                ||     deviceModel.equalsIgnoreCase("along82_tb_jb5")
                ||     deviceModel.equalsIgnoreCase("AMOI A920W")
                ||     deviceModel.equalsIgnoreCase("AMOI N890")
                ||     deviceModel.equalsIgnoreCase("Andi4.5P_IPS_Glitter")
                ||     deviceModel.equalsIgnoreCase("ADR6400L")
                ||     deviceModel.equalsIgnoreCase("ASUS_X002")
                ||     deviceModel.equalsIgnoreCase("AUX V950")
                ||     deviceModel.equalsIgnoreCase("BIRD A11C")
                ||     deviceModel.equalsIgnoreCase("C605")
                ||     deviceModel.equalsIgnoreCase("C771")
                ||     deviceModel.equalsIgnoreCase("Coolpad 7235")
                ||     deviceModel.equalsIgnoreCase("Coolpad 7290")
                ||     deviceModel.equalsIgnoreCase("Coolpad 7295C")
                ||     deviceModel.equalsIgnoreCase("Coolpad 7296")
                ||     deviceModel.equalsIgnoreCase("Coolpad 7298A")
                ||     deviceModel.equalsIgnoreCase("Coolpad 8297")
                ||     deviceModel.equalsIgnoreCase("Coolpad 8297W")
                ||     deviceModel.equalsIgnoreCase("Coolpad 8670")
                ||     deviceModel.equalsIgnoreCase("Coolpad 8675")
                ||     deviceModel.equalsIgnoreCase("Coolpad 8690")
                ||     deviceModel.equalsIgnoreCase("Coolpad 9080W")
                ||     deviceModel.equalsIgnoreCase("Coolpad 9976A")
                ||     deviceModel.equalsIgnoreCase("Coolpad8295M")
                ||     deviceModel.equalsIgnoreCase("DOOV C1")
                ||     deviceModel.equalsIgnoreCase("DOOV D360")
                ||     deviceModel.equalsIgnoreCase("DOOV D500")
                ||     deviceModel.equalsIgnoreCase("DOOV S1")
                ||     deviceModel.equalsIgnoreCase("DOOV S2L")
                ||     deviceModel.equalsIgnoreCase("DOOV_D50")
                ||     deviceModel.equalsIgnoreCase("E2053")
                ||     deviceModel.equalsIgnoreCase("F-05D")
                ||     deviceModel.equalsIgnoreCase("GN137")
                ||     deviceModel.equalsIgnoreCase("GN151")
                ||     deviceModel.equalsIgnoreCase("GN180")
                ||     deviceModel.equalsIgnoreCase("GN305")
                ||     deviceModel.equalsIgnoreCase("GN700W")
                ||     deviceModel.equalsIgnoreCase("GN705T")
                ||     deviceModel.equalsIgnoreCase("GN708T")
                ||     deviceModel.equalsIgnoreCase("GN800")
                ||     deviceModel.equalsIgnoreCase("GN9000")
                ||     deviceModel.equalsIgnoreCase("GT-I9082")
                ||     deviceModel.equalsIgnoreCase("GT-I9082i")
                ||     deviceModel.equalsIgnoreCase("GT-I9128")
                ||     deviceModel.equalsIgnoreCase("GT-N7005")
                ||     deviceModel.equalsIgnoreCase("GT-S5360")
                ||     deviceModel.equalsIgnoreCase("GT-S5360B")
                ||     deviceModel.equalsIgnoreCase("GT-S6810L")
                ||     deviceModel.equalsIgnoreCase("GT-S7278")
                ||     deviceModel.equalsIgnoreCase("GT-S7562")
                ||     deviceModel.equalsIgnoreCase("GT-S7562i")
                ||     deviceModel.equalsIgnoreCase("H30-T00")
                ||     deviceModel.equalsIgnoreCase("H30-U10")
                ||     deviceModel.equalsIgnoreCase("Hasee_H45_T2")
                ||     deviceModel.equalsIgnoreCase("HM NOTE 1TD")
                ||     deviceModel.equalsIgnoreCase("HS-T950")
                ||     deviceModel.equalsIgnoreCase("HS-T959")
                ||     deviceModel.equalsIgnoreCase("HS-U970")
                ||     deviceModel.equalsIgnoreCase("HTC 802d")
                ||     deviceModel.equalsIgnoreCase("HTC D516t")
                ||     deviceModel.equalsIgnoreCase("HTC One X+")
                ||     deviceModel.equalsIgnoreCase("HTC S720t")
                ||     deviceModel.equalsIgnoreCase("HUAWEI G610-T00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI G610-U00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI G700-T00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI G750-T00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI G750-T01")
                ||     deviceModel.equalsIgnoreCase("HUAWEI G750-T20")
                ||     deviceModel.equalsIgnoreCase("HUAWEI MT1-U06")
                ||     deviceModel.equalsIgnoreCase("HUAWEI P6-C00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI T8951")
                ||     deviceModel.equalsIgnoreCase("HUAWEI Y320-U01")
                ||     deviceModel.equalsIgnoreCase("HUAWEI Y320-U151")
                ||     deviceModel.equalsIgnoreCase("HUAWEI Y325-T00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI Y511-T00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI Y516-T00")
                ||     deviceModel.equalsIgnoreCase("HUAWEI-M835")
                ||     deviceModel.equalsIgnoreCase("Hyundai H6")
                ||     deviceModel.equalsIgnoreCase("IQ445")
                ||     deviceModel.equalsIgnoreCase("Jiayu G2")
                ||     deviceModel.equalsIgnoreCase("JY_G2F")
                ||     deviceModel.equalsIgnoreCase("K-Touch U81t")
                ||     deviceModel.equalsIgnoreCase("K-Touch U9")
                ||     deviceModel.equalsIgnoreCase("K-Touch W619")
                ||     deviceModel.equalsIgnoreCase("Lenovo K910")
                ||     deviceModel.equalsIgnoreCase("LA2-T")
                ||     deviceModel.equalsIgnoreCase("Lenovo A308t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A316i")
                ||     deviceModel.equalsIgnoreCase("Lenovo A320t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A360")
                ||     deviceModel.equalsIgnoreCase("Lenovo A360t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A5800-D")
                ||     deviceModel.equalsIgnoreCase("Lenovo A590")
                ||     deviceModel.equalsIgnoreCase("Lenovo A628t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A630t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A656")
                ||     deviceModel.equalsIgnoreCase("Lenovo A660")
                ||     deviceModel.equalsIgnoreCase("Lenovo A670t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A680")
                ||     deviceModel.equalsIgnoreCase("Lenovo A690")
                ||     deviceModel.equalsIgnoreCase("Lenovo A708t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A750")
                ||     deviceModel.equalsIgnoreCase("Lenovo A766")
                ||     deviceModel.equalsIgnoreCase("Lenovo A789")
                ||     deviceModel.equalsIgnoreCase("Lenovo A798T")
                ||     deviceModel.equalsIgnoreCase("Lenovo A800")
                ||     deviceModel.equalsIgnoreCase("Lenovo A820t")
                ||     deviceModel.equalsIgnoreCase("Lenovo A830")
                ||     deviceModel.equalsIgnoreCase("Lenovo A850")
                ||     deviceModel.equalsIgnoreCase("Lenovo A850+")
                ||     deviceModel.equalsIgnoreCase("Lenovo A880")
                ||     deviceModel.equalsIgnoreCase("Lenovo A889")
                ||     deviceModel.equalsIgnoreCase("Lenovo B6000")
                ||     deviceModel.equalsIgnoreCase("Lenovo B6000-H")
                ||     deviceModel.equalsIgnoreCase("Lenovo P700")
                ||     deviceModel.equalsIgnoreCase("Lenovo P700i")
                ||     deviceModel.equalsIgnoreCase("Lenovo P770")
                ||     deviceModel.equalsIgnoreCase("Lenovo P780")
                ||     deviceModel.equalsIgnoreCase("Lenovo S660")
                ||     deviceModel.equalsIgnoreCase("Lenovo S720")
                ||     deviceModel.equalsIgnoreCase("Lenovo S820")
                ||     deviceModel.equalsIgnoreCase("Lenovo S850t")
                ||     deviceModel.equalsIgnoreCase("Lenovo S880")
                ||     deviceModel.equalsIgnoreCase("Lenovo S880i")
                ||     deviceModel.equalsIgnoreCase("Lenovo S890")
                ||      deviceModel.equalsIgnoreCase("Lenovo S898t")
                ||      deviceModel.equalsIgnoreCase("Lenovo S898t+")
                ||     deviceModel.equalsIgnoreCase("Lenovo S920")
                ||     deviceModel.equalsIgnoreCase("Lenovo S938t")
                ||     deviceModel.equalsIgnoreCase("Lenovo S939")
                ||     deviceModel.equalsIgnoreCase("Lenovo S968t")
                ||     deviceModel.equalsIgnoreCase("LG-D802")
                ||     deviceModel.equalsIgnoreCase("LG-E739")
                ||     deviceModel.equalsIgnoreCase("LG-LS970")
                ||     deviceModel.equalsIgnoreCase("LG-P970")
                ||     deviceModel.equalsIgnoreCase("LT22i")
                ||     deviceModel.equalsIgnoreCase("M1")
                ||     deviceModel.equalsIgnoreCase("m1 note")
                ||     deviceModel.equalsIgnoreCase("MAX X7")
                ||     deviceModel.equalsIgnoreCase("MediaPad X1 7.0")
                ||     deviceModel.equalsIgnoreCase("MI 2")
                ||     deviceModel.equalsIgnoreCase("MI 2S")
                ||     deviceModel.equalsIgnoreCase("MI 2SC")
                ||     deviceModel.equalsIgnoreCase("MI 3")
                ||     deviceModel.equalsIgnoreCase("MI-One Plus")
                ||     deviceModel.equalsIgnoreCase("MI2SC")
                ||     deviceModel.equalsIgnoreCase("MR6012H1C2W1")
                ||     deviceModel.equalsIgnoreCase("Mswipe")
                ||     deviceModel.equalsIgnoreCase("MT27i")
                ||     deviceModel.equalsIgnoreCase("MX4")
                ||     deviceModel.equalsIgnoreCase("MyPhone Rio Craze 3G")
                ||     deviceModel.equalsIgnoreCase("N5117")
                ||     deviceModel.equalsIgnoreCase("Nexus One")
                ||     deviceModel.equalsIgnoreCase("Philips W8355")
                ||     deviceModel.equalsIgnoreCase("Prof700")
                ||     deviceModel.equalsIgnoreCase("R2017")
                ||     deviceModel.equalsIgnoreCase("R801")
                ||     deviceModel.equalsIgnoreCase("R811")
                ||     deviceModel.equalsIgnoreCase("R817")
                ||     deviceModel.equalsIgnoreCase("R813T")
                ||     deviceModel.equalsIgnoreCase("R821T")
                ||     deviceModel.equalsIgnoreCase("R823T")
                ||     deviceModel.equalsIgnoreCase("R827T")
                ||     deviceModel.equalsIgnoreCase("R829T")
                ||     deviceModel.equalsIgnoreCase("R831S")
                ||     deviceModel.equalsIgnoreCase("R833T")
                ||     deviceModel.equalsIgnoreCase("R850")
                ||     deviceModel.equalsIgnoreCase("RAINBOW_T")
                ||     deviceModel.equalsIgnoreCase("SAMSUNG-SGH-I717")
                ||     deviceModel.equalsIgnoreCase("SCH-I200")
                ||     deviceModel.equalsIgnoreCase("SCH-I739")
                ||     deviceModel.equalsIgnoreCase("ST25i")
                ||     deviceModel.equalsIgnoreCase("T1")
                ||     deviceModel.equalsIgnoreCase("T8620")
                ||     deviceModel.equalsIgnoreCase("T8951")
                ||     deviceModel.equalsIgnoreCase("T9")
                ||     deviceModel.equalsIgnoreCase("TCL M2M")
                ||     deviceModel.equalsIgnoreCase("TCL J720")
                ||     deviceModel.equalsIgnoreCase("TCL P301M")
                ||     deviceModel.equalsIgnoreCase("TCL P728M")
                ||     deviceModel.equalsIgnoreCase("TCL S700")
                ||     deviceModel.equalsIgnoreCase("TCL S720T")
                ||     deviceModel.equalsIgnoreCase("TCL S950")
                ||     deviceModel.equalsIgnoreCase("TCL S960")
                ||     deviceModel.equalsIgnoreCase("TD009")
                ||     deviceModel.equalsIgnoreCase("TOOKY T1982")
                ||     deviceModel.equalsIgnoreCase("TOOKY T85")
                ||     deviceModel.equalsIgnoreCase("U701")
                ||     deviceModel.equalsIgnoreCase("U701T")
                ||     deviceModel.equalsIgnoreCase("U705T")
                ||     deviceModel.equalsIgnoreCase("U707T")
                ||     deviceModel.equalsIgnoreCase("U8836D")
                ||     deviceModel.equalsIgnoreCase("UMI_X1")
                ||     deviceModel.equalsIgnoreCase("V185")
                ||     deviceModel.equalsIgnoreCase("V188")
                ||     deviceModel.equalsIgnoreCase("V62A")
                ||     deviceModel.equalsIgnoreCase("vivo E3")
                ||     deviceModel.equalsIgnoreCase("vivo S11t")
                ||     deviceModel.equalsIgnoreCase("vivo S7")
                ||     deviceModel.equalsIgnoreCase("vivo S7i(t)")
                ||     deviceModel.equalsIgnoreCase("vivo S7t")
                ||     deviceModel.equalsIgnoreCase("vivo S9")
                ||     deviceModel.equalsIgnoreCase("vivo X1")
                ||     deviceModel.equalsIgnoreCase("vivo X5L")
                ||     deviceModel.equalsIgnoreCase("vivo X5pro D")
                ||     deviceModel.equalsIgnoreCase("vivo X5S L")
                ||     deviceModel.equalsIgnoreCase("vivo Y13")
                ||     deviceModel.equalsIgnoreCase("vivo Y15T")
                ||     deviceModel.equalsIgnoreCase("vivo Y17T")
                ||     deviceModel.equalsIgnoreCase("vivo Y20T")
                ||     deviceModel.equalsIgnoreCase("vivo Y22")
                ||     deviceModel.equalsIgnoreCase("vivo Y3t")
                ||     deviceModel.equalsIgnoreCase("W960")
                ||     deviceModel.equalsIgnoreCase("W970")
                ||     deviceModel.equalsIgnoreCase("XT800")
                ||     deviceModel.equalsIgnoreCase("Y3t")
                ||     deviceModel.equalsIgnoreCase("Y511-U00")
                ||     deviceModel.equalsIgnoreCase("ZTE G717C")
                ||     deviceModel.equalsIgnoreCase("ZTE M901C")
                ||     deviceModel.equalsIgnoreCase("ZTE N5S")
                ||     deviceModel.equalsIgnoreCase("ZTE N881F")
                ||     deviceModel.equalsIgnoreCase("ZTE Q201T")
                ||     deviceModel.equalsIgnoreCase("ZTE Q501T")
                ||     deviceModel.equalsIgnoreCase("ZTE Q501U")
                ||     deviceModel.equalsIgnoreCase("ZTE Q503U")
                ||     deviceModel.equalsIgnoreCase("ZTE Q705U")
                ||     deviceModel.equalsIgnoreCase("ZTE U5S")
                ||     deviceModel.equalsIgnoreCase("ZTE U795")
                ||     deviceModel.equalsIgnoreCase("ZTE U807")
                ||     deviceModel.equalsIgnoreCase("ZTE U818")
                ||     deviceModel.equalsIgnoreCase("ZTE U879")
                ||     deviceModel.equalsIgnoreCase("ZTE U880F1")
                ||     deviceModel.equalsIgnoreCase("ZTE U960E")
                ||     deviceModel.equalsIgnoreCase("ZTE U960s3")
                ||     deviceModel.equalsIgnoreCase("ZTE U968")
                ||     deviceModel.equalsIgnoreCase("ZTE V967S")
                ||     deviceModel.equalsIgnoreCase("ZTE-U969")
                ||     deviceModel.equalsIgnoreCase("M571C")
                ||     deviceModel.equalsIgnoreCase("SM-J7008")
                ||     deviceModel.equalsIgnoreCase("Lenovo A318t")
                ||     deviceModel.equalsIgnoreCase("vivo X3S W")
                ||     deviceModel.equalsIgnoreCase("L823")
                ||     deviceModel.equalsIgnoreCase("vivo Y923")
                ||     deviceModel.equalsIgnoreCase("LG-D331")
                ||     deviceModel.equalsIgnoreCase("PMID705GTV")
                ||     deviceModel.equalsIgnoreCase("LG-D680")
                ||     deviceModel.equalsIgnoreCase("DOOV D800")
                ||     deviceModel.equalsIgnoreCase("E2104")
                ||     deviceModel.equalsIgnoreCase("HTC E9t")
                ||     deviceModel.equalsIgnoreCase("M578C")
                ||     deviceModel.equalsIgnoreCase("ZTE V815W")
                ||     deviceModel.equalsIgnoreCase("X-pad SHINE 8.1 3G (revision 2)")
                ||     deviceModel.equalsIgnoreCase("Nexus 6P")
                ||     deviceModel.equalsIgnoreCase("HUAWEI TIT-AL00")
                ||     deviceModel.equalsIgnoreCase("vivo X6D")
                ||     deviceModel.equalsIgnoreCase("HUAWEI TIT-TL00")
                ||     deviceModel.equalsIgnoreCase("ASUS_Z007")
                ||     deviceModel.equalsIgnoreCase("Lenovo A2010-a")
                ||     deviceModel.equalsIgnoreCase("Lenovo TAB 2 A10-70F")
                || deviceModel.equalsIgnoreCase("SHV-E160S")
                || deviceModel.equalsIgnoreCase("SHV-E110S")
                || isSamsungGalaxyS3(deviceModel, manufacturer)
                || isSamsungTab10(deviceModel, manufacturer)
                || isSamsungTab7(deviceModel, manufacturer)
                || isSamsungN900(deviceModel, manufacturer)
                || isSamsungNote3(deviceModel, manufacturer)
                || isSamsungGalaxyS6Edge(deviceModel, manufacturer)
                || isSamsungGalaxyS7(deviceModel, manufacturer)
                || isSamsungGalaxyS7Edge(deviceModel, manufacturer)
                ) {
            // Reached only when no 2000 test matched. The eight predicate calls at the end of this
            // list also require the manufacturer argument to match, so the same model string under
            // another manufacturer falls through to 7350.
            deviceClass = 4000;
        } else {
            // Default tier for any model that matches neither list, including an empty model
            // string.
            deviceClass = 7350;
        }

        return deviceClass;
    }

    /**
     * This method determine the swiper mode based on device model number
     * @param deviceModel - device model number
     * @return SwiperType: swipe type (NORMAL or DiffNew4K)
     */
    public static SwiperType pickMode(String deviceModel){
        // Five whole-model matches, ignoring case, select DiffNew4K; the manufacturer plays no
        // part in the choice.
        if (    deviceModel.equalsIgnoreCase("along82_tb_jb5")
                || deviceModel.equalsIgnoreCase("LT22i")
                || deviceModel.equalsIgnoreCase("MT27i")
                || deviceModel.equalsIgnoreCase("ST25i")
                || deviceModel.equalsIgnoreCase("E2104")

                ) {
            return SwiperType.DiffNew4K;
        } else {
            // Every other model gets NORMAL, including one that differs from a listed name only by
            // extra characters.
            return SwiperType.NORMAL;
        }
    }

    /**
     * Returns the buffer code for the given device (34, 46, 32 or 0).
     * @param deviceModel String: device model.
     * @param manufacturer String: device manufacturer
     * @return int: buffer code
     */
    public static int getBufferCode(String deviceModel, String manufacturer){
        // Four outcomes are tested in order: the long list yields 34, a single model 46, four
        // models 32, and everything else 0.
        int bufferCode;
        // The 34 list mixes whole-model matches, a model accepted only under either of two
        // manufacturer spellings, and two manufacturer-gated predicates at its end.
        if (
                deviceModel.equalsIgnoreCase("GHONG W100")
                        || deviceModel.equalsIgnoreCase("GT-I8268")
                        || deviceModel.equalsIgnoreCase("GT-I9050")
                        || deviceModel.equalsIgnoreCase("GT-I9168I")
                        || deviceModel.equalsIgnoreCase("GT-S6102")
                        || deviceModel.equalsIgnoreCase("HUAWEI T8300")
                        || deviceModel.equalsIgnoreCase("Lenovo A366t")
                        || deviceModel.equalsIgnoreCase("LNV-Lenovo A380e")
                        || deviceModel.equalsIgnoreCase("MT620")
                        || deviceModel.equalsIgnoreCase("SCH-R680")
                        || deviceModel.equalsIgnoreCase("vivo X510t")
                        || deviceModel.equalsIgnoreCase("VS930 4G")
                        || deviceModel.equalsIgnoreCase("XT390")
                        || deviceModel.equalsIgnoreCase("Lenovo X2Pt5")
                        || deviceModel.equalsIgnoreCase("M5")
                        || deviceModel.equalsIgnoreCase("C800")
                        || deviceModel.equalsIgnoreCase("vivo Y927")
                        || deviceModel.equalsIgnoreCase("ASUS_Z00AD")
                        || deviceModel.equalsIgnoreCase("HUAWEI G630-U00")
                        || deviceModel.equalsIgnoreCase("M463C")
                        || deviceModel.equalsIgnoreCase("SM-N916S")
                        || deviceModel.equalsIgnoreCase("HTC M8Sw")
                        || deviceModel.equalsIgnoreCase("HTC M9pw")
                        || deviceModel.equalsIgnoreCase("YQ601")
                        || deviceModel.equalsIgnoreCase("D2004")
                        || deviceModel.equalsIgnoreCase("X800+")
                        || deviceModel.equalsIgnoreCase("vivo Y613F")
                        || deviceModel.equalsIgnoreCase("HTC E9pw")
                        || deviceModel.equalsIgnoreCase("SCL-AL00")
                        || deviceModel.equalsIgnoreCase("A51")
                        || deviceModel.equalsIgnoreCase("Lenovo Z90-7")
                        || deviceModel.equalsIgnoreCase("8676-A01")
                        || deviceModel.equalsIgnoreCase("G620S-UL00")
                        || deviceModel.equalsIgnoreCase("8681-M02")
                        || deviceModel.equalsIgnoreCase("m2")
                        || deviceModel.equalsIgnoreCase("A31c")
                        || deviceModel.equalsIgnoreCase("X1 7.0")
                        || deviceModel.equalsIgnoreCase("ZTE Q806T")
                        || (   deviceModel.equalsIgnoreCase("KFFOWI")
                                && manufacturer.equalsIgnoreCase("Amazon"))
                        || (   deviceModel.equalsIgnoreCase("KFFOWI")
                                && manufacturer.equalsIgnoreCase("amzn"))
                        || deviceModel.equalsIgnoreCase("HM NOTE 1S")
                        || deviceModel.equalsIgnoreCase("vivo Y33")
                        || deviceModel.equalsIgnoreCase("HUAWEI SC-UL10")
                        || deviceModel.equalsIgnoreCase("Letv X500")
                        || deviceModel.equalsIgnoreCase("m1 metal")
                        || deviceModel.equalsIgnoreCase("X900")
                        || deviceModel.equalsIgnoreCase("LG-H950")
                        || deviceModel.equalsIgnoreCase("SM-A9000")
                        || deviceModel.equalsIgnoreCase("SAMSUNG-SGH-I547")
                        || deviceModel.equalsIgnoreCase("1501_M02")
                        || deviceModel.equalsIgnoreCase("HTC Desire 530")
                        || deviceModel.equalsIgnoreCase("HUAWEI TAG-AL00")
                        || deviceModel.equalsIgnoreCase("NX529J")
                        || deviceModel.equalsIgnoreCase("LG-H860")
                        || deviceModel.equalsIgnoreCase("m3")
                        || deviceModel.equalsIgnoreCase("IM-A840S")
                        || deviceModel.equalsIgnoreCase("ZUK Z2131")
                        || deviceModel.equalsIgnoreCase("ONEPLUS A3000")
                        || deviceModel.equalsIgnoreCase("HTC M10u")
                        || deviceModel.equalsIgnoreCase("MX6")
                        || deviceModel.equalsIgnoreCase("M1 E")
                        || deviceModel.equalsIgnoreCase("Le X820")
                        || deviceModel.equalsIgnoreCase("LG-F600L")
                        || deviceModel.equalsIgnoreCase("SM-J110M")
                        || deviceModel.equalsIgnoreCase("Redmi Pro")
                        || deviceModel.equalsIgnoreCase("MI MAX")
                        || deviceModel.equalsIgnoreCase("Redmi Note 4")
                        || deviceModel.equalsIgnoreCase("SM-T713")
                        || deviceModel.equalsIgnoreCase("PRO 6s")
                        || deviceModel.equalsIgnoreCase("Pixel XL")
                   || deviceModel.equalsIgnoreCase("Pixel")
                   || deviceModel.equalsIgnoreCase("DX686")
                   || deviceModel.equalsIgnoreCase("LF5017")
                   || deviceModel.equalsIgnoreCase("LG-F160S")
                   || deviceModel.equalsIgnoreCase("LG-SU660")
                   || deviceModel.equalsIgnoreCase("IM-A850S")
                   || deviceModel.equalsIgnoreCase("IM-A870S")
                   || deviceModel.equalsIgnoreCase("SHV-E120S")
                           || deviceModel.equalsIgnoreCase("SHV-E170S")
                           || deviceModel.equalsIgnoreCase("SM-A700S")
                           || deviceModel.equalsIgnoreCase("TG-L900S")
                           || deviceModel.equalsIgnoreCase("LG-F240S")
                           || deviceModel.equalsIgnoreCase("LG-F650S")
                           || deviceModel.equalsIgnoreCase("LG-F200S")
                           || deviceModel.equalsIgnoreCase("LGM-K121S")
                           || deviceModel.equalsIgnoreCase("SHV-E140S")
                           || deviceModel.equalsIgnoreCase("TG-L800S")
                           || deviceModel.equalsIgnoreCase("LG-F510S")
                           || deviceModel.equalsIgnoreCase("IM-A900S")
                           || deviceModel.equalsIgnoreCase("SM-A710S")
                           || deviceModel.equalsIgnoreCase("IM-A760S")
                           || deviceModel.equalsIgnoreCase("SM-J500N0")
                           || deviceModel.equalsIgnoreCase("V.35")
                           || deviceModel.equalsIgnoreCase("LG-H320")
                           || deviceModel.equalsIgnoreCase("HTC Desire 826 dual sim")
                           || isSonyXperiaZ1(deviceModel, manufacturer)
                           || isSonyXperiaZ(deviceModel, manufacturer)
        ) {
            bufferCode = 34;
        } else if (deviceModel.equalsIgnoreCase("YUSUN LA2-W")) {
            // Single-model branch, reached only when the model is absent from the 34 list.
            bufferCode = 46;
        } else if (deviceModel.equalsIgnoreCase("MX5")
                || deviceModel.equalsIgnoreCase("X600")
                || deviceModel.equalsIgnoreCase("XT1008")
                || deviceModel.equalsIgnoreCase("XT1095")) {
            // Tested after the 34 and 46 branches, so one of these four models gets 32 only if no
            // earlier test claimed it.
            bufferCode = 32;
        } else {
            // Default for unlisted models. This is the value the static block stores in volume for
            // them, and startStream then passes it to the decoder.
            bufferCode = 0;
        }
        return bufferCode;
    }

    /**
     * Returns the channel code for the given device (6 for the listed devices, 1 otherwise).
     * @param deviceModel String: device model.
     * @param manufacturer String: device manufacturer
     * @return int: channel code
     */
    public static int getChannelCode(String deviceModel, String manufacturer){
        // Two outcomes: 6 for any listed or matched device, 1 otherwise. A few models appear more
        // than once in the list; the repeats do not change the result, since any single match
        // wins.
        int channelCode;
        // Besides whole-model matches, the condition uses an inline test that needs both the
        // manufacturer name and a substring, thirteen manufacturer-gated predicates, and a prefix
        // test on the upper-cased model.
        if (
                deviceModel.equalsIgnoreCase("2013023")
                        || deviceModel.equalsIgnoreCase("2014011")
                        || deviceModel.equalsIgnoreCase("2014811")
                        || deviceModel.equalsIgnoreCase("2014812")
                        || deviceModel.equalsIgnoreCase("2014813")
                        || deviceModel.equalsIgnoreCase("2014817")
                        || deviceModel.equalsIgnoreCase("3005")
                        || deviceModel.equalsIgnoreCase("35G")
                        || deviceModel.equalsIgnoreCase("ADR6410LVW")
                        || deviceModel.equalsIgnoreCase("AMOI N890")
                        || deviceModel.equalsIgnoreCase("AUX V950")
                        || deviceModel.equalsIgnoreCase("C8817D")
                        || deviceModel.equalsIgnoreCase("Che1-CL10")
                        || deviceModel.equalsIgnoreCase("Che1-CL20")
                        || deviceModel.equalsIgnoreCase("Coolpad 5892")
                        || deviceModel.equalsIgnoreCase("Coolpad 5952")
                        || deviceModel.equalsIgnoreCase("Coolpad 7295C")
                        || deviceModel.equalsIgnoreCase("Coolpad 7296")
                        || deviceModel.equalsIgnoreCase("Coolpad 7298A")
                        || deviceModel.equalsIgnoreCase("Coolpad 7620L")
                        || deviceModel.equalsIgnoreCase("Coolpad 8297")
                        || deviceModel.equalsIgnoreCase("Coolpad 8297W")
                        || deviceModel.equalsIgnoreCase("Coolpad 8670")
                        || deviceModel.equalsIgnoreCase("Coolpad 8675")
                        || deviceModel.equalsIgnoreCase("Coolpad 8690")
                        || deviceModel.equalsIgnoreCase("Coolpad 9976A")
                        || deviceModel.equalsIgnoreCase("Coolpad8295M")
                        || deviceModel.equalsIgnoreCase("Coolpad8720Q")
                        || deviceModel.equalsIgnoreCase("DOOV C1")
                        || deviceModel.equalsIgnoreCase("DOOV D500")
                        || deviceModel.equalsIgnoreCase("DOOV S1")
                        || deviceModel.equalsIgnoreCase("DOOV S2L")
                        || deviceModel.equalsIgnoreCase("DROID X2")
                        || deviceModel.equalsIgnoreCase("E2053")
                        || deviceModel.equalsIgnoreCase("G17")
                        || deviceModel.equalsIgnoreCase("G621-TL00M")
                        || deviceModel.equalsIgnoreCase("G630-U20")
                        || deviceModel.equalsIgnoreCase("GHONG W100")
                        || deviceModel.equalsIgnoreCase("GN137")
                        || deviceModel.equalsIgnoreCase("GN151")
                        || deviceModel.equalsIgnoreCase("GN705T")
                        || deviceModel.equalsIgnoreCase("GN9000")
                        || deviceModel.equalsIgnoreCase("GT-I9050")
                        || deviceModel.equalsIgnoreCase("GT-I9128")
                        || deviceModel.equalsIgnoreCase("GT-I9200")
                        || deviceModel.equalsIgnoreCase("GT-I9220")
                        || deviceModel.equalsIgnoreCase("GT-I9300")
                        || deviceModel.equalsIgnoreCase("GT-I9300I")
                        || deviceModel.equalsIgnoreCase("GT-I9308")
                        || deviceModel.equalsIgnoreCase("GT-N7005")
                        || deviceModel.equalsIgnoreCase("GT-P5210")
                        || deviceModel.equalsIgnoreCase("GT-P5220")
                        || deviceModel.equalsIgnoreCase("GT-S6810L")
                        || deviceModel.equalsIgnoreCase("GT-S7278")
                        || deviceModel.equalsIgnoreCase("H30-C00")
                        || deviceModel.equalsIgnoreCase("H30-T00")
                        || deviceModel.equalsIgnoreCase("H30-U10")
                        || deviceModel.equalsIgnoreCase("Hasee_H45_T2")
                        || deviceModel.equalsIgnoreCase("HM 1SC")
                        || deviceModel.equalsIgnoreCase("HM 1SW")
                        || deviceModel.equalsIgnoreCase("HTC 5088")
                        || deviceModel.equalsIgnoreCase("HTC 802d")
                        || deviceModel.equalsIgnoreCase("HTC 8060")
                        || deviceModel.equalsIgnoreCase("HTC 9060")
                        || deviceModel.equalsIgnoreCase("HTC D516t")
                        || deviceModel.equalsIgnoreCase("HTC D610t")
                        || deviceModel.equalsIgnoreCase("HTC D816t")
                        || deviceModel.equalsIgnoreCase("HTC D816v")
                        || deviceModel.equalsIgnoreCase("HTC D816w")
                        || deviceModel.equalsIgnoreCase("HTC D826t")
                        || deviceModel.equalsIgnoreCase("HTC M8Sd")
                        || deviceModel.equalsIgnoreCase("HTC M8St")
                        || deviceModel.equalsIgnoreCase("HTC M8t")
                        || deviceModel.equalsIgnoreCase("HTC_M8x")
                        || deviceModel.equalsIgnoreCase("HTC One")
                        || deviceModel.equalsIgnoreCase("HTC One X+")
                        || deviceModel.equalsIgnoreCase("HTC One_M8")
                        || deviceModel.equalsIgnoreCase("HTC T329t")
                        || deviceModel.equalsIgnoreCase("HTC X920e")
                        || deviceModel.equalsIgnoreCase("HTC6435LVW")
                        || deviceModel.equalsIgnoreCase("HUAWEI C8816")
                        || deviceModel.equalsIgnoreCase("HUAWEI C8816D")
                        || deviceModel.equalsIgnoreCase("HUAWEI C8817E")
                        || deviceModel.equalsIgnoreCase("HUAWEI G510-0010")
                        || deviceModel.equalsIgnoreCase("HUAWEI G610-T00")
                        || deviceModel.equalsIgnoreCase("HUAWEI G610-U00")
                        || deviceModel.equalsIgnoreCase("HUAWEI G630-T00")
                        || deviceModel.equalsIgnoreCase("HUAWEI G716-L070")
                        || deviceModel.equalsIgnoreCase("HUAWEI G718")
                        || deviceModel.equalsIgnoreCase("HUAWEI G750-T20")
                        || deviceModel.equalsIgnoreCase("HUAWEI P6-C00")
                        || deviceModel.equalsIgnoreCase("HUAWEI SC-CL00")
                        || deviceModel.equalsIgnoreCase("HUAWEI U8661")
                        || deviceModel.equalsIgnoreCase("HUAWEI U9200")
                        || deviceModel.equalsIgnoreCase("HUAWEI Y320-U01")
                        || deviceModel.equalsIgnoreCase("HUAWEI Y320-U151")
                        || deviceModel.equalsIgnoreCase("HUAWEI Y325-T00")
                        || deviceModel.equalsIgnoreCase("HUAWEI Y511-T00")
                        || deviceModel.equalsIgnoreCase("HUAWEI Y516-T00")
                        || deviceModel.equalsIgnoreCase("HUAWEI Y560-L01")
                        || deviceModel.equalsIgnoreCase("HS-T959")
                        || deviceModel.equalsIgnoreCase("HS-U970")
                        || deviceModel.equalsIgnoreCase("HS-X8T")
                        || deviceModel.equalsIgnoreCase("JY_G2F")
                        || deviceModel.equalsIgnoreCase("K-Touch Tou ch 1")
                        || deviceModel.equalsIgnoreCase("K-Touch Tou ch 2")
                        || deviceModel.equalsIgnoreCase("K-Touch Tou ch3")
                        || deviceModel.equalsIgnoreCase("K-Touch W619")
                        || deviceModel.equalsIgnoreCase("K-Touch W95")
                        || deviceModel.equalsIgnoreCase("Lenovo K910")
                        || deviceModel.equalsIgnoreCase("KR-CONOR E188")
                        || deviceModel.equalsIgnoreCase("LA2-T")
                        || deviceModel.equalsIgnoreCase("Lenovo A278t")
                        || deviceModel.equalsIgnoreCase("Lenovo A308t")
                        || deviceModel.equalsIgnoreCase("Lenovo A316i")
                        || deviceModel.equalsIgnoreCase("Lenovo A320t")
                        || deviceModel.equalsIgnoreCase("Lenovo A360t")
                        || deviceModel.equalsIgnoreCase("Lenovo A366t")
                        || deviceModel.equalsIgnoreCase("Lenovo A500")
                        || deviceModel.equalsIgnoreCase("Lenovo A560")
                        || deviceModel.equalsIgnoreCase("Lenovo A5800-D")
                        || deviceModel.equalsIgnoreCase("Lenovo A628t")
                        || deviceModel.equalsIgnoreCase("Lenovo A65")
                        || deviceModel.equalsIgnoreCase("Lenovo A670t")
                        || deviceModel.equalsIgnoreCase("Lenovo A708t")
                        || deviceModel.equalsIgnoreCase("Lenovo A765e")
                        || deviceModel.equalsIgnoreCase("Lenovo A766")
                        || deviceModel.equalsIgnoreCase("Lenovo A788t")
                        || deviceModel.equalsIgnoreCase("Lenovo A820t")
                        || deviceModel.equalsIgnoreCase("Lenovo A828t")
                        || deviceModel.equalsIgnoreCase("Lenovo A830")
                        || deviceModel.equalsIgnoreCase("Lenovo A850+")
                        || deviceModel.equalsIgnoreCase("Lenovo A880")
                        || deviceModel.equalsIgnoreCase("Lenovo A889")
                        || deviceModel.equalsIgnoreCase("Lenovo B6000")
                        || deviceModel.equalsIgnoreCase("Lenovo B6000-H")
                        || deviceModel.equalsIgnoreCase("Lenovo K30-T")
                        || deviceModel.equalsIgnoreCase("Lenovo K920")
                        || deviceModel.equalsIgnoreCase("Lenovo P70")
                        || deviceModel.equalsIgnoreCase("Lenovo P700")
                        || deviceModel.equalsIgnoreCase("Lenovo S660")
                        || deviceModel.equalsIgnoreCase("Lenovo S820")
                        || deviceModel.equalsIgnoreCase("Lenovo S860e")
                        || deviceModel.equalsIgnoreCase("Lenovo S898t+")
                        || deviceModel.equalsIgnoreCase("Lenovo S930")
                        || deviceModel.equalsIgnoreCase("Lenovo S938t")
                        || deviceModel.equalsIgnoreCase("Lenovo S939")
                        || deviceModel.equalsIgnoreCase("Lenovo S968t")
                        || deviceModel.equalsIgnoreCase("Lenovo Z2")
                        || deviceModel.equalsIgnoreCase("LG-D802")
                        || deviceModel.equalsIgnoreCase("LG-E970")
                        || deviceModel.equalsIgnoreCase("LG-E975")
                        || deviceModel.equalsIgnoreCase("LG-F160K")
                        || deviceModel.equalsIgnoreCase("LG-F200L")
                        || deviceModel.equalsIgnoreCase("LG-H959")
                        || deviceModel.equalsIgnoreCase("LG-P990")
                        || deviceModel.equalsIgnoreCase("LNV-Lenovo A380e")
                        || deviceModel.equalsIgnoreCase("LNV-Lenovo A780e")
                        || deviceModel.equalsIgnoreCase("LT26i")
                        || deviceModel.equalsIgnoreCase("LT28at")
                        || deviceModel.equalsIgnoreCase("LT30at")
                        || deviceModel.equalsIgnoreCase("M1")
                        || deviceModel.equalsIgnoreCase("m1 note")
                        || deviceModel.equalsIgnoreCase("MB855")
                        || deviceModel.equalsIgnoreCase("MediaPad 10 LINK")
                        || deviceModel.equalsIgnoreCase("MediaPad X1 7.0")
                        || deviceModel.equalsIgnoreCase("MI 2SC")
                        || deviceModel.equalsIgnoreCase("MI 4LTE")
                        || deviceModel.equalsIgnoreCase("MI 4W")
                        || deviceModel.equalsIgnoreCase("MT27i")
                        || deviceModel.equalsIgnoreCase("MT620")
                        || deviceModel.equalsIgnoreCase("MyPhone Rio Craze 3G")
                        || deviceModel.equalsIgnoreCase("N5117")
                        || deviceModel.equalsIgnoreCase("NX505J")
                        || deviceModel.equalsIgnoreCase("R2017")
                        || deviceModel.equalsIgnoreCase("R819T")
                        || deviceModel.equalsIgnoreCase("R827T")
                        || deviceModel.equalsIgnoreCase("R831S")
                        || deviceModel.equalsIgnoreCase("R833T")
                        || deviceModel.equalsIgnoreCase("R850")
                        || deviceModel.equalsIgnoreCase("S36h")
                        || deviceModel.equalsIgnoreCase("S39h")
                        || deviceModel.equalsIgnoreCase("SCH-I415")
                        || deviceModel.equalsIgnoreCase("SCH-I739")
                        || deviceModel.equalsIgnoreCase("SCH-I869")
                        || deviceModel.equalsIgnoreCase("SCH-i889")
                        || deviceModel.equalsIgnoreCase("SCH-P729")
                        || deviceModel.equalsIgnoreCase("SM-A5000")
                        || deviceModel.equalsIgnoreCase("SM-A700FD")
                        || deviceModel.equalsIgnoreCase("SM-G5108Q")
                        || deviceModel.equalsIgnoreCase("SM-G5308W")
                        || deviceModel.equalsIgnoreCase("SM-G7508Q")
                        || deviceModel.equalsIgnoreCase("T1")
                        || deviceModel.equalsIgnoreCase("T8620")
                        || deviceModel.equalsIgnoreCase("TC55")
                        || deviceModel.equalsIgnoreCase("TCL J720")
                        || deviceModel.equalsIgnoreCase("TCL P301M")
                        || deviceModel.equalsIgnoreCase("TCL P308L")
                        || deviceModel.equalsIgnoreCase("TCL P728M")
                        || deviceModel.equalsIgnoreCase("TCL S700")
                        || deviceModel.equalsIgnoreCase("TCL S720T")
                        || deviceModel.equalsIgnoreCase("TCL S950")
                        || deviceModel.equalsIgnoreCase("TCL S960")
                        || deviceModel.equalsIgnoreCase("U701")
                        || deviceModel.equalsIgnoreCase("U707T")
                        || deviceModel.equalsIgnoreCase("U8510")
                        || deviceModel.equalsIgnoreCase("V188")
                        || deviceModel.equalsIgnoreCase("vivo E3")
                        || deviceModel.equalsIgnoreCase("vivo S7")
                        || deviceModel.equalsIgnoreCase("vivo S9")
                        || deviceModel.equalsIgnoreCase("vivo V2")
                        || deviceModel.equalsIgnoreCase("vivo X1")
                        || deviceModel.equalsIgnoreCase("vivo X3L")
                        || deviceModel.equalsIgnoreCase("vivo X3V")
                        || deviceModel.equalsIgnoreCase("vivo X5L")
                        || deviceModel.equalsIgnoreCase("vivo X5Max L")
                        || deviceModel.equalsIgnoreCase("vivo X5pro D")
                        || deviceModel.equalsIgnoreCase("vivo X5S L")
                        || deviceModel.equalsIgnoreCase("vivo X5V")
                        || deviceModel.equalsIgnoreCase("vivo X710L")
                        || deviceModel.equalsIgnoreCase("vivo Y13")
                        || deviceModel.equalsIgnoreCase("vivo Y13L")
                        || deviceModel.equalsIgnoreCase("vivo Y15T")
                        || deviceModel.equalsIgnoreCase("vivo Y20T")
                        || deviceModel.equalsIgnoreCase("vivo Y22")
                        || deviceModel.equalsIgnoreCase("vivo Y23L")
                        || deviceModel.equalsIgnoreCase("vivo Y27")
                        || deviceModel.equalsIgnoreCase("vivo Y29L")
                        || deviceModel.equalsIgnoreCase("VS840 4G")
                        || deviceModel.equalsIgnoreCase("VS920 4G")
                        || deviceModel.equalsIgnoreCase("VS930 4G")
                        || deviceModel.equalsIgnoreCase("X909T")
                        || deviceModel.equalsIgnoreCase("XM50h")
                        || deviceModel.equalsIgnoreCase("XM50t")
                        || deviceModel.equalsIgnoreCase("XT1032")
                        || deviceModel.equalsIgnoreCase("XT702")
                        || deviceModel.equalsIgnoreCase("XT882")
                        || deviceModel.equalsIgnoreCase("Y3t")
                        || deviceModel.equalsIgnoreCase("Y511-U00")
                        || deviceModel.equalsIgnoreCase("ZTE G717C")
                        || deviceModel.equalsIgnoreCase("ZTE Grand S")
                        || deviceModel.equalsIgnoreCase("ZTE N880G")
                        || deviceModel.equalsIgnoreCase("ZTE N881F")
                        || deviceModel.equalsIgnoreCase("ZTE N980")
                        || deviceModel.equalsIgnoreCase("ZTE Q201T")
                        || deviceModel.equalsIgnoreCase("ZTE Q501T")
                        || deviceModel.equalsIgnoreCase("ZTE Q501U")
                        || deviceModel.equalsIgnoreCase("ZTE Q503U")
                        || deviceModel.equalsIgnoreCase("ZTE Q505T")
                        || deviceModel.equalsIgnoreCase("ZTE Q802T")
                        || deviceModel.equalsIgnoreCase("ZTE U5S")
                        || deviceModel.equalsIgnoreCase("ZTE U795")
                        || deviceModel.equalsIgnoreCase("ZTE U818")
                        || deviceModel.equalsIgnoreCase("ZTE U879")
                        || deviceModel.equalsIgnoreCase("ZTE U960s2")
                        || deviceModel.equalsIgnoreCase("ZTE U968")
                        || deviceModel.equalsIgnoreCase("ZTE U988S")
                        || deviceModel.equalsIgnoreCase("ZTE V967S")
                        || deviceModel.equalsIgnoreCase("ZTE-U969")
                        || deviceModel.equalsIgnoreCase("SM-A5009")
                        || deviceModel.equalsIgnoreCase("SM-A500M")
                        || deviceModel.equalsIgnoreCase("SM-E500M")
                        || deviceModel.equalsIgnoreCase("MotoE2")
                        || deviceModel.equalsIgnoreCase("SM-E7000")
                        || deviceModel.equalsIgnoreCase("SM-G5306W")
                        || deviceModel.equalsIgnoreCase("SM-G3556D")
                        || deviceModel.equalsIgnoreCase("V.35")
                        || deviceModel.equalsIgnoreCase("M571C")
                        || deviceModel.equalsIgnoreCase("MX5")
                        || deviceModel.equalsIgnoreCase("HTC M9w")
                        || deviceModel.equalsIgnoreCase("HTC,HTC Desire EYE")
                        || deviceModel.equalsIgnoreCase("X600")
                        || deviceModel.equalsIgnoreCase("ASUS_Z00ADB")
                        || deviceModel.equalsIgnoreCase("L823")
                        || deviceModel.equalsIgnoreCase("Lenovo X2Pt5")
                        || deviceModel.equalsIgnoreCase("SM-E7009")
                        || deviceModel.equalsIgnoreCase("SM-N9100")
                        || deviceModel.equalsIgnoreCase("vivo Y923")
                        || deviceModel.equalsIgnoreCase("vivo X3S W")
                        || deviceModel.equalsIgnoreCase("SM-A8000")
                        || deviceModel.equalsIgnoreCase("SM-N9108V")
                        || deviceModel.equalsIgnoreCase("SM-N9106W")
                        || deviceModel.equalsIgnoreCase("vivo Y927")
                        || deviceModel.equalsIgnoreCase("D5106")
                        || deviceModel.equalsIgnoreCase("XT1008")
                        || deviceModel.equalsIgnoreCase("PMID705GTV")
                        || deviceModel.equalsIgnoreCase("LG-D680")
                        || deviceModel.equalsIgnoreCase("ASUS_Z00AD")
                        || deviceModel.equalsIgnoreCase("HUAWEI G630-U00")
                        || deviceModel.equalsIgnoreCase("M463C")
                        || deviceModel.equalsIgnoreCase("vivo X5Max V")
                        || deviceModel.equalsIgnoreCase("HTC 809d")
                        || deviceModel.equalsIgnoreCase("SM-N9150")
                        || deviceModel.equalsIgnoreCase("HTC D820t")
                        || deviceModel.equalsIgnoreCase("HTC 8088")
                        || deviceModel.equalsIgnoreCase("SM-N916S")
                        || deviceModel.equalsIgnoreCase("HTC M8d")
                        || deviceModel.equalsIgnoreCase("HTC M8Sw")
                        || deviceModel.equalsIgnoreCase("DOOV D800")
                        || deviceModel.equalsIgnoreCase("HTC D826d")
                        || deviceModel.equalsIgnoreCase("XT1079")
                        || deviceModel.equalsIgnoreCase("YQ601")
                        || deviceModel.equalsIgnoreCase("MotoE2")
                        || deviceModel.equalsIgnoreCase("XT1095")
                        || deviceModel.equalsIgnoreCase("E2104")
                        || deviceModel.equalsIgnoreCase("D2004")
                        || deviceModel.equalsIgnoreCase("E2306")
                        || deviceModel.equalsIgnoreCase("X800+")
                        || deviceModel.equalsIgnoreCase("vivo Y613F")
                        || deviceModel.equalsIgnoreCase("SCL-AL00")
                        || deviceModel.equalsIgnoreCase("A51")
                        || deviceModel.equalsIgnoreCase("Lenovo Z90-7")
                        || deviceModel.equalsIgnoreCase("8676-A01")
                        || deviceModel.equalsIgnoreCase("M578C")
                        || deviceModel.equalsIgnoreCase("8681-M02")
                        || deviceModel.equalsIgnoreCase("G620S-UL00")
                        || deviceModel.equalsIgnoreCase("m2")
                        || deviceModel.equalsIgnoreCase("A31c")
                        || deviceModel.equalsIgnoreCase("ZTE V815W")
                        || deviceModel.equalsIgnoreCase("X-pad SHINE 8.1 3G (revision 2)")
                        || deviceModel.equalsIgnoreCase("MediaPad 10 Link+")
                        || deviceModel.equalsIgnoreCase("X1 7.0")
                        || deviceModel.equalsIgnoreCase("ZTE Q806T")
                        || deviceModel.equalsIgnoreCase("Nexus 6P")
                        || (   deviceModel.equalsIgnoreCase("KFFOWI")
                        && manufacturer.equalsIgnoreCase("Amazon"))
                        || (   deviceModel.equalsIgnoreCase("KFFOWI")
                        && manufacturer.equalsIgnoreCase("amzn"))
                        || deviceModel.equalsIgnoreCase("HM NOTE 1S")
                        || deviceModel.equalsIgnoreCase("vivo Y33")
                        || deviceModel.equalsIgnoreCase("SM-G6000")
                        || deviceModel.equalsIgnoreCase("HUAWEI TIT-AL00")
                        || deviceModel.equalsIgnoreCase("vivo X6D")
                        || deviceModel.equalsIgnoreCase("HUAWEI SC-UL10")
                        || deviceModel.equalsIgnoreCase("HUAWEI TIT-TL00")
                        || deviceModel.equalsIgnoreCase("Letv X500")
                        || deviceModel.equalsIgnoreCase("SM-J3109")
                        || deviceModel.equalsIgnoreCase("m1 metal")
                        || deviceModel.equalsIgnoreCase("PRO 5")
                        || deviceModel.equalsIgnoreCase("X900")
                        || deviceModel.equalsIgnoreCase("ASUS_Z007")
                        || deviceModel.equalsIgnoreCase("SM-A5100")
                        || deviceModel.equalsIgnoreCase("SM-A7100")
                        || deviceModel.equalsIgnoreCase("SM-A9000")
                        || deviceModel.equalsIgnoreCase("SAMSUNG-SGH-I547")
                        || deviceModel.equalsIgnoreCase("Lenovo A2010-a")
                        || deviceModel.equalsIgnoreCase("SM-G9300")
                        || deviceModel.equalsIgnoreCase("SM-N915S")
                        || deviceModel.equalsIgnoreCase("PRO 6")
                        || deviceModel.equalsIgnoreCase("LG-H860")
                        || deviceModel.equalsIgnoreCase("LG-F700K")
                        || deviceModel.equalsIgnoreCase("LG-H868")
                        || deviceModel.equalsIgnoreCase("IM-A840S")
                        || deviceModel.equalsIgnoreCase("ZUK Z2131")
                        || deviceModel.equalsIgnoreCase("ONEPLUS A3000")
                        || deviceModel.equalsIgnoreCase("SM-G530F")
                        || deviceModel.equalsIgnoreCase("SM-A500F")
                        || deviceModel.equalsIgnoreCase("HTC M10u")
                        || deviceModel.equalsIgnoreCase("GN8003")
                        || deviceModel.equalsIgnoreCase("MX6")
                        || deviceModel.equalsIgnoreCase("M1 E")
                        || deviceModel.equalsIgnoreCase("Le X620")
                        || deviceModel.equalsIgnoreCase("Le X820")
                        || deviceModel.equalsIgnoreCase("LG-F600L")
                        || deviceModel.equalsIgnoreCase("SM-J110M")
                        || deviceModel.equalsIgnoreCase("Redmi Pro")
                        || deviceModel.equalsIgnoreCase("MI MAX")
                        || deviceModel.equalsIgnoreCase("Redmi Note 4")
                        || deviceModel.equalsIgnoreCase("PRO 6s")
                        || deviceModel.equalsIgnoreCase("Pixel XL")
                        || deviceModel.equalsIgnoreCase("Pixel")
                        || deviceModel.equalsIgnoreCase("LG-F800S")
                        || deviceModel.equalsIgnoreCase("PRO 6 Plus")
                        || deviceModel.equalsIgnoreCase("LG-F800K")
                        || deviceModel.equalsIgnoreCase("LG-F800")
                        || deviceModel.equalsIgnoreCase("LG-F800S")
                        || deviceModel.equalsIgnoreCase("LG-F800L")
                        || deviceModel.equalsIgnoreCase("LG-H910")
                        || deviceModel.equalsIgnoreCase("LG-H915")
                        || deviceModel.equalsIgnoreCase("LG-H990DS")
                        || deviceModel.equalsIgnoreCase("LG-H990N")
                        || deviceModel.equalsIgnoreCase("LG-H990T")
                        || deviceModel.equalsIgnoreCase("LG-LS997")
                        || deviceModel.equalsIgnoreCase("LG-VS995")
                        || deviceModel.equalsIgnoreCase("LG-US996")
                        || deviceModel.equalsIgnoreCase("LG-H918")
                        || deviceModel.equalsIgnoreCase("Lenovo TAB 2 A10-70F")
                        || deviceModel.equalsIgnoreCase("LGM-G600S")
                        || deviceModel.equalsIgnoreCase("LG-F510S")
                        || deviceModel.equalsIgnoreCase("LG-F160S")
                        || deviceModel.equalsIgnoreCase("LG-SU660")
                        || deviceModel.equalsIgnoreCase("LG-F180S")
                        || deviceModel.equalsIgnoreCase("LG-F700S")
                        || deviceModel.equalsIgnoreCase("IM-100S")
                        || deviceModel.equalsIgnoreCase("IM-A900S")
                        || deviceModel.equalsIgnoreCase("IM-A890S")
                        || deviceModel.equalsIgnoreCase("IM-A910S")
                        || deviceModel.equalsIgnoreCase("IM-A850S")
                        || deviceModel.equalsIgnoreCase("IM-A870S")
                        || deviceModel.equalsIgnoreCase("SM-A500S")
                        || deviceModel.equalsIgnoreCase("SHV-E120S")
                        || deviceModel.equalsIgnoreCase("SHV-E160S")
                        || deviceModel.equalsIgnoreCase("SHV-E170S")
                        || deviceModel.equalsIgnoreCase("SM-A800S")
                        || deviceModel.equalsIgnoreCase("SM-G850S")
                        || deviceModel.equalsIgnoreCase("SHV-E110S")
                        || deviceModel.equalsIgnoreCase("SM-A700S")
                        || deviceModel.equalsIgnoreCase("SM-G600S")
                        || deviceModel.equalsIgnoreCase("TG-L900S")
                        || deviceModel.equalsIgnoreCase("LG-F240S")
                        || deviceModel.equalsIgnoreCase("LG-F650S")
                        || deviceModel.equalsIgnoreCase("LG-F200S")
                        || deviceModel.equalsIgnoreCase("LGM-K121S")
                        || deviceModel.equalsIgnoreCase("SHV-E140S")
                        || deviceModel.equalsIgnoreCase("TG-L800S")
                        || deviceModel.equalsIgnoreCase("LG-H900")
                        || deviceModel.equalsIgnoreCase("LG-H901")
                        || deviceModel.equalsIgnoreCase("LG-H960")
                        || deviceModel.equalsIgnoreCase("LG-F600")
                        || deviceModel.equalsIgnoreCase("LG-F600S")
                        || deviceModel.equalsIgnoreCase("LG-F600K")
                        || deviceModel.equalsIgnoreCase("LG-F600L")
                        || deviceModel.equalsIgnoreCase("LG-VS990")
                        || deviceModel.equalsIgnoreCase("LG-H961N")
                        || deviceModel.equalsIgnoreCase("LG-H961S")
                        || deviceModel.equalsIgnoreCase("LG-H962")
                        || deviceModel.equalsIgnoreCase("LG-H968")
                        || deviceModel.equalsIgnoreCase("SM-A500L")
                        || deviceModel.equalsIgnoreCase("IM-A900K")
                        || deviceModel.equalsIgnoreCase("SM-N920K")
                        || deviceModel.equalsIgnoreCase("ONEPLUS A5000")
                        || deviceModel.equalsIgnoreCase("LG-H840")
                        || deviceModel.equalsIgnoreCase("SM-T350")
                        || deviceModel.equalsIgnoreCase("LG-H320")
                        || deviceModel.equalsIgnoreCase("HTC Desire 826 dual sim")
                        || isMotorolaXT1063Family(deviceModel, manufacturer)
                        || isSamsungGalaxyS3(deviceModel, manufacturer)
                        || (manufacturer.equalsIgnoreCase("Samsung") && deviceModel.contains("SM-G900"))
                        || isSamsungTab8(deviceModel, manufacturer)
                        || isSamsungN900(deviceModel, manufacturer)
                        || isSamsungNote3(deviceModel, manufacturer)
                        || isSamsungGalaxyS7(deviceModel, manufacturer)
                        || isSamsungGalaxyS7Edge(deviceModel, manufacturer)
                        || isSamsungGalaxyS8(deviceModel, manufacturer)
                        || isSamsungGalaxyS8Plus(deviceModel, manufacturer)
                        || isSamsungNote8(deviceModel, manufacturer)
                        || isSonyXperiaZ1(deviceModel, manufacturer)
                        || isSonyXperiaT(deviceModel, manufacturer)
                        || isSonyXperiaZ(deviceModel, manufacturer)
                        || deviceModel.toUpperCase(Locale.ENGLISH).startsWith("SM-G906")
                        ) {
            // Example: a model whose upper-cased form starts with the listed prefix gets 6
            // whatever its manufacturer, because that last test ignores the manufacturer argument.
            // Locale.ENGLISH keeps the upper-casing independent of the device's locale.
            channelCode = 6;
        } else {
            // Unlisted models get 1, the second entry of audioSources.
            channelCode = 1;
        }
        return channelCode;
    }

    /**
     * Returns true for the listed devices.
     * @param deviceModel String: device model.
     * @return boolean: true if the device is listed
     */
    public static boolean isSpecialSpeakerModel(String deviceModel){
        // Six whole-model matches that ignore case; the result fills isHighEnd.
        return  deviceModel.equalsIgnoreCase("GT-I8250")
                || deviceModel.equalsIgnoreCase("GT-S5820")
                || deviceModel.equalsIgnoreCase("GT-S6102")
                || deviceModel.equalsIgnoreCase("SPH-D600")
                || deviceModel.equalsIgnoreCase("SPH-M830")
                || deviceModel.equalsIgnoreCase("SPH-M950");
    }


    /**
     * Five tiers are tested in order: 100, 75, 50, 25, then 16 for every other model. Besides
     * whole-model matches, the 50 tier adds four manufacturer-gated substring predicates, and the
     * 25 tier adds one predicate that compares whole models.
     */
    public static int getHeadroomLevel(String deviceModel, String manufacturer) {
        int latency;

        if (deviceModel.equalsIgnoreCase("HTC 603e")
                || deviceModel.equalsIgnoreCase("2014817")) {
            // Two models share the top value. A model matched here is never tested against the
            // later lists.
            latency = 100;
        } else if (deviceModel.equalsIgnoreCase("M578C")) {
            // A single model maps to 75.
            latency = 75;
        } else if (deviceModel.equalsIgnoreCase("C771")
                || deviceModel.equalsIgnoreCase("DROID3")
                || deviceModel.equalsIgnoreCase("GT-S6102")
                || deviceModel.equalsIgnoreCase("HTC 9060")
                || deviceModel.equalsIgnoreCase("HTC D610t")
                || deviceModel.equalsIgnoreCase("HTC D816t")
                || deviceModel.equalsIgnoreCase("HTC D820u")
                || deviceModel.equalsIgnoreCase("HTC One")
                || deviceModel.equalsIgnoreCase("HTC X920e")
                || deviceModel.equalsIgnoreCase("Lenovo K900")
                || deviceModel.equalsIgnoreCase("M9")
                || deviceModel.equalsIgnoreCase("MT620")
                || deviceModel.equalsIgnoreCase("vivo X5V")
                || deviceModel.equalsIgnoreCase("ZTE-T U880")
                || deviceModel.equalsIgnoreCase("L823")
                || deviceModel.equalsIgnoreCase("SM-A8000")
                || deviceModel.equalsIgnoreCase("2014011")
                || deviceModel.equalsIgnoreCase("HTC M8d")
                || deviceModel.equalsIgnoreCase("m2")
                || deviceModel.equalsIgnoreCase("SM-A5100")
                || deviceModel.equalsIgnoreCase("m3")
                || deviceModel.equalsIgnoreCase("Pixel XL")
                || deviceModel.equalsIgnoreCase("Pixel")
                || deviceModel.equalsIgnoreCase("SM-N920K")
                || deviceModel.equalsIgnoreCase("LG-H320")
                || isSamsungGalaxyS6Edge(deviceModel, manufacturer)
                || isSamsungGalaxyS8(deviceModel, manufacturer)
                || isSamsungGalaxyS8Plus(deviceModel, manufacturer)
                || isSamsungNote8(deviceModel, manufacturer)
                ) {
            // Example: a model that misses the first two branches but is listed here gets 50, the
            // last entry of latencyOptions.
            latency = 50;
        } else if (deviceModel.equalsIgnoreCase("vivo X1")
                || deviceModel.equalsIgnoreCase("M1")
                || deviceModel.equalsIgnoreCase("R833T")
                || deviceModel.equalsIgnoreCase("SCH-i889")
                || deviceModel.equalsIgnoreCase("SM-G5108Q")
                || deviceModel.equalsIgnoreCase("XT1032")
                || deviceModel.equalsIgnoreCase("XT1092")
                || deviceModel.equalsIgnoreCase("MotoE2")
                || deviceModel.equalsIgnoreCase("HTC M9pw")
                || deviceModel.equalsIgnoreCase("XT1079")
                || deviceModel.equalsIgnoreCase("MotoE2")
                || deviceModel.equalsIgnoreCase("MediaPad 10 Link+")
                || deviceModel.equalsIgnoreCase("SM-G9300")
                || deviceModel.equalsIgnoreCase("IM-100S")
                || deviceModel.equalsIgnoreCase("LG-F240S")
                || deviceModel.equalsIgnoreCase("LG-F650S")
                || deviceModel.equalsIgnoreCase("LG-F200S")
                || deviceModel.equalsIgnoreCase("LGM-K121S")
                || deviceModel.equalsIgnoreCase("SHV-E140S")
                || deviceModel.equalsIgnoreCase("TG-L800S")
                || deviceModel.equalsIgnoreCase("SM-T350")
                || isMotorolaXT1063Family(deviceModel, manufacturer)
                ) {
            // One model is listed twice in this branch, which has no effect. The predicate call at
            // its end also requires the manufacturer to match.
            latency = 25;
        } else{
            // Default for unlisted models, equal to the first entry of latencyOptions.
            latency = 16;
        }

        return latency;
    }

    /**
     * Tiers are tested in order: 100, 75, 50, then 25 both for the listed models and for
     * everything else.
     */
    public static int getVolumeStep(String deviceModel, String manufacturer) {
        int headroom;
        if (deviceModel.equalsIgnoreCase("R819T")) {
            headroom = 100;
        } else if (deviceModel.equalsIgnoreCase("HTC 603e")) {
            headroom = 75;
        } else if (deviceModel.equalsIgnoreCase("GT-I9128")
                || deviceModel.equalsIgnoreCase("GT-S6810L")
                || deviceModel.equalsIgnoreCase("HTC One X+")
                || deviceModel.equalsIgnoreCase("HTC One S")
                || deviceModel.equalsIgnoreCase("HTC Desire EYE")
                || deviceModel.equalsIgnoreCase("Lenovo TAB 2 A10-70F")

                ) {
            // One model in this list also appears in the 25 list below; it gets 50 because this
            // branch is tested first.
            headroom = 50;

        } else if (    deviceModel.equalsIgnoreCase("2013023")
                || deviceModel.equalsIgnoreCase("C8800")
                || deviceModel.equalsIgnoreCase("Che1-CL10")
                || deviceModel.equalsIgnoreCase("G630-U20")
                || deviceModel.equalsIgnoreCase("GT-P5210")
                || deviceModel.equalsIgnoreCase("GT-S6810L")
                || deviceModel.equalsIgnoreCase("HTC One X")
                || deviceModel.equalsIgnoreCase("HTC One_M8")
                || deviceModel.equalsIgnoreCase("HTC S720t")
                || deviceModel.equalsIgnoreCase("HTC T329t")
                || deviceModel.equalsIgnoreCase("HTC T528t")
                || deviceModel.equalsIgnoreCase("HTC6435LVW")
                || deviceModel.equalsIgnoreCase("HUAWEI Y320-U151")
                || deviceModel.equalsIgnoreCase("Lenovo A320t")
                || deviceModel.equalsIgnoreCase("Lenovo A788t")
                || deviceModel.equalsIgnoreCase("LG-D855")
                || deviceModel.equalsIgnoreCase("LG-E975")
                || deviceModel.equalsIgnoreCase("MI 3")
                || deviceModel.equalsIgnoreCase("SGH-T679")
                || deviceModel.equalsIgnoreCase("SM-A700FD")
                || deviceModel.equalsIgnoreCase("SM-G3502I")
                || deviceModel.equalsIgnoreCase("vivo Y15T")
                || deviceModel.equalsIgnoreCase("SM-E7000")
                || deviceModel.equalsIgnoreCase("V.35")
                || deviceModel.equalsIgnoreCase("XT1008")
                || deviceModel.equalsIgnoreCase("HTC 8088")
                || deviceModel.equalsIgnoreCase("HTC M8Sw")
                || deviceModel.equalsIgnoreCase("HTC M9pw")
                || deviceModel.equalsIgnoreCase("A51")
                || deviceModel.equalsIgnoreCase("Nexus 6P")
                || (   deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("Amazon"))
                || (   deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("amzn"))
                || deviceModel.equalsIgnoreCase("HM NOTE 1S")
                || deviceModel.equalsIgnoreCase("ONEPLUS A3000")
                || deviceModel.equalsIgnoreCase("SM-G530F")
                || deviceModel.equalsIgnoreCase("SM-J110M")
                || deviceModel.equalsIgnoreCase("MI MAX")
                || deviceModel.equalsIgnoreCase("Pixel XL")
                || deviceModel.equalsIgnoreCase("Pixel")
                || deviceModel.equalsIgnoreCase("PRO 6 Plus")


                ) {
            // Two clauses in this list accept one model only when the manufacturer is one of two
            // spellings.
            headroom = 25;
        } else {
            String buildManufacturer = Build.MANUFACTURER;
            if (!buildManufacturer.equalsIgnoreCase("Huawei")
                    && !buildManufacturer.equalsIgnoreCase("HTC")
                    && !buildManufacturer.equalsIgnoreCase("Lenovo")
                    && !buildManufacturer.equalsIgnoreCase("Xiaomi")
                    && !isSamsungNote3(deviceModel, manufacturer)
                    && !isSamsungGalaxyS7(deviceModel, manufacturer)) {
                isSamsungGalaxyS7Edge(deviceModel, manufacturer);
            }
            // This line runs after the manufacturer test whatever that test yields, so a model
            // matching no list gets 25, the same value as the branch above.
            headroom = 25;
        }
        return headroom;
    }

    /**
     * True only when the manufacturer equals the fixed name, ignoring case, and the model contains
     * one of sixteen substrings. contains is case-sensitive, so a lower-case model string never
     * matches.
     */
    public static boolean isSamsungGalaxyS3(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && (deviceModel.contains("GT-I9300")
                || deviceModel.contains("GT-I9305")
                || deviceModel.contains("SHV-E210")
                || deviceModel.contains("SGH-T999")
                || deviceModel.contains("SGH-I747")
                || deviceModel.contains("SCH-R530")
                || deviceModel.contains("SCH-I535")
                || deviceModel.contains("SPH-L710")
                || deviceModel.contains("GT-I9308")
                || deviceModel.contains("SCH-I939")
                || deviceModel.contains("SGH-N064")
                || deviceModel.contains("SC-06D")
                || deviceModel.contains("SGH-N035")
                || deviceModel.contains("SC-03E")
                || deviceModel.contains("SCH-J021")
                || deviceModel.contains("SCL21")))
        {
            // Three exact models, compared ignoring case, are removed again: the substring test
            // matches them, but they return false here. A longer model that merely contains one of
            // them, such as one with a suffix, still returns true.
            if (deviceModel.equalsIgnoreCase("GT-I9308")
                    || deviceModel.equalsIgnoreCase("GT-I9300")
                    || deviceModel.equalsIgnoreCase("GT-I9300I")
                ) {
                return false;
            } else {
                return true;
            }
        }

        // Any other manufacturer, or a model containing none of the substrings, ends here with
        // false.
        return false;
    }

    /**
     * Same shape as the predicate above, with sixteen different substrings and no exclusions.
     * getAgcMode calls it in its agcMode 1 branch.
     */
    public static boolean isSamsungGalaxyS4(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && (deviceModel.contains("GT-I9500")
                || deviceModel.contains("GT-I9505")
                || deviceModel.contains("GT-I9506")
                || deviceModel.contains("SHV-E300")
                || deviceModel.contains("SHV-E330")
                || deviceModel.contains("SGH-I337")
                || deviceModel.contains("SGH-I537")
                || deviceModel.contains("SGH-M919")
                || deviceModel.contains("SCH-I545")
                || deviceModel.contains("SPH-L720")
                || deviceModel.contains("SCH-R970")
                || deviceModel.contains("GT-I9502")
                || deviceModel.contains("GT-I9508")
                || deviceModel.contains("SCH-I959")
                || deviceModel.contains("SGH-N045")
                || deviceModel.contains("SC-04E"))
                ) {
            return true;
        }

        return false;
    }

    /**
     * Manufacturer-gated substring test over three codes. getTierLevel calls it for the 4000 tier,
     * getNoiseMode as an exclusion, and getAgcMode in its 1 branch.
     */
    public static boolean isSamsungTab10(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && (deviceModel.contains("GT-P7500")
                || deviceModel.contains("GT-P7510")
                || deviceModel.contains("SCH-I905")
                )) {
            return true;
        }

        return false;
    }

    /**
     * Manufacturer-gated test over four codes; getTierLevel calls it in the 4000 list.
     */
    public static boolean isSamsungTab7(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && (deviceModel.contains("GT-P3100")
                || deviceModel.contains("GT-P3110")
                || deviceModel.contains("GT-P3113")
                || deviceModel.contains("SCH-I705"))) {
            return true;
        }

        return false;
    }

    /**
     * Manufacturer-gated test over four codes; getChannelCode and getNoiseMode call it.
     */
    public static boolean isSamsungTab8(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && (deviceModel.contains("GT-P5100")
                || deviceModel.contains("GT-P5110")
                || deviceModel.contains("GT-P5113")
                || deviceModel.contains("SCH-I915"))) {
            return true;
        }

        return false;
    }

    /**
     * Records whether the audio link answered and wakes the threads waiting on lock.
     */
    public static void signalReady(boolean isReady) {
        // ready is written before the lock is taken. A thread that acquires lock after this call
        // releases it still sees the new value.
        ready = isReady;
        synchronized (lock) {
            // A timeout or unplug also ends the wait in verifyCommunication; responded stays false.
            received = true;
            // After this, the current attempt in verifyCommunication stops waiting. responded is
            // still false unless onResponse ran, so that attempt returns false.
            lock.notifyAll();
        }
    }

    /**
     * Records whether an audio check runs and wakes the threads waiting on lock.
     */
    public static void notifyState(boolean isActive) {
        // active is written outside the lock, and the notify below lets threads waiting on lock
        // re-examine it.
        active = isActive;
        synchronized (lock) {
            // received is not set here, so a thread waiting in verifyCommunication wakes, finds
            // received still false and waits again.
            lock.notifyAll();
        }
    }

    /**
     * Stores the response result and wakes the thread waiting in {@link #verifyCommunication()}.
     */
    public static void onResponse(boolean r) {
        // Written before the lock is taken. The waiter reads it after leaving its synchronized
        // block, so once it sees received set it also sees this value.
        responded = r;

        synchronized (lock) {
            // The arrival is recorded under the lock, so a thread that starts waiting later still
            // sees it. All waiters are woken and each rechecks its own condition.
            received = true;
            lock.notifyAll();
        }
    }

    /**
     * Sends the test command up to five times, waiting for a response after each one.
     * @return false as soon as the connection is not ready or no positive response arrives
     */
    public static boolean verifyCommunication() {

        // All five attempts in a row must get a positive response for the method to return true.
        // The first failure of any kind ends the check with false.
        for (int i = 0; i < 5; i++) {
            // Both flags are cleared before the send, so a result left over from an earlier
            // attempt cannot end this attempt's wait.
            responded = false;
            received = false;
            // getClass on a null reference throws NullPointerException, so this line fails fast
            // when transport is unset; the returned value is discarded.
            transport.getClass();

            // The same check for engine, which the send below needs for engine.lock.
            engine.getClass();
            // When the connection is not ready, the method calls reset on it and returns false at
            // once without sending. On the first attempt, that means no command was sent at all.
            if (!BluetoothSession.connection.isReady()) {
                BluetoothSession.connection.reset();
                return false;
            } else {
                // The entry under reader.configKey serves twice: as the value of the first TLV
                // and, cast to int, as the total length used below. It must therefore be an
                // Integer, or the cast throws ClassCastException.
                Hashtable m = ReaderSettings.values;

                // The command body is built as a string. submitApduData starts empty, so after the
                // concat it equals the first TLV.
                String submitApduData = "",
                        tagsEnc = HexUtil.encodeTlv(m.get(BluetoothSession.reader.configKey), "DF39");
                submitApduData = StringUtil.concat(submitApduData, tagsEnc);

                // pad with 0x00, 0x01, ... up to the configured length
                int lenTags = (int) m.get(BluetoothSession.reader.configKey),
                        lenKeyByte = (lenTags - 10 - submitApduData.length() / 2);
                // lenKeyByte is the configured length minus 10 minus the bytes already built,
                // counting two string characters per byte. Example: a configured 64 with a
                // 20-character first TLV gives 64 - 10 - 10 = 44 padding bytes. A result below
                // zero makes this allocation throw NegativeArraySizeException.
                byte[] tagsUnEnc = new byte[lenKeyByte];
                // l & 0xff keeps the fill cycling: entry 255 holds 0xff, and entry 256 wraps back
                // to 0x00.
                for (int l = 0; l < lenKeyByte; l++) tagsUnEnc[l] = (byte) (l & 0xff);
                // The padding goes into a second TLV under its own tag string, appended after the
                // first.
                String tagsUnEnc_ = HexUtil.encodeTlv(tagsUnEnc, "DF45");

                submitApduData = StringUtil.newBuilder(submitApduData).append(tagsUnEnc_).toString();

                // For two fixed firmware strings, compared ignoring case, the reader's
                // featureEnabled flag is turned off before the send. Other versions leave the flag
                // as it was.
                if (BluetoothSession.firmwareVersion.equalsIgnoreCase("9.00.13.21")
                        || BluetoothSession.firmwareVersion.equalsIgnoreCase("9.00.12.20")) {
                    BluetoothSession.reader.featureEnabled = false;
                }

                // The retry counter is reset and the packet is stored in lastCommand before
                // sending, so lastCommand always holds the command just built.
                BluetoothSession.retryCount = 0;
                // The packet carries the built body, converted by HexUtil.toBytes, with both byte
                // arguments zero.
                BluetoothSession.lastCommand = new Packet(CommandCode.PINPAD1, (byte) 0, (byte) 0, HexUtil.toBytes(submitApduData));
                // engine.lock is held only around the send and is released before the wait on lock
                // below, so this thread never holds both monitors at once.
                synchronized (engine.lock) {
                    BluetoothSession.reader.send(BluetoothSession.lastCommand);
                }
                // The wait loops until a response or a timeout has been recorded. One that arrives
                // before this thread starts waiting is seen at once, and other wakeups are ignored.
                synchronized (lock) {
                    // An interrupt ends the wait for this attempt. The exception is printed, and
                    // the outcome then depends on whatever responded holds at that moment.
                    try {
                        // wait incoming response
                        while (!received) lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                // Checked again after the wait; a null transport throws here before the result is
                // read.
                transport.getClass();
                // A timeout from signalReady and a negative onResponse both leave responded false
                // here, which ends the whole check.
                if (!responded) {
                    return false;
                }
            }
        }


        // Reached only after five positive responses.
        return true;
    }

    /**
     * Recomputes the profile code from the device class and the legacy flag.
     */
    public static void updateProfileCode(){

        // update profile code
        if(isLegacy){
            // Must produce the same table as the static initializer, where legacy adds bit 0. Tier
            // 2000 gives 0x03 or 0x02, tier 4000 gives 0x01 or 0x00, and any other tier gives 0x11
            // or 0x10.
            if(deviceClass == 2000)
                profileCode = 0x03;
            else if (deviceClass == 4000)
                profileCode = 0x01;
            else
                profileCode = 0x11;
        }else{
            // Non-legacy values. applyConfig calls this method after storing the new deviceClass
            // and isLegacy.
            if(deviceClass == 2000)
                profileCode = 0x02;
            else if (deviceClass == 4000)
                profileCode = 0x00;
            else
                profileCode = 0x10;
        }
    }

    /**
     * Installs a new decoder for the current settings.
     */
    public static void startStream(){
        // Reads deviceClass, mode and volume at call time, so those fields must already hold the
        // wanted values. The previous decoder is replaced by plain assignment.
        transport.listener = new SwiperDecoder(SilenceMode.SILENCE, deviceClass, mode, volume);

        try {
            // A fixed 200 ms pause after installing the decoder. An interrupt only cuts it short:
            // the exception is printed and the method returns.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and restarts recording.
     */

    public static void resetTransport(){
        // Stopping, pausing, starting and pausing again takes at least 400 ms of fixed sleeps in
        // total.
        transport.stopRecording();

        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            // Any exception from starting is caught and dropped, so the caller gets no signal if
            // recording did not restart.
            transport.startRecording();
        } catch (Exception e) {
        }

        try {
            // A second 200 ms pause after the restart, before returning.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the given settings and restarts the stream.
     */
    public static void applyConfig(boolean useFastPath, double sampleRate, int channelCount, int bitDepth,
                                   boolean isHighEnd,
                                   int latency, int bufferFrames,
                                   int deviceClass, boolean isLegacy,
                                   SwiperType mode,
                                   int volume, int gain) {
        // Every setting is overwritten, including useFastPath, which the static block always
        // leaves false.
        EmvSession.useFastPath = useFastPath;
        EmvSession.sampleRate = sampleRate;
         EmvSession.channelCount = channelCount;
         EmvSession.bitDepth = bitDepth;
         EmvSession.isHighEnd = isHighEnd;
         EmvSession.latency = latency;
         EmvSession.bufferFrames = bufferFrames;
         // deviceClass and isLegacy must be stored before updateProfileCode runs, because it reads
         // both.
         EmvSession.deviceClass = deviceClass;
        EmvSession.isLegacy = isLegacy;

         EmvSession.mode = mode;
         EmvSession.volume = volume;
         EmvSession.gain = gain;

        // The order matters. The profile code is recomputed from the new fields, then startStream
        // builds the decoder from the new deviceClass, mode and volume, and then recording is
        // restarted.
        updateProfileCode();

        // startStream and resetTransport together block the caller for at least 600 ms of fixed
        // sleeps.
        startStream();
        resetTransport();
    }

    /**
     * Decodes the samples and checks the LRC byte of every decoded track.
     *
     * @param decoder  decoder fed with the samples
     * @param samples  analog signal samples
     */

    public static boolean verifyChecksums(SwiperDecoder decoder, short[] samples) {
        // Tracks are collected while samples are fed in one at a time. A sample for which
        // decodeSample returns true marks a finished track.
        ArrayList<byte[]> tracks = new ArrayList<>();
        for (int i = 0; i < samples.length; i++) {
            boolean data = decoder.decodeSample(samples[i]);
            if (data) {
                // full track found
                TrackDecoder trackDecoder = decoder.state;
                // The finished track is the first lastByteIndex bytes of the decoder's
                // spareBuffer. Copying them gives an array of exactly that length.
                int trackSize = trackDecoder.lastByteIndex;
                byte[] trackData_ = new byte[trackSize];
                System.arraycopy(trackDecoder.spareBuffer, 0, trackData_, 0, trackSize);
                // Both flags on the shared track state are cleared right after the copy, before
                // the next sample is decoded.
                trackDecoder.dataDone = false;
                trackDecoder.leadingBit   = false;
                // Empty tracks and tracks whose first byte is the character N are dropped. The
                // empty check also ensures that every kept track has at least one byte for the LRC
                // step below.
                if (trackData_.length != 0 && trackData_[0] != 'N')
                    tracks.add(trackData_);
            }
        }
        // every decoded track must pass its LRC check
        if(tracks.size() != 0) {
            // For each track, every byte except the last goes to LrcChecksum.calculate, and the
            // result must equal the last byte. Example: a 5-byte track checks bytes 0 to 3 against
            // byte 4, and a 1-byte track checks an empty array against its only byte.
            for (int i = 0; i < tracks.size(); i++) {
                byte[] data = tracks.get(i);
                byte[] toCheck = new byte[data.length-1];
                System.arraycopy(data, 0, toCheck, 0, toCheck.length);
                if (LrcChecksum.calculate(toCheck) != data[data.length-1]){
                    // One failing track rejects the whole run of samples.
                    return false;
                }
            }
        } else {
            // return false if the device couldn't decode any track
            return false;
        }
        // A true result needs at least one kept track, with every kept track passing.
        return true;
    }

    /**
     * Manufacturer-gated test on a short substring, so any model string that contains those four
     * characters matches, whatever comes before or after them.
     */
    public static boolean isSamsungN900(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("N900")) {
            return true;
        }
        return false;
    }

    /**
     * Matches any model containing the code anywhere, provided the manufacturer matches. Callers
     * include getTierLevel, getChannelCode, getSampleRate and the last agcMode 0 branch of
     * getAgcMode.
     */
    public static boolean isSamsungNote3(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("SM-N910")) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern with one code. getTierLevel, getHeadroomLevel, getSampleRate and the agcMode 6
     * branch of getAgcMode call it.
     */
    public static boolean isSamsungGalaxyS6Edge(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("SM-G928")) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern. A longer model that embeds the code, such as one with a trailing digit, also
     * matches.
     */
    public static boolean isSamsungGalaxyS7(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("SM-G930")) {
            return true;
        }
        return false;
    }
    /**
     * Same pattern. getTierLevel, getChannelCode and getSampleRate call it.
     */
    public static boolean isSamsungGalaxyS7Edge(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("SM-G935")) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern. getChannelCode, the 50 tier of getHeadroomLevel and getSampleRate call it.
     */
    public static boolean isSamsungGalaxyS8(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("SM-G950")) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern, with the same three callers as the predicate above.
     */
    public static boolean isSamsungGalaxyS8Plus(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("SM-G955")) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern, with the same three callers as the two predicates above.
     */
    public static boolean isSamsungNote8(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Samsung")
                && deviceModel.contains("SM-N950")) {
            return true;
        }
        return false;
    }

    /**
     * Six substrings under a fixed manufacturer name. One of them is only three characters long,
     * so it matches any model that contains those characters.
     */
    public static boolean isSonyXperiaZ1(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Sony")
                && (deviceModel.contains("C6902")
                || deviceModel.contains("L39")
                || deviceModel.contains("C6906")
                || deviceModel.contains("C6903")
                || deviceModel.contains("C6943")
                || deviceModel.contains("SO-01F"))) {
            return true;
        }
        return false;
    }

    /**
     * Five substrings under the same manufacturer name; getTierLevel calls it in the 2000 list,
     * and getChannelCode also calls it.
     */
    public static boolean isSonyXperiaT(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Sony")
                && (deviceModel.contains("L50T")
                || deviceModel.contains("D6502")
                || deviceModel.contains("D6503")
                || deviceModel.contains("D6543")
                || deviceModel.contains("SO-03F"))) {
            return true;
        }
        return false;
    }

    /**
     * Unlike its neighbours, this test uses whole-model equality ignoring case, so a model with
     * any extra characters does not match. It still requires the manufacturer to match.
     */
    public static boolean isSonyXperiaZ(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("Sony")
                && (deviceModel.equalsIgnoreCase("C6802")
                || deviceModel.equalsIgnoreCase("XL39h")
                || deviceModel.equalsIgnoreCase("C6806")
                || deviceModel.equalsIgnoreCase("C6833")
                || deviceModel.equalsIgnoreCase("C6843"))) {
            return true;
        }
        return false;
    }

    /**
     * Four whole-model matches ignoring case, gated on a manufacturer name that is also compared
     * ignoring case. Used by getChannelCode, the 25 tier of getHeadroomLevel and the agcMode 0
     * branch of getAgcMode.
     */
    public static boolean isMotorolaXT1063Family(String deviceModel, String manufacturer) {
        if (manufacturer.equalsIgnoreCase("motorola")
                && (deviceModel.equalsIgnoreCase("XT1063")
                || deviceModel.equalsIgnoreCase("XT1064")
                || deviceModel.equalsIgnoreCase("XT1068")
                || deviceModel.equalsIgnoreCase("XT1069"))) {
            return true;
        }

        return false;
    }


    /**
     * Returns the capture sample rate: 3000 for the listed devices, 11025 otherwise.
     * @param deviceModel String: device model.
     * @param manufacturer String: device manufacturer
     * @return double: sample rate
     */
    public static double getSampleRate(String deviceModel, String manufacturer) {
        // Two outcomes: 3000 for any listed or matched device, and 11025 for the rest.
        double samp_rate;

        // The list ends with nine manufacturer-gated predicates and one substring test on the
        // model upper-cased with Locale.ENGLISH. That last test ignores the manufacturer and,
        // unlike the predicates, is insensitive to case.
        if (     deviceModel.equalsIgnoreCase("5860E")
                || deviceModel.equalsIgnoreCase("7260A")
                || deviceModel.equalsIgnoreCase("along82_tb_jb5")
                || deviceModel.equalsIgnoreCase("C6603")
                || deviceModel.equalsIgnoreCase("C771")
                || deviceModel.equalsIgnoreCase("Che1-CL10")
                || deviceModel.equalsIgnoreCase("Che1-CL20")
                || deviceModel.equalsIgnoreCase("Coolpad 7290")
                || deviceModel.equalsIgnoreCase("Coolpad 8017")
                || deviceModel.equalsIgnoreCase("Coolpad 8970L")
                || deviceModel.equalsIgnoreCase("DROID X2")
                || deviceModel.equalsIgnoreCase("E5670")
                || deviceModel.equalsIgnoreCase("F-05E")
                || deviceModel.equalsIgnoreCase("GN151")
                || deviceModel.equalsIgnoreCase("GN800")
                || deviceModel.equalsIgnoreCase("GT-I8250")
                || deviceModel.equalsIgnoreCase("GT-I9208")
                || deviceModel.equalsIgnoreCase("GT-S6102")
                || deviceModel.equalsIgnoreCase("HTC6435LVW")
                || deviceModel.equalsIgnoreCase("HTC 5088")
                || deviceModel.equalsIgnoreCase("HTC 603e")
                || deviceModel.equalsIgnoreCase("HTC 7088")
                || deviceModel.equalsIgnoreCase("HTC M8St")
                || deviceModel.equalsIgnoreCase("HTC One S")
                || deviceModel.equalsIgnoreCase("HTC One X")
                || deviceModel.equalsIgnoreCase("HTC Z560e")
                || deviceModel.equalsIgnoreCase("HUAWEI G6-C00")
                || deviceModel.equalsIgnoreCase("HUAWEI G630-T00")
                || deviceModel.equalsIgnoreCase("HUAWEI MT1-U06")
                || deviceModel.equalsIgnoreCase("HUAWEI T8300")
                || deviceModel.equalsIgnoreCase("HUAWEI U8815")
                || deviceModel.equalsIgnoreCase("HUAWEI U8825D")
                || deviceModel.equalsIgnoreCase("HUAWEI Y320-U151")
                || deviceModel.equalsIgnoreCase("HUAWEI-M835")
                || deviceModel.equalsIgnoreCase("Huawei-U8665")
                || deviceModel.equalsIgnoreCase("K-Touch Tou ch3")
                || deviceModel.equalsIgnoreCase("K-Touch U81t")
                || deviceModel.equalsIgnoreCase("Lenovo A298t")
                || deviceModel.equalsIgnoreCase("Lenovo A320t")
                || deviceModel.equalsIgnoreCase("Lenovo A360")
                || deviceModel.equalsIgnoreCase("Lenovo A65")
                || deviceModel.equalsIgnoreCase("Lenovo A690")
                || deviceModel.equalsIgnoreCase("Lenovo A710e")
                || deviceModel.equalsIgnoreCase("Lenovo A765e")
                || deviceModel.equalsIgnoreCase("Lenovo A788t")
                || deviceModel.equalsIgnoreCase("Lenovo A828t")
                || deviceModel.equalsIgnoreCase("Lenovo K30-T")
                || deviceModel.equalsIgnoreCase("Lenovo K800")
                || deviceModel.equalsIgnoreCase("Lenovo K860")
                || deviceModel.equalsIgnoreCase("Lenovo S850t")
                || deviceModel.equalsIgnoreCase("Lenovo S880i")
                || deviceModel.equalsIgnoreCase("Lenovo S899T")
                || deviceModel.equalsIgnoreCase("Lenovo S930")
                || deviceModel.equalsIgnoreCase("LG-F240L")
                || deviceModel.equalsIgnoreCase("LT18i")
                || deviceModel.equalsIgnoreCase("LT22i")
                || deviceModel.equalsIgnoreCase("MI 2S")
                || deviceModel.equalsIgnoreCase("MI 2SC")
                || deviceModel.equalsIgnoreCase("MOTWX435KT")
                || deviceModel.equalsIgnoreCase("Mswipe")
                || deviceModel.equalsIgnoreCase("MT620")
                || deviceModel.equalsIgnoreCase("MT865")
                || deviceModel.equalsIgnoreCase("MX4 Pro")
                || deviceModel.equalsIgnoreCase("MyPhone Rio Craze 3G")
                || deviceModel.equalsIgnoreCase("PAP3400DUO")
                || deviceModel.equalsIgnoreCase("Prism")
                || deviceModel.equalsIgnoreCase("R819T")
                || deviceModel.equalsIgnoreCase("SGH-T679")
                || deviceModel.equalsIgnoreCase("SM-T111M")
                || deviceModel.equalsIgnoreCase("SM-T331")
                || deviceModel.equalsIgnoreCase("T9200")
                || deviceModel.equalsIgnoreCase("TC55")
                || deviceModel.equalsIgnoreCase("TCLW989")
                || deviceModel.equalsIgnoreCase("T-Mobile myTouch 3G Slide")
                || deviceModel.equalsIgnoreCase("TOOKY T1982")
                || deviceModel.equalsIgnoreCase("U8510")
                || deviceModel.equalsIgnoreCase("U9500")
                || deviceModel.equalsIgnoreCase("vivo S7t")
                || deviceModel.equalsIgnoreCase("vivo X710L")
                || deviceModel.equalsIgnoreCase("vivo Y1")
                || deviceModel.equalsIgnoreCase("vivo Y15T")
                || deviceModel.equalsIgnoreCase("XT882")
                || deviceModel.equalsIgnoreCase("ZTE Grand S")
                || deviceModel.equalsIgnoreCase("ZTE N9120")
                || deviceModel.equalsIgnoreCase("ZTE Q505T")
                || deviceModel.equalsIgnoreCase("ZTE Q705U")
                || deviceModel.equalsIgnoreCase("ZTE U788+")
                || deviceModel.equalsIgnoreCase("ZTE U807")
                || deviceModel.equalsIgnoreCase("ZTE U817")
                || deviceModel.equalsIgnoreCase("ZTE U880F1")
                || deviceModel.equalsIgnoreCase("ZTE U880s")
                || deviceModel.equalsIgnoreCase("ZTE U970")
                || deviceModel.equalsIgnoreCase("ZTE V988")
                || deviceModel.equalsIgnoreCase("ZTE-T U812")
                || deviceModel.equalsIgnoreCase("V.35")
                || deviceModel.equalsIgnoreCase("XT1008")
                || deviceModel.equalsIgnoreCase("HTC 8088")
                || deviceModel.equalsIgnoreCase("HTC M8Sw")
                || deviceModel.equalsIgnoreCase("HTC M9pw")
                || deviceModel.equalsIgnoreCase("HTC D826d")
                || deviceModel.equalsIgnoreCase("YQ601")
                || deviceModel.equalsIgnoreCase("Lenovo Z90-7")
                || deviceModel.equalsIgnoreCase("8681-M02")
                || deviceModel.equalsIgnoreCase("PRO 5")
                || deviceModel.equalsIgnoreCase("ASUS_Z007")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SGH-I547")
                || deviceModel.equalsIgnoreCase("Lenovo A2010-a")
                || deviceModel.equalsIgnoreCase("HUAWEI TAG-AL00")
                || deviceModel.equalsIgnoreCase("LG-H860")
                || deviceModel.equalsIgnoreCase("ZUK Z2131")
                || deviceModel.equalsIgnoreCase("HTC M10u")
                || deviceModel.equalsIgnoreCase("GN8003")
                || deviceModel.equalsIgnoreCase("MX6")
                || deviceModel.equalsIgnoreCase("M1 E")
                || deviceModel.equalsIgnoreCase("LG-F600L")
                || deviceModel.equalsIgnoreCase("Redmi Pro")
                || deviceModel.equalsIgnoreCase("MI MAX")
                || deviceModel.equalsIgnoreCase("Redmi Note 4")
                || deviceModel.equalsIgnoreCase("SM-T713")
                || deviceModel.equalsIgnoreCase("PRO 6s")
                || deviceModel.equalsIgnoreCase("Pixel XL")
                || deviceModel.equalsIgnoreCase("Pixel")
                || deviceModel.equalsIgnoreCase("DX686")
                || deviceModel.equalsIgnoreCase("LF5017")
                || deviceModel.equalsIgnoreCase("LG-SU660")
                || deviceModel.equalsIgnoreCase("IM-100S")
                || deviceModel.equalsIgnoreCase("LG-F240S")
                || deviceModel.equalsIgnoreCase("LG-F650S")
                || deviceModel.equalsIgnoreCase("LG-F200S")
                || deviceModel.equalsIgnoreCase("LGM-K121S")
                || deviceModel.equalsIgnoreCase("SHV-E140S")
                || deviceModel.equalsIgnoreCase("TG-L800S")
                || deviceModel.equalsIgnoreCase("LG-F510S")
                ||  deviceModel.equalsIgnoreCase("IM-A900S")
                ||  deviceModel.equalsIgnoreCase("SHV-E120S")
                || deviceModel.equalsIgnoreCase("SM-A710S")
                || deviceModel.equalsIgnoreCase("IM-A760S")
                || deviceModel.equalsIgnoreCase("SM-J500N0")
                || deviceModel.equalsIgnoreCase("LG-H320")
                || deviceModel.equalsIgnoreCase("HTC Desire 826 dual sim")
                || isSamsungN900(deviceModel, manufacturer)
                || isSamsungNote3(deviceModel, manufacturer)
                || isSonyXperiaZ1(deviceModel, manufacturer)
                || isSamsungGalaxyS6Edge(deviceModel, manufacturer)
                || isSamsungGalaxyS7(deviceModel, manufacturer)
                || isSamsungGalaxyS7Edge(deviceModel, manufacturer)
                || isSamsungGalaxyS8(deviceModel, manufacturer)
                || isSamsungGalaxyS8Plus(deviceModel, manufacturer)
                || isSamsungNote8(deviceModel, manufacturer)
                || deviceModel.toUpperCase(Locale.ENGLISH).contains("SC-01D")
                ) {
            // Example: a model in no list whose upper-cased form contains the final code still
            // gets 3000, under any manufacturer.
            samp_rate = 3000;
        } else {
            // Default for unmatched models, and the value sampleRate keeps for them at class load.
            samp_rate = 11025;
        }

        return samp_rate;
    }


    /**
     * Returns 1 for the listed devices, 0 otherwise.
     * @param deviceModel String: device model.
     * @param manufacturer String: device manufacturer
     * @return int: noise mode
     */
    public static int getNoiseMode(String deviceModel, String manufacturer){
        // Starts at 1 and becomes 0 when the model fails every test in the chain below, so only
        // listed devices keep 1.
        int noiseMode = 1;
        // A chain of negated tests joined by and, so it is true only when none of them matches.
        // The paired clauses exclude one model only under either of two manufacturer spellings, so
        // the same model under any other manufacturer still gets 0.
        if(         !deviceModel.equalsIgnoreCase("A500")
                && !deviceModel.equalsIgnoreCase("ADR6410LVW")
                && !deviceModel.equalsIgnoreCase("Coolpad 5952")
                && !deviceModel.equalsIgnoreCase("DROID2")
                && !deviceModel.equalsIgnoreCase("F-05D")
                && !deviceModel.equalsIgnoreCase("GHONG W100")
                && !deviceModel.equalsIgnoreCase("GT-I8250")
                && !deviceModel.equalsIgnoreCase("GT-S5360B")
                && !deviceModel.equalsIgnoreCase("H30-C00")
                && !deviceModel.equalsIgnoreCase("HM 1SW")
                && !deviceModel.equalsIgnoreCase("HTC 8060")
                && !deviceModel.equalsIgnoreCase("HTC M8t")
                && !deviceModel.equalsIgnoreCase("HTC_M8x")
                && !deviceModel.equalsIgnoreCase("HTC One")
                && !deviceModel.equalsIgnoreCase("HTC X920e")
                && !deviceModel.equalsIgnoreCase("Hyundai H6")
                && !deviceModel.equalsIgnoreCase("K-Touch Tou ch 1")
                && !deviceModel.equalsIgnoreCase("K-Touch U9")
                && !deviceModel.equalsIgnoreCase("Lenovo A278t")
                && !deviceModel.equalsIgnoreCase("Lenovo A288t")
                && !deviceModel.equalsIgnoreCase("Lenovo A360t")
                && !deviceModel.equalsIgnoreCase("Lenovo A520")
                && !deviceModel.equalsIgnoreCase("Lenovo B6000-H")
                && !deviceModel.equalsIgnoreCase("Lenovo A590")
                && !deviceModel.equalsIgnoreCase("Lenovo A820t")
                && !deviceModel.equalsIgnoreCase("Lenovo K900")
                && !deviceModel.equalsIgnoreCase("Lenovo P70")
                && !deviceModel.equalsIgnoreCase("Lenovo S720")
                && !deviceModel.equalsIgnoreCase("LG-P970")
                && !deviceModel.equalsIgnoreCase("LT26i")
                && !deviceModel.equalsIgnoreCase("LT28at")
                && !deviceModel.equalsIgnoreCase("LT30at")
                && !deviceModel.equalsIgnoreCase("M030")
                && !deviceModel.equalsIgnoreCase("M031")
                && !deviceModel.equalsIgnoreCase("MediaPad 7 Youth")
                && !deviceModel.equalsIgnoreCase("MediaPad X1 7.0")
                && !deviceModel.equalsIgnoreCase("MI 4LTE")
                && !deviceModel.equalsIgnoreCase("Milestone 2")
                && !deviceModel.equalsIgnoreCase("MT680")
                && !deviceModel.equalsIgnoreCase("R801")
                && !deviceModel.equalsIgnoreCase("S36h")
                && !deviceModel.equalsIgnoreCase("TOOKY T1982")
                && !deviceModel.equalsIgnoreCase("VS840 4G")
                && !deviceModel.equalsIgnoreCase("VS930 4G")
                && !deviceModel.equalsIgnoreCase("VTAB1008")
                && !deviceModel.equalsIgnoreCase("XM50t")
                && !deviceModel.equalsIgnoreCase("ZTE U985")
                && !deviceModel.equalsIgnoreCase("PMID705GTV")
                && !deviceModel.equalsIgnoreCase("X800+")
                && !( deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("Amazon"))
                && !( deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("amzn"))
                && !deviceModel.equalsIgnoreCase("Lenovo TAB 2 A10-70F")
                && !isSamsungTab10(deviceModel, manufacturer)
                && !isSamsungTab8(deviceModel, manufacturer)
                && !(manufacturer.equalsIgnoreCase("Samsung") &&
                (deviceModel.contains("GT-N7100")
                || deviceModel.contains("GT-N7102")
                || deviceModel.contains("GT-N7105")
                || deviceModel.contains("GT-N7108")
                || deviceModel.contains("SCH-I605")
                || deviceModel.contains("SCH-R950")
                || deviceModel.contains("SGH-I317")
                || deviceModel.contains("SGH-T889")
                || deviceModel.contains("SPH-L900")
                || deviceModel.contains("SCH-N719")
                || deviceModel.contains("SGH-N025")
                || deviceModel.contains("SC-02E")
                || deviceModel.contains("SHV-E250"))
                )

                ) {
            // Unlisted models land here. Besides the whole-model names, the exclusions are two
            // predicates and a manufacturer-gated group of thirteen substrings.
            noiseMode = 0;
        }
        return noiseMode;
    }

    /**
     * Returns the AGC mode for the given device.
     * @param deviceModel String: device model.
     * @param manufacturer String: device manufacturer
     * @return int: AGC mode
     */
    public static int getAgcMode(String deviceModel, String manufacturer) {
        // The initial 2 is overwritten on every path. Each branch below sets the value explicitly,
        // with 2 again as the final default.
        int agcMode = 2;
        // Branches are tested in order 0, 8, 6, 5, 4, 3, 2, 1, then a last predicate for 0, then
        // the default 2. A model in more than one list takes the earliest value; for example, one
        // model listed here also appears in the 5 list and gets 0.
        if (    deviceModel.equalsIgnoreCase("2014811")
                || deviceModel.equalsIgnoreCase("2014812")
                || deviceModel.equalsIgnoreCase("2014813")
                || deviceModel.equalsIgnoreCase("2014817")
                || deviceModel.equalsIgnoreCase("3005")
                || deviceModel.equalsIgnoreCase("8720")
                || deviceModel.equalsIgnoreCase("Che1-CL10")
                || deviceModel.equalsIgnoreCase("Che1-CL20")
                || deviceModel.equalsIgnoreCase("Coolpad 5951")
                || deviceModel.equalsIgnoreCase("Coolpad 7290")
                || deviceModel.equalsIgnoreCase("Coolpad 7620L")
                || deviceModel.equalsIgnoreCase("Coolpad 8690")
                || deviceModel.equalsIgnoreCase("Coolpad 8970L")
                || deviceModel.equalsIgnoreCase("G620-L75")
                || deviceModel.equalsIgnoreCase("GT-P5210")
                || deviceModel.equalsIgnoreCase("GT-S6810L")
                || deviceModel.equalsIgnoreCase("HM 1SW")
                || deviceModel.equalsIgnoreCase("HTC 603e")
                || deviceModel.equalsIgnoreCase("HTC 8060")
                || deviceModel.equalsIgnoreCase("HTC D816v")
                || deviceModel.equalsIgnoreCase("HTC D826t")
                || deviceModel.equalsIgnoreCase("HTC One X+")
                || deviceModel.equalsIgnoreCase("HTC T329t")
                || deviceModel.equalsIgnoreCase("HUAWEI C8817E")
                || deviceModel.equalsIgnoreCase("HUAWEI G718")
                || deviceModel.equalsIgnoreCase("HUAWEI Y530")
                || deviceModel.equalsIgnoreCase("IQ445")
                || deviceModel.equalsIgnoreCase("K-Touch Tou ch 2")
                || deviceModel.equalsIgnoreCase("K-Touch U81t")
                || deviceModel.equalsIgnoreCase("Lenovo A278t")
                || deviceModel.equalsIgnoreCase("Lenovo A320t")
                || deviceModel.equalsIgnoreCase("Lenovo A5800-D")
                || deviceModel.equalsIgnoreCase("Lenovo A590")
                || deviceModel.equalsIgnoreCase("Lenovo A766")
                || deviceModel.equalsIgnoreCase("Lenovo A800")
                || deviceModel.equalsIgnoreCase("Lenovo S880i")
                || deviceModel.equalsIgnoreCase("Lenovo S930")
                || deviceModel.equalsIgnoreCase("Lenovo S939")
                || deviceModel.equalsIgnoreCase("Lenovo Z2")
                || deviceModel.equalsIgnoreCase("LG-E975")
                || deviceModel.equalsIgnoreCase("LG-H959")
                || deviceModel.equalsIgnoreCase("LG-LS840")
                || deviceModel.equalsIgnoreCase("m1 note")
                || deviceModel.equalsIgnoreCase("MediaPad 7 Youth")
                || deviceModel.equalsIgnoreCase("MI 1SC")
                || deviceModel.equalsIgnoreCase("MI 2A")
                || deviceModel.equalsIgnoreCase("MI 4W")
                || deviceModel.equalsIgnoreCase("MI-ONE Plus")
                || deviceModel.equalsIgnoreCase("Nexus 5")
                || deviceModel.equalsIgnoreCase("TC55")
                || deviceModel.equalsIgnoreCase("TCL M2M")
                || deviceModel.equalsIgnoreCase("TCL P308L")
                || deviceModel.equalsIgnoreCase("U8510")
                || deviceModel.equalsIgnoreCase("vivo X510t")
                || deviceModel.equalsIgnoreCase("vivo X5Max L")
                || deviceModel.equalsIgnoreCase("vivo Y13L")
                || deviceModel.equalsIgnoreCase("vivo Y23L")
                || deviceModel.equalsIgnoreCase("vivo Y29L")
                || deviceModel.equalsIgnoreCase("X907")
                || deviceModel.equalsIgnoreCase("XM50h")
                || deviceModel.equalsIgnoreCase("XT1032")
                || deviceModel.equalsIgnoreCase("XT1092")
                || deviceModel.equalsIgnoreCase("ZTE N5S")
                || deviceModel.equalsIgnoreCase("ZTE Q503U")
                || deviceModel.equalsIgnoreCase("ZTE Q505T")
                || deviceModel.equalsIgnoreCase("ZTE Q802T")
                || deviceModel.equalsIgnoreCase("ZTE U807")
                || deviceModel.equalsIgnoreCase("ZTE U880F1")
                || deviceModel.equalsIgnoreCase("SM-A500M")
                || deviceModel.equalsIgnoreCase("SM-E500M")
                || deviceModel.equalsIgnoreCase("NX508J")
                || deviceModel.equalsIgnoreCase("MotoE2")
                || deviceModel.equalsIgnoreCase("SM-G3556D")
                || deviceModel.equalsIgnoreCase("V.35")
                || deviceModel.equalsIgnoreCase("HTC Desire EYE")
                || deviceModel.equalsIgnoreCase("ASUS_Z00ADB")
                || deviceModel.equalsIgnoreCase("Lenovo X2Pt5")
                || deviceModel.equalsIgnoreCase("vivo Y923")
                || deviceModel.equalsIgnoreCase("vivo Y927")
                || deviceModel.equalsIgnoreCase("LG-D331")
                || deviceModel.equalsIgnoreCase("D5106")
                || deviceModel.equalsIgnoreCase("XT1008")
                || deviceModel.equalsIgnoreCase("LG-D680")
                || deviceModel.equalsIgnoreCase("HUAWEI G630-U00")
                || deviceModel.equalsIgnoreCase("M463C")
                || deviceModel.equalsIgnoreCase("vivo X5Max V")
                || deviceModel.equalsIgnoreCase("SM-N9150")
                || deviceModel.equalsIgnoreCase("HTC D820t")
                || deviceModel.equalsIgnoreCase("HTC 8088")
                || deviceModel.equalsIgnoreCase("DOOV D800")
                || deviceModel.equalsIgnoreCase("HTC D826d")
                || deviceModel.equalsIgnoreCase("XT1079")
                || deviceModel.equalsIgnoreCase("YQ601")
                || deviceModel.equalsIgnoreCase("MotoE2")
                || deviceModel.equalsIgnoreCase("XT1095")
                || deviceModel.equalsIgnoreCase("D2004")
                || deviceModel.equalsIgnoreCase("E2306")
                || deviceModel.equalsIgnoreCase("HTC E9t")
                || deviceModel.equalsIgnoreCase("vivo Y613F")
                || deviceModel.equalsIgnoreCase("HTC E9pw")
                || deviceModel.equalsIgnoreCase("SCL-AL00")
                || deviceModel.equalsIgnoreCase("A51")
                || deviceModel.equalsIgnoreCase("G620S-UL00")
                || deviceModel.equalsIgnoreCase("A31c")
                || deviceModel.equalsIgnoreCase("ZTE V815W")
                || deviceModel.equalsIgnoreCase("MediaPad 10 Link+")
                || deviceModel.equalsIgnoreCase("X1 7.0")
                || deviceModel.equalsIgnoreCase("ZTE Q806T")
                || deviceModel.equalsIgnoreCase("Nexus 6P")
                || (   deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("Amazon"))
                || (   deviceModel.equalsIgnoreCase("KFFOWI")
                && manufacturer.equalsIgnoreCase("amzn"))
                || deviceModel.equalsIgnoreCase("HM NOTE 1S")
                || deviceModel.equalsIgnoreCase("vivo X6D")
                || deviceModel.equalsIgnoreCase("m1 metal")
                || deviceModel.equalsIgnoreCase("LG-H950")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SGH-I547")
                || deviceModel.equalsIgnoreCase("Lenovo A2010-a")
                || deviceModel.equalsIgnoreCase("PRO 6")
                || deviceModel.equalsIgnoreCase("LG-F700K")
                || deviceModel.equalsIgnoreCase("LG-H868")
                || deviceModel.equalsIgnoreCase("IM-A840S")
                || deviceModel.equalsIgnoreCase("SM-G530F")
                || deviceModel.equalsIgnoreCase("SM-A500F")
                || deviceModel.equalsIgnoreCase("LG-F600L")
                || deviceModel.equalsIgnoreCase("SM-J110M")
                || deviceModel.equalsIgnoreCase("MI MAX")
                || deviceModel.equalsIgnoreCase("SM-T713")
                || deviceModel.equalsIgnoreCase("Pixel XL")
                || deviceModel.equalsIgnoreCase("Pixel")
                || deviceModel.equalsIgnoreCase("Lenovo TAB 2 A10-70F")
                || deviceModel.equalsIgnoreCase("LG-F510S")
                || deviceModel.equalsIgnoreCase("LG-F160S")
                || deviceModel.equalsIgnoreCase("LG-SU660")
                || deviceModel.equalsIgnoreCase("LG-F180S")
                || deviceModel.equalsIgnoreCase("IM-A900S")
                || deviceModel.equalsIgnoreCase("IM-A890S")
                || deviceModel.equalsIgnoreCase("IM-A910S")
                || deviceModel.equalsIgnoreCase("IM-A850S")
                || deviceModel.equalsIgnoreCase("IM-A870S")
                || deviceModel.equalsIgnoreCase("SM-A500S")
                || deviceModel.equalsIgnoreCase("SHV-E120S")
                || deviceModel.equalsIgnoreCase("SHV-E170S")
                || deviceModel.equalsIgnoreCase("SM-A800S")
                || deviceModel.equalsIgnoreCase("SM-G850S")
                || deviceModel.equalsIgnoreCase("SHV-E110S")
                || deviceModel.equalsIgnoreCase("SM-A700S")
                || deviceModel.equalsIgnoreCase("SM-G600S")
                || deviceModel.equalsIgnoreCase("TG-L900S")
                ||  deviceModel.equalsIgnoreCase("SM-A500L")
                ||  deviceModel.equalsIgnoreCase("IM-A900K")
                || deviceModel.equalsIgnoreCase("LG-H840")
                || deviceModel.equalsIgnoreCase("HTC Desire 826 dual sim")
                || isMotorolaXT1063Family(deviceModel, manufacturer)
                || (manufacturer.equalsIgnoreCase("Samsung") && deviceModel.contains("SM-G900"))
                || isSamsungN900(deviceModel, manufacturer)
                || isSonyXperiaZ1(deviceModel, manufacturer)

                ) {
            // A model matched by the manufacturer-plus-substring clause at the end of the list
            // gets 0 here, even if a later branch would also match it.
            agcMode = 0;
        } else if( deviceModel.equalsIgnoreCase("M355")
                || deviceModel.equalsIgnoreCase("M356")
                || deviceModel.equalsIgnoreCase("XT702")
                || deviceModel.equalsIgnoreCase("vivo X710L")
                || deviceModel.equalsIgnoreCase("ZTE Q705U")
                || deviceModel.equalsIgnoreCase("m3")
                || deviceModel.equalsIgnoreCase("GN8003")
                || deviceModel.equalsIgnoreCase("MX6")
                || deviceModel.equalsIgnoreCase("M1 E")) {
            // Nine whole-model matches; the manufacturer plays no part in this branch.
            agcMode = 8;
        }else if(    deviceModel.equalsIgnoreCase("EVO")
                || deviceModel.equalsIgnoreCase("HTC One S")
                || deviceModel.equalsIgnoreCase("Lenovo A680")
                || deviceModel.equalsIgnoreCase("MX4")
                || deviceModel.equalsIgnoreCase("vivo X5V")
                || deviceModel.equalsIgnoreCase("SM-N9100")
                || deviceModel.equalsIgnoreCase("SM-N9108V")
                || deviceModel.equalsIgnoreCase("SM-N9106W")
                || deviceModel.equalsIgnoreCase("YUSUN LA2-W")
                || deviceModel.equalsIgnoreCase("SM-G9287")
                || deviceModel.equalsIgnoreCase("SM-N920V")
                || deviceModel.equalsIgnoreCase("SM-N920F")
                || deviceModel.equalsIgnoreCase("SM-N920R4")
                || deviceModel.equalsIgnoreCase("SM-N920W8")
                || deviceModel.equalsIgnoreCase("SM-N920A")
                || deviceModel.equalsIgnoreCase("SM-N920T")
                || deviceModel.equalsIgnoreCase("SM-N920P")
                || deviceModel.equalsIgnoreCase("SM-N920I")
                || deviceModel.equalsIgnoreCase("SM-N9208")
                || deviceModel.equalsIgnoreCase("SM-N920S")
                || deviceModel.equalsIgnoreCase("SM-N920L")
                || deviceModel.equalsIgnoreCase("SM-N920G")
                || deviceModel.equalsIgnoreCase("SM-N915S")
                || deviceModel.equalsIgnoreCase("ZUK Z2131")
                || deviceModel.equalsIgnoreCase("PRO 6s")
                || isSamsungGalaxyS6Edge(deviceModel, manufacturer)) {
            // The list ends with one manufacturer-gated predicate; every other entry is a
            // whole-model match.
            agcMode = 6;
        } else if (deviceModel.equalsIgnoreCase("HTC Z710t")
                || deviceModel.equalsIgnoreCase("LG-F800K")
                || deviceModel.equalsIgnoreCase("LG-F800")
                || deviceModel.equalsIgnoreCase("LG-F800S")
                || deviceModel.equalsIgnoreCase("LG-F800L")
                || deviceModel.equalsIgnoreCase("LG-H910")
                || deviceModel.equalsIgnoreCase("LG-H915")
                || deviceModel.equalsIgnoreCase("LG-H990DS")
                || deviceModel.equalsIgnoreCase("LG-H990N")
                || deviceModel.equalsIgnoreCase("LG-H990T")
                || deviceModel.equalsIgnoreCase("LG-LS997")
                || deviceModel.equalsIgnoreCase("LG-VS995")
                || deviceModel.equalsIgnoreCase("LG-US996")
                || deviceModel.equalsIgnoreCase("LG-H918")
                || deviceModel.equalsIgnoreCase("LG-H900")
                || deviceModel.equalsIgnoreCase("LG-H901")
                || deviceModel.equalsIgnoreCase("LG-H960")
                || deviceModel.equalsIgnoreCase("LG-F600")
                || deviceModel.equalsIgnoreCase("LG-F600S")
                || deviceModel.equalsIgnoreCase("LG-F600K")
                || deviceModel.equalsIgnoreCase("LG-F600L")
                || deviceModel.equalsIgnoreCase("LG-VS990")
                || deviceModel.equalsIgnoreCase("LG-H961N")
                || deviceModel.equalsIgnoreCase("LG-H961S")
                || deviceModel.equalsIgnoreCase("LG-H962")
                || deviceModel.equalsIgnoreCase("LG-H968")
                ) {
            // Whole-model matches only. One entry here is claimed first by the 0 list above, so it
            // never gets 5.
            agcMode = 5;
        } else if (       deviceModel.equalsIgnoreCase("2014011")
                || deviceModel.equalsIgnoreCase("A690")
                || deviceModel.equalsIgnoreCase("A720")
                || deviceModel.equalsIgnoreCase("AMOI A920W")
                || deviceModel.equalsIgnoreCase("AMOI N890")
                || deviceModel.equalsIgnoreCase("AUX V950")
                || deviceModel.equalsIgnoreCase("BIRD A11C")
                || deviceModel.equalsIgnoreCase("C605")
                || deviceModel.equalsIgnoreCase("C8817D")
                || deviceModel.equalsIgnoreCase("Coolpad 5892")
                || deviceModel.equalsIgnoreCase("Coolpad 5952")
                || deviceModel.equalsIgnoreCase("Coolpad 7235")
                || deviceModel.equalsIgnoreCase("Coolpad 7295C")
                || deviceModel.equalsIgnoreCase("Coolpad 7296")
                || deviceModel.equalsIgnoreCase("Coolpad 7298A")
                || deviceModel.equalsIgnoreCase("Coolpad 8297W")
                || deviceModel.equalsIgnoreCase("Coolpad 8675")
                || deviceModel.equalsIgnoreCase("Coolpad 9976A")
                || deviceModel.equalsIgnoreCase("Coolpad8295M")
                || deviceModel.equalsIgnoreCase("DOOV C1")
                || deviceModel.equalsIgnoreCase("DOOV D360")
                || deviceModel.equalsIgnoreCase("DOOV D500")
                || deviceModel.equalsIgnoreCase("DOOV S1")
                || deviceModel.equalsIgnoreCase("DOOV_D50")
                || deviceModel.equalsIgnoreCase("DROIDX")
                || deviceModel.equalsIgnoreCase("G621-TL00M")
                || deviceModel.equalsIgnoreCase("GN137")
                || deviceModel.equalsIgnoreCase("GN180")
                || deviceModel.equalsIgnoreCase("GN305")
                || deviceModel.equalsIgnoreCase("GN700W")
                || deviceModel.equalsIgnoreCase("GN705T")
                || deviceModel.equalsIgnoreCase("GN9000")
                || deviceModel.equalsIgnoreCase("GT-I9050")
                || deviceModel.equalsIgnoreCase("GT-I9220")
                || deviceModel.equalsIgnoreCase("GT-S7278")
                || deviceModel.equalsIgnoreCase("H30-C00")
                || deviceModel.equalsIgnoreCase("H30-U10")
                || deviceModel.equalsIgnoreCase("Hasee_H45_T2")
                || deviceModel.equalsIgnoreCase("HM 1SC")
                || deviceModel.equalsIgnoreCase("HS-T950")
                || deviceModel.equalsIgnoreCase("HS-T959")
                || deviceModel.equalsIgnoreCase("HTC D516t")
                || deviceModel.equalsIgnoreCase("HTC D610t")
                || deviceModel.equalsIgnoreCase("HTC D816t")
                || deviceModel.equalsIgnoreCase("HTC D816w")
                || deviceModel.equalsIgnoreCase("HTC D820u")
                || deviceModel.equalsIgnoreCase("HTC M8St")
                || deviceModel.equalsIgnoreCase("HTC M8t")
                || deviceModel.equalsIgnoreCase("HTC_M8x")
                || deviceModel.equalsIgnoreCase("HTC One X")
                || deviceModel.equalsIgnoreCase("HTC6435LVW")
                || deviceModel.equalsIgnoreCase("HUAWEI C8816")
                || deviceModel.equalsIgnoreCase("HUAWEI C8816D")
                || deviceModel.equalsIgnoreCase("HUAWEI G510-0010")
                || deviceModel.equalsIgnoreCase("HUAWEI G610-T00")
                || deviceModel.equalsIgnoreCase("HUAWEI G610-U00")
                || deviceModel.equalsIgnoreCase("HUAWEI G716-L070")
                || deviceModel.equalsIgnoreCase("HUAWEI G750-T20")
                || deviceModel.equalsIgnoreCase("HUAWEI P6-C00")
                || deviceModel.equalsIgnoreCase("HUAWEI U8661")
                || deviceModel.equalsIgnoreCase("HUAWEI U9200")
                || deviceModel.equalsIgnoreCase("HUAWEI Y320-U01")
                || deviceModel.equalsIgnoreCase("HUAWEI Y325-T00")
                || deviceModel.equalsIgnoreCase("HUAWEI Y516-T00")
                || deviceModel.equalsIgnoreCase("HS-U970")
                || deviceModel.equalsIgnoreCase("HS-X8T")
                || deviceModel.equalsIgnoreCase("Jiayu G2")
                || deviceModel.equalsIgnoreCase("JY_G2F")
                || deviceModel.equalsIgnoreCase("K-Touch T619")
                || deviceModel.equalsIgnoreCase("K-Touch Tou ch 1")
                || deviceModel.equalsIgnoreCase("K-Touch U9")
                || deviceModel.equalsIgnoreCase("K-Touch W619")
                || deviceModel.equalsIgnoreCase("K-Touch W95")
                || deviceModel.equalsIgnoreCase("KR-CONOR E188")
                || deviceModel.equalsIgnoreCase("LA2-T")
                || deviceModel.equalsIgnoreCase("Lenovo A308t")
                || deviceModel.equalsIgnoreCase("Lenovo A360t")
                || deviceModel.equalsIgnoreCase("Lenovo A560")
                || deviceModel.equalsIgnoreCase("Lenovo A628t")
                || deviceModel.equalsIgnoreCase("Lenovo A630t")
                || deviceModel.equalsIgnoreCase("Lenovo A660")
                || deviceModel.equalsIgnoreCase("Lenovo A668t")
                || deviceModel.equalsIgnoreCase("Lenovo A670t")
                || deviceModel.equalsIgnoreCase("Lenovo A708t")
                || deviceModel.equalsIgnoreCase("Lenovo A788t")
                || deviceModel.equalsIgnoreCase("Lenovo A830")
                || deviceModel.equalsIgnoreCase("Lenovo A850+")
                || deviceModel.equalsIgnoreCase("Lenovo A880")
                || deviceModel.equalsIgnoreCase("Lenovo A889")
                || deviceModel.equalsIgnoreCase("Lenovo B6000")
                || deviceModel.equalsIgnoreCase("Lenovo B6000-H")
                || deviceModel.equalsIgnoreCase("Lenovo K920")
                || deviceModel.equalsIgnoreCase("Lenovo P700")
                || deviceModel.equalsIgnoreCase("Lenovo P770")
                || deviceModel.equalsIgnoreCase("Lenovo S660")
                || deviceModel.equalsIgnoreCase("Lenovo S820")
                || deviceModel.equalsIgnoreCase("Lenovo S850t")
                || deviceModel.equalsIgnoreCase("Lenovo S860e")
                || deviceModel.equalsIgnoreCase("Lenovo S898t+")
                || deviceModel.equalsIgnoreCase("Lenovo S890")
                || deviceModel.equalsIgnoreCase("Lenovo S938t")
                || deviceModel.equalsIgnoreCase("Lenovo S968t")
                || deviceModel.equalsIgnoreCase("LG-F160K")
                || deviceModel.equalsIgnoreCase("LG-P990")
                || deviceModel.equalsIgnoreCase("LNV-Lenovo A380e")
                || deviceModel.equalsIgnoreCase("LNV-Lenovo A780e")
                || deviceModel.equalsIgnoreCase("M1")
                || deviceModel.equalsIgnoreCase("MAX X7")
                || deviceModel.equalsIgnoreCase("MB855")
                || deviceModel.equalsIgnoreCase("ME722")
                || deviceModel.equalsIgnoreCase("MediaPad 10 LINK")
                || deviceModel.equalsIgnoreCase("MediaPad X1 7.0")
                || deviceModel.equalsIgnoreCase("MI 2S")
                || deviceModel.equalsIgnoreCase("MT27i")
                || deviceModel.equalsIgnoreCase("MX4 Pro")
                || deviceModel.equalsIgnoreCase("N5117")
                || deviceModel.equalsIgnoreCase("N5207")
                || deviceModel.equalsIgnoreCase("NX505J")
                || deviceModel.equalsIgnoreCase("Philips W8355")
                || deviceModel.equalsIgnoreCase("R813T")
                || deviceModel.equalsIgnoreCase("R821T")
                || deviceModel.equalsIgnoreCase("R827T")
                || deviceModel.equalsIgnoreCase("R829T")
                || deviceModel.equalsIgnoreCase("R833T")
                || deviceModel.equalsIgnoreCase("R850")
                || deviceModel.equalsIgnoreCase("SCH-P729")
                || deviceModel.equalsIgnoreCase("SM-G5108Q")
                || deviceModel.equalsIgnoreCase("T8620")
                || deviceModel.equalsIgnoreCase("T8951")
                || deviceModel.equalsIgnoreCase("TCL J720")
                || deviceModel.equalsIgnoreCase("TCL P301M")
                || deviceModel.equalsIgnoreCase("TCL P728M")
                || deviceModel.equalsIgnoreCase("TCL S700")
                || deviceModel.equalsIgnoreCase("TCL S720T")
                || deviceModel.equalsIgnoreCase("TCL S950")
                || deviceModel.equalsIgnoreCase("TCL S960")
                || deviceModel.equalsIgnoreCase("TD009")
                || deviceModel.equalsIgnoreCase("U8836D")
                || deviceModel.equalsIgnoreCase("UMI_X1")
                || deviceModel.equalsIgnoreCase("vivo E3")
                || deviceModel.equalsIgnoreCase("vivo S7")
                || deviceModel.equalsIgnoreCase("vivo S9")
                || deviceModel.equalsIgnoreCase("vivo V2")
                || deviceModel.equalsIgnoreCase("vivo X1")
                || deviceModel.equalsIgnoreCase("vivo X5L")
                || deviceModel.equalsIgnoreCase("vivo Y13")
                || deviceModel.equalsIgnoreCase("vivo Y22")
                || deviceModel.equalsIgnoreCase("vivo Y27")
                || deviceModel.equalsIgnoreCase("vivo Y3t")
                || deviceModel.equalsIgnoreCase("W960")
                || deviceModel.equalsIgnoreCase("X909T")
                || deviceModel.equalsIgnoreCase("XM50t")
                || deviceModel.equalsIgnoreCase("XT800")
                || deviceModel.equalsIgnoreCase("Y3t")
                || deviceModel.equalsIgnoreCase("Y511-U00")
                || deviceModel.equalsIgnoreCase("ZTE G717C")
                || deviceModel.equalsIgnoreCase("ZTE N880G")
                || deviceModel.equalsIgnoreCase("ZTE N881F")
                || deviceModel.equalsIgnoreCase("ZTE N980")
                || deviceModel.equalsIgnoreCase("ZTE Q201T")
                || deviceModel.equalsIgnoreCase("ZTE Q501T")
                || deviceModel.equalsIgnoreCase("ZTE Q501U")
                || deviceModel.equalsIgnoreCase("ZTE Q503U")
                || deviceModel.equalsIgnoreCase("ZTE U795")
                || deviceModel.equalsIgnoreCase("ZTE U818")
                || deviceModel.equalsIgnoreCase("ZTE U879")
                || deviceModel.equalsIgnoreCase("ZTE U960E")
                || deviceModel.equalsIgnoreCase("ZTE U960s2")
                || deviceModel.equalsIgnoreCase("ZTE U960s3")
                || deviceModel.equalsIgnoreCase("ZTE U968")
                || deviceModel.equalsIgnoreCase("ZTE U988S")
                || deviceModel.equalsIgnoreCase("ZTE V967S")
                || deviceModel.equalsIgnoreCase("ZTE-U969")
                || deviceModel.equalsIgnoreCase("M571C")
                || deviceModel.equalsIgnoreCase("MX5")
                || deviceModel.equalsIgnoreCase("M578C")
                || deviceModel.equalsIgnoreCase("m2")
                || deviceModel.equalsIgnoreCase("PRO 5")
                || deviceModel.equalsIgnoreCase("PRO 6 Plus")
                || deviceModel.equalsIgnoreCase("LF5017")
                || deviceModel.equalsIgnoreCase("IM-100S")
                || deviceModel.equalsIgnoreCase("ONEPLUS A5000")
                || isSonyXperiaZ(deviceModel, manufacturer)
                ) {
            // The largest list. Its final predicate compares whole models under a fixed
            // manufacturer name.
            agcMode = 4;
        } else if (     deviceModel.equalsIgnoreCase("Andi4.5P_IPS_Glitter")
                        || deviceModel.equalsIgnoreCase("DROID X2")
                        || deviceModel.equalsIgnoreCase("DROID3")
                        || deviceModel.equalsIgnoreCase("HYUNDAI H6")
                        || deviceModel.equalsIgnoreCase("Motorola Electrify")
                        || deviceModel.equalsIgnoreCase("MT870")
                        || deviceModel.equalsIgnoreCase("U701")
                        || deviceModel.equalsIgnoreCase("V62A")
                        || deviceModel.equalsIgnoreCase("vivo S7t")
                        || deviceModel.equalsIgnoreCase("vivo Y20T")
                        || deviceModel.equalsIgnoreCase("XT882")
                        ||  deviceModel.equalsIgnoreCase("LG-F240S")
                        || deviceModel.equalsIgnoreCase("LG-F650S")
                        || deviceModel.equalsIgnoreCase("LG-F200S")
                        || deviceModel.equalsIgnoreCase("LGM-K121S")
                        || deviceModel.equalsIgnoreCase("SHV-E140S")
                        || deviceModel.equalsIgnoreCase("TG-L800S")
                ) {
            // Seventeen whole-model matches, compared ignoring case, so the capitalisation of the
            // entries does not matter.
            agcMode = 3;
        } else if(  deviceModel.equalsIgnoreCase("DROID RAZR")
                || deviceModel.equalsIgnoreCase("droid2")
                || deviceModel.equalsIgnoreCase("GT-I8250")
                || deviceModel.equalsIgnoreCase("GT-I9128")
                || deviceModel.equalsIgnoreCase("GT-S5570I")
                || deviceModel.equalsIgnoreCase("GT-S7568")
                || deviceModel.equalsIgnoreCase("HTC 802d")
                || deviceModel.equalsIgnoreCase("HTC 802t")
                || deviceModel.equalsIgnoreCase("HTC 802w")
                || deviceModel.equalsIgnoreCase("HTC One")
                || deviceModel.equalsIgnoreCase("HTC X920e")
                || deviceModel.equalsIgnoreCase("Lenovo A820t")
                || deviceModel.equalsIgnoreCase("Lenovo A828t")
                || deviceModel.equalsIgnoreCase("mb860")
                || deviceModel.equalsIgnoreCase("ME525+")
                || deviceModel.equalsIgnoreCase("milestone")
                || deviceModel.equalsIgnoreCase("SM-T111M")
                || deviceModel.equalsIgnoreCase("U701T")
                || deviceModel.equalsIgnoreCase("ZTE U880s")
                ) {
            // This is the same value as the default, but because this branch is tested first,
            // these models get 2 even when the manufacturer test in the next branch would match
            // them.
            agcMode = 2;
        } else if(Build.MANUFACTURER.equalsIgnoreCase("motorola")
                || deviceModel.equalsIgnoreCase("Galaxy Nexus")
                || deviceModel.equalsIgnoreCase("Lenovo P70")
                || deviceModel.equalsIgnoreCase("MI 4LTE")
                || deviceModel.equalsIgnoreCase("Nexus S")
                || deviceModel.equalsIgnoreCase("S36h")
                || deviceModel.equalsIgnoreCase("T9200")
                || deviceModel.equalsIgnoreCase("U9500")
                || deviceModel.equalsIgnoreCase("vivo S7i(t)")
                || deviceModel.equalsIgnoreCase("XT1058")
                || isSamsungGalaxyS4(deviceModel, manufacturer)
                || isSamsungTab10(deviceModel, manufacturer)

                ) {
            // The first test in this branch reads Build.MANUFACTURER, not the manufacturer
            // argument, so for that name the result follows the running device whatever is passed
            // in. The two predicates in the branch do use the argument.
            agcMode = 1;
        } else if(isSamsungNote3(deviceModel, manufacturer)) {
            // Reached only after every list above has missed, so this predicate gives 0 solely to
            // models not already assigned.
            agcMode = 0;
        } else {
            // Default for any model that matches nothing, the same value as the 2 branch.
            agcMode = 2;
        }
        return agcMode;
    }
}
