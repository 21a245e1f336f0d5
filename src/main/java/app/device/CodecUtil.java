/*
 * Static helpers for hex conversion and for turning frame bytes into an audio signal from
 * AudioSettings, plus two static controller references that other code assigns. The hex helpers
 * delegate to ProtocolUtils, except for single-byte formatting.
 */
package app.device;

import java.util.Hashtable;

public abstract class CodecUtil {
    public static DeviceController controller;


    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public static DeviceController lock;

    public static String toHex(byte value) {
       Hashtable codes = ProtocolUtils.codeTypes;
       // Adding 256 always yields three hex digits, so dropping the first keeps a zero-padded
       // pair: 0x0A gives 266, "10a", then "0a".
       String hex = Integer.toString((value & 255) + 256, 16);
       return hex.substring(1);
    }

    public static byte[] encodeAudio(byte[] raw) {
       int frameSize = AudioSettings.bufferFrames;
       int bufferSize = 2 * frameSize;
       frameSize = AudioSettings.frameSize;
       double rate = AudioSettings.rate;
       // At 11025 Hz both sizes are scaled by 3.675 and rounded up; for example, with 10 buffer
       // frames the size becomes 20 and then ceil(73.5), which is 74.
       if (rate == 11025.0D) {
          rate = 3.675D * (double)bufferSize;
          bufferSize = (int)Math.ceil(rate);
          rate = 3.675D * (double)frameSize;
          frameSize = (int)Math.ceil(rate);
       }

       rate = AudioSettings.rate;
       byte[] signal;
       // A rate within 1 of 3000 always passes option 0; any other rate uses AudioSettings.option.
       if (rate > 2999.0D && rate < 3001.0D) {
          signal = Checksum.transform(raw, rate, bufferSize, frameSize, 0);
       } else {
          rate = AudioSettings.rate;
          signal = Checksum.transform(raw, rate, bufferSize, frameSize, AudioSettings.option);
       }

       return signal;
    }



    public static byte[] toBytes(String hexStr) {
        return ProtocolUtils.hexToBytes(hexStr);
    }

    public static String toText(byte[] byteArray) {
        return ProtocolUtils.bytesToHex(byteArray);
    }

    public static final byte[] MAGIC_BYTES = {(byte) 0xCD, (byte) 0xD1, (byte) 0xCD, (byte) 0x1F};
}
