/*
 * Holds process-wide reader settings that are chosen once, when the class loads, from the phone's
 * model and manufacturer strings: a sample rate and two size values. The static block tests the
 * model against fixed lists in order. In each if/else chain the first match wins, and a phone that
 * matches no list gets the defaults. The class also holds the session handler that
 * CommandFrame.getBytes calls, the seed that method reads, and hex conversion helpers, two of
 * which hand off to EmvHelper.
 */
package app.fendelio;

import android.os.Build;

import java.util.Locale;

/**
 * Abstract, with only static members, so it is always used through the class and never through an
 * instance.
 */
public abstract class DeviceConfig {
    /**
     * Null until the app sets it; CommandFrame.getBytes calls it for every frame.
     */
    public static FendeLioController sessionHandler = null;
    /** Share of the link key; the reader's share is not part of this tree. */
    public static final byte[] pk = new byte[4];
    /**
     * The static block below runs after these initializers, so callers never see the zero values;
     * sampleRate always ends as 3000 or 11025.
     */
    public static double sampleRate = 0;
    /**
     * Both sizes end as 16, 25, 50 or 100, and are then multiplied by four when sampleRate is
     * 11025.
     */
    public static int blockSize = 0;
    public static int frameSize = 0;
    /**
     * Read by CommandFrame.getBytes into a local variable.
     */
    public static final byte[] seed = new byte[] { 42, (byte) -44, (byte) -53,
                                                   (byte) -7 };

    static {
        "0123456789ABCDEF".toCharArray();
        // Read once when the class loads, so the chosen values hold for the whole process.
        String model = Build.MODEL;
        // The names in the first part must match exactly, ignoring case. The later codes are
        // checked as substrings of the upper-cased model, so a model string with extra text around
        // a code still matches.
        if (model.equalsIgnoreCase("TOOKY T1982") ||
                model.equalsIgnoreCase("Lenovo A65") ||
                model.equalsIgnoreCase("Lenovo A298t") ||
                model.equalsIgnoreCase("Lenovo A360") ||
                model.equalsIgnoreCase("Lenovo A520") ||
                model.equalsIgnoreCase("Lenovo A690") ||
                model.equalsIgnoreCase("Lenovo K800") ||
                model.equalsIgnoreCase("Lenovo S899T") ||
                model.equalsIgnoreCase("Lenovo S920") ||
                model.equalsIgnoreCase("Lenovo P70") ||
                model.equalsIgnoreCase("A500") ||
                model.equalsIgnoreCase("ADR6410LVW") ||
                model.equalsIgnoreCase("LT18i") ||
                model.equalsIgnoreCase("MB612") ||
                model.equalsIgnoreCase("MT865") ||
                model.equalsIgnoreCase("ZTE U788+") ||
                model.equalsIgnoreCase("ZTE U880s") ||
                model.equalsIgnoreCase("ZTE U970") ||
                model.equalsIgnoreCase("ZTE-T U812") ||
                model.equalsIgnoreCase("HTC T328w") ||
                model.equalsIgnoreCase("HTC Z560e") ||
                model.equalsIgnoreCase("HTC One") ||
                model.equalsIgnoreCase("HTC One S") ||
                model.equalsIgnoreCase("HTC One X") ||
                model.equalsIgnoreCase("HTC X920e") ||
                model.equalsIgnoreCase("R811") ||
                model.equalsIgnoreCase("C6603") ||
                model.equalsIgnoreCase("T9200") ||
                model.equalsIgnoreCase("U9500") ||
                model.equalsIgnoreCase("T-Mobile myTouch 3G Slide") ||
                model.equalsIgnoreCase("vivo Y1") ||
                model.equalsIgnoreCase("7260A") ||
                model.equalsIgnoreCase("TCLW989") ||
                model.equalsIgnoreCase("G17") ||
                model.equalsIgnoreCase("GT-I8250") ||
                model.equalsIgnoreCase("F-05E") ||
                model.equalsIgnoreCase("MT620") ||
                model.equalsIgnoreCase("Lenovo A710e") ||
                model.equalsIgnoreCase("C771") ||
                model.equalsIgnoreCase("5860E") ||
                model.equalsIgnoreCase("Prism") ||
                model.equalsIgnoreCase("Huawei-U8665") ||
                model.equalsIgnoreCase("Huawei-M835") ||
                model.equalsIgnoreCase("DROID3") ||
                model.equalsIgnoreCase("MOTWX435KT") ||
                model.equalsIgnoreCase("GT-S6102") ||
                model.equalsIgnoreCase("HUAWEI U8825D") ||
                model.equalsIgnoreCase("E5670") ||
                model.equalsIgnoreCase("Lenovo K860") ||
                model.equalsIgnoreCase("ZTE N881E") ||
                model.equalsIgnoreCase("HUAWEI G6-C00") ||
                model.equalsIgnoreCase("LT22i") ||
                model.equalsIgnoreCase("ZTE N9120") ||
                model.equalsIgnoreCase("HTC 603e") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9500") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9505") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9506") ||
                model.toUpperCase(Locale.ENGLISH).contains("SHV-E300") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-I337") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-I537") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-M919") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-I545") ||
                model.toUpperCase(Locale.ENGLISH).contains("SPH-L720") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-R970") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9502") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9508") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-I959") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-N045") ||
                model.toUpperCase(Locale.ENGLISH).contains("SC-04E") ||
                model.toUpperCase(Locale.ENGLISH).contains("SC-01D")) {
            // Both other branches assign 11025, so every phone outside this first list gets 11025.
            // A name that appears in both lists gets 3000, because this test runs first. Phones
            // set to 3000 skip the fourfold scaling at the end.
            sampleRate = 3000.0D;
        } else if (model.equalsIgnoreCase("Lenovo A288t") ||
                model.equalsIgnoreCase("Lenovo S720") ||
                model.equalsIgnoreCase("M030") ||
                model.equalsIgnoreCase("M031") ||
                model.equalsIgnoreCase("A500") ||
                model.equalsIgnoreCase("ADR6410LVW") ||
                model.equalsIgnoreCase("Milestone 2") ||
                model.equalsIgnoreCase("DROID2") ||
                model.equalsIgnoreCase("ZTE N881E") ||
                model.equalsIgnoreCase("Hyundai H6") ||
                model.equalsIgnoreCase("MT680") ||
                model.equalsIgnoreCase("LG-P970") ||
                model.equalsIgnoreCase("R801") ||
                model.equalsIgnoreCase("TOOKY T1982") ||
                model.equalsIgnoreCase("GT-I8250") ||
                model.equalsIgnoreCase("HTC One X+") ||
                model.equalsIgnoreCase("HUAWEI T8950") ||
                model.equalsIgnoreCase("Lenovo K900") ||
                model.equalsIgnoreCase("HUAWEI U8815") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-N7100") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-N7102") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-N7105") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-N7105") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-N7108") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-I605") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-R950") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-I317") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-T889") ||
                model.toUpperCase(Locale.ENGLISH).contains("SPH-L900") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-N719") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-N025") ||
                model.toUpperCase(Locale.ENGLISH).contains("SC-02E") ||
                model.toUpperCase(Locale.ENGLISH).contains("SHV-E250") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-P7500") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-P7510") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-I905") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-P5100") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-P5110") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-P5113") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-I915"))
            sampleRate = 11025.0D;
        else
            sampleRate = 11025.0D;

        // These are the defaults for every phone; the chain below overrides one or both values for
        // listed models.
        blockSize = 16;
        frameSize = 16;

        // Only the first matching branch applies, so the order of these branches decides the
        // result for a model that appears in more than one list.
        if (model.equalsIgnoreCase("Q10") ||
                model.equalsIgnoreCase("GT-I8250") ||
                model.equalsIgnoreCase("Lenovo P700i") ||
                model.equalsIgnoreCase("5860E") ||
                model.equalsIgnoreCase("HYUNDAI H6") ||
                model.equalsIgnoreCase("Lenovo A798t") ||
                model.equalsIgnoreCase("Lenovo A690") ||
                model.equalsIgnoreCase("TOOKY T85") ||
                model.equalsIgnoreCase("L39H") ||
                model.equalsIgnoreCase("C6902") ||
                model.equalsIgnoreCase("C6903") ||
                model.equalsIgnoreCase("C6906") ||
                model.equalsIgnoreCase("T-Mobile G2") ||
                model.equalsIgnoreCase("GHONG W100") ||
                model.equalsIgnoreCase("Lenovo A65") ||
                model.equalsIgnoreCase("GT-S7508") ||
                model.equalsIgnoreCase("vivo S3") ||
                model.equalsIgnoreCase("HUAWEI T8950") ||
                model.equalsIgnoreCase("YUSUN--W 800") ||
                model.equalsIgnoreCase("ZTE-T U830") ||
                model.equalsIgnoreCase("HUAWEI G6-C00") ||
                model.equalsIgnoreCase("Lenovo A390t") ||
                model.equalsIgnoreCase("SCH-I739")) {
            // Here frameSize becomes 50 while blockSize stays 16.
            frameSize = 50;
        } else if (model.equalsIgnoreCase("8150") ||
                model.equalsIgnoreCase("Lenovo K860") ||
                model.equalsIgnoreCase("R801") ||
                model.equalsIgnoreCase("P-07C") ||
                model.equalsIgnoreCase("SCH-I400") ||
                model.equalsIgnoreCase("SPH-M910")) {
            // This is before scaling, so it becomes 400 at 11025.
            frameSize = 100;
        } else if (model.equalsIgnoreCase("GT-N7005") ||
                model.equalsIgnoreCase("LG-P769") ||
                model.equalsIgnoreCase("SAMSUNG-SGH-I717") ||
                model.equalsIgnoreCase("SPH-M830") ||
                model.equalsIgnoreCase("SPH-M950") ||
                model.equalsIgnoreCase("Lenovo A366t") ||
                model.equalsIgnoreCase("Lenovo A520") ||
                model.equalsIgnoreCase("Lenovo A500") ||
                model.toUpperCase(Locale.ENGLISH).contains("SM-N750") ||
                model.toUpperCase(Locale.ENGLISH).contains("SM-N9000") ||
                model.toUpperCase(Locale.ENGLISH).contains("SM-N9002") ||
                model.toUpperCase(Locale.ENGLISH).contains("SM-N9005") ||
                model.toUpperCase(Locale.ENGLISH).contains("SM-N9009") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9500") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9502") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9505") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9506") ||
                model.toUpperCase(Locale.ENGLISH).contains("GT-I9508") ||
                model.toUpperCase(Locale.ENGLISH).contains("SHV-E300") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-I337") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-I537") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-M919") ||
                model.toUpperCase(Locale.ENGLISH).contains("SGH-N045") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-R970") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-I545") ||
                model.toUpperCase(Locale.ENGLISH).contains("SCH-I959") ||
                model.toUpperCase(Locale.ENGLISH).contains("SC-04E") ||
                model.toUpperCase(Locale.ENGLISH).contains("SC-01D") ||
                model.toUpperCase(Locale.ENGLISH).contains("SPH-L720") ||
                Build.MANUFACTURER.toUpperCase(Locale.ENGLISH).contains("SAMSUNG")) {
            // This branch also matches any phone whose manufacturer string contains the listed
            // text. Every such phone not caught by an earlier branch gets frameSize 25 and never
            // reaches the blockSize branches below.
            frameSize = 25;
        } else if (model.equalsIgnoreCase("M9") ||
                model.equalsIgnoreCase("R821T") ||
                model.equalsIgnoreCase("HTC One") ||
                model.equalsIgnoreCase("HTC 802d") ||
                model.equalsIgnoreCase("MT620") ||
                model.equalsIgnoreCase("C771") ||
                model.equalsIgnoreCase("Huawei-M835") ||
                model.equalsIgnoreCase("E5670")) {
            // This is the only branch that changes both sizes.
            blockSize = 50;
            frameSize = 50;
        } else if (model.equalsIgnoreCase("SGH-T769"))
            blockSize = 25;
        else if (model.equalsIgnoreCase("Lenovo K900") ||
                model.equalsIgnoreCase("DROID3") ||
                model.equalsIgnoreCase("HTC 603e"))
            blockSize = 50;

        // For example, at 11025 the default 16 becomes 64 and a frameSize of 25 becomes 100. A
        // phone in the first list that also matches the 25 branch ends with sampleRate 3000,
        // blockSize 16 and frameSize 25, all unscaled.
        if (sampleRate == 11025.0D) {
            // The product is already a whole number, so Math.ceil only rounds through double; 16
            // gives exactly 64.
            blockSize = (int) Math.ceil(4.0D * blockSize);
            frameSize = (int) Math.ceil(4.0D * frameSize);
        }
    }

    /**
     * Hands off to EmvHelper and adds nothing of its own.
     */
    public static String bytesToHex(byte[] bytes) {
        return EmvHelper.bytesToHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        return EmvHelper.hexToBytes(hex);
    }

    /**
     * Turns each pair of hex digits into one character with that code, so "41 42" gives "AB". Null
     * gives an empty string, and so does input of odd length once spaces are removed; a pair that
     * is not hex makes Integer.parseInt throw NumberFormatException.
     */
    public static String hexToText(String hex) {
        StringBuilder sb;
        if (hex == null)
            return "";

        // Only space characters are removed; tabs and other whitespace are kept.
        if (hex.contains(" "))
            hex = hex.replaceAll(" ", "");

        // Checked after the spaces are gone, so "4 1" is accepted as "41".
        if (hex.length() % 2 != 0)
            return "";

        sb = new StringBuilder();
        // Each step reads two digits, so i stays even and never reads past the end once the length
        // check has passed.
        for (int i = 0; i < hex.length(); i += 2)
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));

        return sb.toString();
    }
}
