package app.audio2;

import app.audio.AudioConfig;
import app.audio.ReaderMode;

/**
 * Per-model flags of the audio path and the tone timing. The flags are read from the per-model
 * audio settings that CardReader.configureForDevice chose (AudioConfig), so both audio paths
 * treat a phone the same way.
 */
public final class VolumeConfig {
    public static final Object lock = new Object();
    public static final Object deviceConfig = new Object();
    /** A device config text waiting for the channel to exist. */
    public static String pendingConfig = "";
    public static String modelNote = "";

    public static boolean needsSpecialTreatment;
    public static boolean isMonoInput;
    public static boolean isHighImpedance;
    public static boolean needsMicControl;
    public static boolean needsBaudRateTreatment;
    public static boolean needsInvertedSignal;
    public static boolean needsExtraDelay;
    public static boolean needsVolumeBoost;
    public static boolean isKnownModel;
    /** Volume changes go through a background task while the audio route is held. */
    public static boolean audioRouteActive;

    /** Tone pulse and gap length in samples at 3000 Hz, and the frame start offset. */
    public static int pulseLength = 5;
    public static int pulseGap = 10;
    public static int startOffset;
    /** The carrier used when a connection asks for the alternate frequency. */
    public static double altFrequency = 11025.0;

    /**
     * Every check here reads AudioConfig only, so it holds only after
     * CardReader.configureForDevice set it for the device.
     */
    public static boolean checkSpecialTreatment(String model, String manufacturer) {
        return AudioConfig.overrideEnabled;
    }

    public static boolean checkMonoInput(String model, String manufacturer) {
        return AudioConfig.channelMode == 1;
    }

    public static boolean checkHighImpedance(String model, String manufacturer) {
        // 16 is the gain checkKnownModel takes as default; only a higher gain counts.
        return AudioConfig.gainSetting > 16;
    }

    public static boolean checkMicControl(String model) {
        return AudioConfig.muted;
    }

    public static boolean checkBaudRateTreatment(String model, String manufacturer) {
        // An exact match on 3000.0; any other rate gives false.
        return AudioConfig.sampleRate == 3000.0;
    }

    public static boolean checkInvertedSignal(String model, String manufacturer) {
        return AudioConfig.filterMode == ReaderMode.DiffNew2K || AudioConfig.filterMode == ReaderMode.DiffNew4K;
    }

    /** The tone level chosen for the model: 2000, 4000 or 8000. */
    public static int detectCarrierFrequency(String model, String manufacturer) {
        return AudioConfig.volumeLevel;
    }

    public static boolean checkReversePolarity(String model) {
        return AudioConfig.useAltTone;
    }

    public static boolean checkExtraDelay(String model) {
        return AudioConfig.threadedVolume;
    }

    public static boolean checkVolumeBoost(String model, String manufacturer) {
        return AudioConfig.boostLevel > 0;
    }

    /** A model with saved settings or with any setting of its own. */
    public static boolean checkKnownModel(String model, String manufacturer) {
        // Defaults are rate 11025, channel 0, gain 16, no alternate tone and offset 0. Any change,
        // or saved settings, marks the model known.
        return AudioConfig.hasSavedConfig || AudioConfig.sampleRate != 11025.0 || AudioConfig.channelMode != 0
                || AudioConfig.gainSetting != 16 || AudioConfig.useAltTone || AudioConfig.offsetLevel != 0;
    }
}
