package app.audio;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * Audio link settings shared by the reader, the transmitter and the recorder. The working values
 * are chosen per phone model by CardReader.configureForDevice; the saved values are used instead
 * when a saved config exists.
 */
public final class AudioConfig {
    public static final Object lock = new Object();
    /**
     * current is the same object as lock, so code synchronizing on either one excludes code
     * holding the other.
     */
    public static final Object current = lock;
    public static final Object deviceConfig = new Object();
    public static final AudioConfig defaults = new AudioConfig();

    public static Context context;
    public static CardReader session;
    public static AudioTransmitter link;
    public static AudioRecorder transport;

    /** Recorder input: the microphone. */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static boolean audioTrackEnabled = true;
    /** The old write path of the playback thread. */
    public static boolean legacyTrack = false;
    /** Volume changes run on their own thread. */
    public static boolean threadedVolume = false;

    public static boolean overrideEnabled = false;
    public static double sampleRate = 11025.0;
    public static int channelMode = 0;
    public static int boostLevel = 0;
    public static boolean muted = false;
    public static int gainSetting = 16;
    public static int thresholdLevel = 25;
    public static int volumeLevel = 8000;
    public static byte volumeStep = 16;
    public static boolean useAltTone = false;
    public static ReaderMode filterMode = ReaderMode.NORMAL;
    public static int offsetLevel = 0;
    public static double scaleFactor = 1.0;
    /** Subtracted from the maximum music volume when the tone is played. */
    public static int volumeOffset = 0;

    public static boolean hasSavedConfig = false;
    public static boolean savedOverrideEnabled = false;
    public static double savedSampleRate = 11025.0;
    public static int savedChannelMode = 0;
    public static int savedBoostLevel = 0;
    public static int savedGainSetting = 16;
    public static int savedThresholdLevel = 25;
    public static int savedVolumeLevel = 8000;
    public static boolean savedUseAltTone = false;
    public static ReaderMode savedFilterMode = ReaderMode.NORMAL;
    public static int savedOffsetLevel = 0;
    public static double savedScaleFactor = 1.0;

    /** Extra model flags for the per-model lists; none is set unless a build marks one. */
    public static boolean legacyDeviceA = false;
    public static boolean legacyDeviceB = false;
    public static boolean legacyDeviceC = false;
    public static boolean legacyDeviceD = false;
    public static boolean legacyDeviceE = false;
    public static boolean legacyDeviceF = false;
    public static boolean legacyDeviceG = false;
    public static boolean legacyDeviceH = false;
    public static boolean legacyDeviceI = false;

    /** Leading zero samples of a tone frame, and the zero prefix length. */
    public static int zeroCount = 5;
    public static int zeroPrefix = 10;
    public static int frameOption = 0;
    /** First byte of the chunked command payloads. */
    public static byte headerByte = 0;
    /** The bytes a type 75 answer is compared with. */
    public static byte[] expected = new byte[0];
    public static String statusText = "";
    /** A device config text waiting to be applied once a channel exists. */
    public static String pendingConfig = "";

    /**
     * Steps below the maximum music volume: muted models get none, models with the alternate
     * channel mode one.
     */
    public static int resolveBoostLevel() {
        // Muted is checked first, so a muted model gets 0 even with channel mode 1.
        if (muted) {
            return 0;
        }
        return channelMode == 1 ? 1 : 0;
    }

    /**
     * The tone amplitude: the low sample rate takes 4000, the alternate tone 2000, every other
     * model 8000.
     */
    public static int resolveVolumeLevel() {
        // An exact match: only a rate of exactly 3000.0 takes 4000, and it wins over the alternate
        // tone.
        if (sampleRate == 3000.0) {
            return 4000;
        }
        if (useAltTone) {
            return 2000;
        }
        return 8000;
    }

    /**
     * Scales the recorded samples: high gain models are scaled down in proportion.
     */
    public static double resolveScaleFactor() {
        // Gains of 16 or less, including zero and negatives, keep 1.0, so the division never sees
        // zero.
        if (gainSetting <= 16) {
            return 1.0;
        }
        // Gain 32 gives 0.5; gain 64 gives 0.25.
        return 16.0 / gainSetting;
    }

    /**
     * Reads a device config as JSON and keeps its audio values as the saved config; the reader
     * settings are then chosen again. Keys that are absent keep their values. False when the text
     * is not JSON.
     */
    public static boolean applyDeviceConfig(String config) {
        try {
            // Only this constructor throws the JSONException, so text that is not a JSON object
            // leaves every saved value as it was.
            org.json.JSONObject json = new org.json.JSONObject(config);
            // The opt calls never throw: a missing key, or a value that cannot be read as that
            // type, keeps the previous saved value.
            savedOverrideEnabled = json.optBoolean("overrideEnabled", savedOverrideEnabled);
            savedSampleRate = json.optDouble("sampleRate", savedSampleRate);
            savedChannelMode = json.optInt("channelMode", savedChannelMode);
            savedBoostLevel = json.optInt("boostLevel", savedBoostLevel);
            savedGainSetting = json.optInt("gainSetting", savedGainSetting);
            savedThresholdLevel = json.optInt("thresholdLevel", savedThresholdLevel);
            savedVolumeLevel = json.optInt("volumeLevel", savedVolumeLevel);
            savedUseAltTone = json.optBoolean("useAltTone", savedUseAltTone);
            savedOffsetLevel = json.optInt("offsetLevel", savedOffsetLevel);
            savedScaleFactor = json.optDouble("scaleFactor", savedScaleFactor);
        } catch (org.json.JSONException e) {
            return false;
        }
        // Set only after a successful parse; the pending text is dropped once it has been applied.
        hasSavedConfig = true;
        pendingConfig = "";
        // Reruns the per-model choice so the new saved values replace the working ones.
        CardReader.configureForDevice(false);
        return true;
    }
}
