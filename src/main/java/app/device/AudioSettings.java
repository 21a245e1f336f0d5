package app.device;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared settings of the audio-jack link and the state of the audio auto-configuration: the
 * twelve link values (current, and the calibrated copy kept after a successful run), the search
 * tables and the probe that checks whether the reader answers with the current values.
 */
public final class AudioSettings {
    public static DeviceController deviceController;
    public static AudioRecorder audioDriver;
    public static ToneTransmitter commLink;
    public static Context context;

    // The twelve link values, in the order of applyConfig.
    public static boolean seeking = false;
    public static double rate = 3000.0D;
    public static int frameSize = 0;
    public static int format = 0;
    public static boolean special = false;
    public static int scale = 100;
    public static int latency = 100;
    public static int sampleRate = 4000;
    public static boolean highRate = false;
    public static AudioProfile streamMode = AudioProfile.NORMAL;
    public static int bufferSize = 0;
    /**
     * Holds a recorder source constant, the same kind of value as the sampleRates table.
     */
    public static int frameCount = MediaRecorder.AudioSource.MIC;

    // The values found by the last successful auto-configuration; calibrated tells they are set.
    public static boolean calibrated = false;
    public static boolean seekingSaved;
    public static double rateSaved;
    public static int frameSizeSaved;
    public static int formatSaved;
    public static boolean specialSaved;
    public static int scaleSaved;
    public static int latencySaved;
    public static int sampleRateSaved;
    public static boolean highRateSaved;
    public static AudioProfile streamModeSaved;
    public static int bufferSizeSaved;
    public static int frameCountSaved;

    /**
     * Set by updateMode; changing it elsewhere leaves the decoder out of step.
     */
    public static byte modeCode = 0;
    // Bit length of one tone frame, doubled by CodecUtil for the buffer size.
    public static int bufferFrames = 100;
    public static int option = 0;
    public static boolean fastRetry = false;
    public static boolean threadedStart = false;

    // Auto-configuration state.
    public static boolean running = false;
    public static boolean interrupted = false;
    public static boolean searchAborted = false;
    public static boolean dualMode = false;
    public static boolean stereoMode = false;
    public static String resultText = "";

    // Search tables: recorder sources, output levels, tone lengths, output modes and latencies.
    public static int[] sampleRates = {MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.VOICE_RECOGNITION, MediaRecorder.AudioSource.DEFAULT};
    /**
     * Tried nearest first, alternating below and above 100.
     */
    public static int[] volumeSteps = {100, 80, 120, 60, 140};
    public static int[] frameSizes = {0, 2, 4, 6};
    public static boolean[] highRateFlags = {false, true};
    public static int[] levels = {100, 80, 120, 60};

    /**
     * Mask of a key share; the reader's key is not part of this tree, so it stays zero.
     */
    public static final byte[] keyBytes = new byte[8];

    // The echo that the probe expects back (answer 75), and the waiter of the probe.
    public static byte[] expectedBytes = new byte[0];
    public static final Object waiterLock = new Object();
    /**
     * waiterDone and waiterResult are read and written only while holding waiterLock.
     */
    public static boolean waiterDone = false;
    public static boolean waiterResult = false;

    private AudioSettings() {
    }

    /**
     * The default methods return the same values as the field initialisers; keep the two in step.
     */
    public static double defaultSampleRateValue() {
        return 3000.0D;
    }

    public static int defaultFlagValue() {
        return 0;
    }

    public static int defaultChannelValue() {
        return 0;
    }

    public static boolean defaultSpecialModel() {
        return false;
    }

    public static int defaultBufferScaleValue() {
        return 100;
    }

    public static int defaultLatencyScaleValue() {
        return 100;
    }

    public static int defaultSampleRate() {
        return 4000;
    }

    public static boolean defaultHighRate() {
        return false;
    }

    public static AudioProfile defaultStreamMode() {
        return AudioProfile.NORMAL;
    }

    public static int defaultBufferSize() {
        return 0;
    }

    public static int defaultFrameCount() {
        return MediaRecorder.AudioSource.MIC;
    }

    /**
     * Unsigned byte-wise comparison of two version strings; a missing version counts as older.
     */
    public static int compareVersion(byte[] version, byte[] other) {
        return DeviceController.compareBytes(version, other);
    }

    /**
     * Takes the given link values as the current ones and rebuilds what depends on them.
     */
    public static void applyConfig(boolean seeking, double rate, int frameSize, int format, boolean special, int scale, int latency, int sampleRate, boolean highRate, AudioProfile streamMode, int bufferSize, int frameCount) {
        // The old value is kept so the transmit track is rebuilt only when seeking actually
        // changes.
        boolean oldSeeking = AudioSettings.seeking;
        AudioSettings.seeking = seeking;
        AudioSettings.rate = rate;
        AudioSettings.frameSize = frameSize;
        AudioSettings.format = format;
        AudioSettings.special = special;
        AudioSettings.scale = scale;
        AudioSettings.latency = latency;
        AudioSettings.sampleRate = sampleRate;
        AudioSettings.highRate = highRate;
        AudioSettings.streamMode = streamMode;
        AudioSettings.bufferSize = bufferSize;
        AudioSettings.frameCount = frameCount;
        // Runs after every field is set, because the mode code depends on highRate and sampleRate.
        updateMode();
        if (commLink != null && oldSeeking != seeking) {
            commLink.resetTrack();
        }
    }

    /**
     * Derives the mode code sent to the reader from the high-rate flag and the sample rate, and
     * rebuilds the recorder's decoder for them.
     */
    public static void updateMode() {
        if (highRate) {
            // Only 2000 and 4000 have their own codes; any other rate gives 16 or 17. High rate
            // adds 1 to each code.
            modeCode = (byte) (sampleRate == 2000 ? 3 : sampleRate == 4000 ? 1 : 17);
        } else {
            modeCode = (byte) (sampleRate == 2000 ? 2 : sampleRate == 4000 ? 0 : 16);
        }
        if (audioDriver != null) {
            audioDriver.initSilence();
        }
    }

    /**
     * Sets the music stream to its maximum less the current output format step.
     */
    public static void adjustVolume() {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // format steps the volume down from the maximum: maximum 15 with format 4 gives 11, and
        // the result never goes below 0.
        int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - format;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(volume, 0), 0);
    }

    /**
     * Gives the link time to settle after a change of decoder settings.
     */
    public static void pauseBriefly() {
        if (audioDriver != null) {
            audioDriver.initSilence();
        }
        sleep(200L);
    }

    /**
     * Restarts the recorder so that a new recorder source takes effect, then lets it settle.
     */
    public static void settleAndStop() {
        AudioRecorder recorder = audioDriver;
        if (recorder == null) {
            return;
        }
        // Stop, pause, then start: a new recorder source takes effect only on a fresh recording.
        recorder.stopRecording();
        sleep(100L);
        try {
            recorder.startRecording();
        } catch (Exception e) {
            // A failed restart ends the search the same way a user stop does.
            interrupted = true;
        }
        sleep(300L);
    }

    /**
     * Sends a random echo request (command 75) and waits until the answer is checked by
     * signalWaiter. True means the reader answered with the same bytes.
     */
    public static boolean checkStreams() {
        byte[] echo = new byte[8];
        // The bytes are random so that a late echo from an earlier probe cannot match.
        new SecureRandom().nextBytes(echo);
        // State is reset before sending, so an answer for this probe is never lost or mixed with
        // the previous one.
        synchronized (waiterLock) {
            expectedBytes = echo;
            waiterDone = false;
            waiterResult = false;
        }
        // Cleared in finally, so it never outlives the probe.
        fastRetry = true;
        try {
            if (!DeviceController.sendCommand(new ApduCommand((byte) 75, echo))) {
                return false;
            }
            synchronized (waiterLock) {
                // The wait is measured against a deadline, so a spurious wakeup waits only for
                // what is left of the 5 s.
                long end = System.currentTimeMillis() + 5000L;
                while (!waiterDone && !interrupted) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    try {
                        waiterLock.wait(left);
                    } catch (InterruptedException e) {
                        // The loop then exits on the interrupted flag.
                        interrupted = true;
                    }
                }
                // A timeout leaves waiterDone false, so it counts as no answer.
                return waiterDone && waiterResult;
            }
        } finally {
            fastRetry = false;
            if (commLink != null) {
                // Pending transmissions are cancelled whether the probe passed, failed or threw.
                commLink.cancelPending();
            }
        }
    }

    public static void signalWaiter(boolean result) {
        synchronized (waiterLock) {
            waiterResult = result;
            waiterDone = true;
            waiterLock.notifyAll();
        }
    }

    /**
     * Stops a running auto-configuration: the search loops see interrupted and restore the old
     * values, and a waiting probe ends with no answer.
     */
    public static void release() {
        // Only a running search is marked aborted; a waiting probe is woken either way.
        if (running) {
            interrupted = true;
            searchAborted = true;
        }
        signalWaiter(false);
    }

    /**
     * Decodes the recorded samples with the given decoder; true when at least one whole frame
     * comes out of them.
     */
    public static boolean verifyFrames(SwipeDecoder decoder, short[] samples) {
        boolean found = false;
        for (short sample : samples) {
            if (decoder.feed(sample)) {
                found = true;
                // Clearing complete lets the decoder report the next frame; one frame is enough to
                // return true.
                decoder.frame.complete = false;
            }
        }
        return found;
    }

    /**
     * Takes a settings text as the auto-configuration hands it out and keeps its values as the
     * calibrated ones. The values are seeking, format, high rate, recorder source, scale, latency,
     * rate, tone length, sample rate, profile and buffer size, then fields of the phone. A text
     * that does not decrypt or parse is reported.
     */
    public static void loadConfig(String text) {
        try {
            // Fields sit in fixed comma-separated positions; a short list throws and is reported.
            String[] parts = decryptSettings(text).split(",");
            boolean seeking = "1".equals(parts[0]);
            int format = Integer.parseInt(parts[1]);
            boolean highRate = "1".equals(parts[2]);
            int frameCount = Integer.parseInt(parts[3]);
            int scale = Integer.parseInt(parts[4]);
            int latency = Integer.parseInt(parts[5]);
            double rate = Double.parseDouble(parts[6]);
            int frameSize = Integer.parseInt(parts[7]);
            int sampleRate = Integer.parseInt(parts[8]);
            AudioProfile streamMode = AudioProfile.valueOf(parts[9]);
            int bufferSize = Integer.parseInt(parts[10]);
            // The saved fields are assigned only after every part has parsed, so a bad text leaves
            // the previous calibration untouched.
            seekingSaved = seeking;
            formatSaved = format;
            highRateSaved = highRate;
            frameCountSaved = frameCount;
            scaleSaved = scale;
            latencySaved = latency;
            rateSaved = rate;
            frameSizeSaved = frameSize;
            sampleRateSaved = sampleRate;
            streamModeSaved = streamMode;
            bufferSizeSaved = bufferSize;
            specialSaved = special;
        } catch (Exception e) {
            if (deviceController != null) {
                deviceController.reportError(DeviceError.INPUT_INVALID, "Invalid auto config settings");
            }
            return;
        }
        // Set only on success, and before the config is applied.
        calibrated = true;
        DeviceController.applyConfig(false);
    }

    /**
     * Undoes the encryption of the auto-configuration result (IntTask, task 21): the same key and
     * cipher, the 8-byte blocks chained by hand from a zero vector, then the padding and the 8
     * random leading bytes are dropped.
     */
    public static String decryptSettings(String hex) throws Exception {
        byte[] data = Checksum.decode(hex);
        // The input must be whole 8-byte blocks; empty input is rejected too.
        if (data.length == 0 || data.length % 8 != 0) {
            throw new IllegalArgumentException("not whole blocks");
        }
        byte[] firstShare = Checksum.firstKeyShare;
        byte[] secondShare = FixedCommandFrame.TAG_BYTES_2;
        byte[] secondMask = Checksum.secondKeyShare;
        byte[] thirdShare = Packet.PREFIX_BYTES;
        byte[] thirdMask = ApduCommand.SEED_BYTES;
        // 24 bytes of key material, made from three 8-byte shares each XORed with its mask.
        byte[] keyMaterial = new byte[24];
        for (int i = 0; i < 8; i++) {
            keyMaterial[i] = (byte) (firstShare[i] ^ keyBytes[i]);
            keyMaterial[8 + i] = (byte) (secondShare[i] ^ secondMask[i]);
            keyMaterial[16 + i] = (byte) (thirdShare[i] ^ thirdMask[i]);
        }
        byte[] prefix = DeviceMessageHandler.labelBytes;
        // 21 bytes: 8 from the prefix, 7 from the marker and 6 from the ack marker.
        byte[] transformation = new byte[21];
        System.arraycopy(prefix, 0, transformation, 0, 8);
        System.arraycopy(DeviceController.marker, 0, transformation, 8, 7);
        System.arraycopy(ToneTransmitter.ACK_MARKER, 0, transformation, 15, 6);
        byte[] keyAlgorithm = new byte[7];
        System.arraycopy(prefix, 0, keyAlgorithm, 0, 6);
        Cipher cipher = Cipher.getInstance(new String(transformation));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Checksum.expandKey(keyMaterial), new String(keyAlgorithm)));
        byte[] plain = new byte[data.length];
        byte[] chain = new byte[8];
        byte[] block = new byte[8];
        // Chaining is done by hand: each plain block is its decrypted block XOR the previous
        // cipher block, starting from zeros.
        for (int offset = 0; offset < data.length; offset += 8) {
            System.arraycopy(data, offset, block, 0, 8);
            // Each 8-byte block is decrypted on its own; the chaining happens in the loop below.
            byte[] decrypted = cipher.doFinal(block);
            for (int i = 0; i < 8; i++) {
                plain[offset + i] = (byte) (decrypted[i] ^ chain[i]);
            }
            // Cloned, because block is overwritten by the next cipher block.
            chain = block.clone();
        }
        // The last byte gives the pad length, 1..8, and the 8 leading bytes must remain. For
        // example, 24 bytes with a pad of 3 leave 13 text bytes.
        int padCount = plain[plain.length - 1];
        if (padCount < 1 || padCount > 8 || plain.length - padCount < 8) {
            throw new IllegalArgumentException("bad padding");
        }
        // Decoded with the platform default charset.
        return new String(plain, 8, plain.length - padCount - 8);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep stops the search instead of being ignored.
            interrupted = true;
        }
    }
}
