/*
 * Holds process-wide audio settings and hex conversion helpers as static members. When the class
 * is first loaded, its static initializer reads the device model and runs it through a chain of
 * model lists to pick a sample rate and the record and play buffer sizes. It then scales both
 * buffers when the rate is 11025. The three hex methods convert between byte arrays and uppercase
 * hex strings using the shared digit table and keep no state of their own.
 */
package app.reader2;

import android.os.Build;

import java.util.Locale;

/**
 * Declared abstract with only static members, so callers reach everything through the class name
 * rather than an instance.
 */
public abstract class HexAudioUtil {
	
	/**
	 * Set only by the static initializer, to either 3000.0 or 11025.0; the exact value 11025.0 is
	 * what turns on the buffer scaling at the end of the initializer.
	 */
	public static double sampleRate;
	
	/**
	 * Both buffer sizes start at 16 in the static initializer and are overridden by the first
	 * matching model list; for a model in no list both end up 64 after scaling.
	 */
	public static int playBufferSize;
	public static int recordBufferSize;
	
	public static final byte[] magicBytes = new byte[] {42, -44, -53, -7};
	
	/**
	 * Indexed by a nibble value from 0 to 15, which gives uppercase output; both encoders below
	 * read it.
	 */
	public static final char[] hexDigits="0123456789ABCDEF".toCharArray();
	
	/**
	 * Masks before shifting so a negative byte, which Java sign-extends to int, still yields a
	 * nibble in 0..15: for b = -1, b & 0xF0 is 0xF0, shifting gives 15, and the result is "FF".
	 */
	public static String byteToHex(byte b) {
	    char hexDigit[] = {
	        hexDigits[(b & 0xF0) >>> 4], 
	        hexDigits[b & 0x0F]
	    };
	    return new String(hexDigit);
	}
	
	public static String bytesToHex(byte[] bytes) {
	    // Two output chars per input byte, so an empty array yields an empty string.
	    char[] hexChars = new char[bytes.length << 1];
	    // j advances twice per byte, once in the body and once in the loop header, so it always
	    // points at the next free pair; for {10, -1} the output is "0AFF".
	    for ( int j = 0, i = 0; i < bytes.length; i++, j++) {
	        // Masking with 0xFF turns the signed byte into 0..255 before it is split into high and
	        // low nibbles.
	        int v = bytes[i] & 0xFF;
	        hexChars[j] = hexDigits[v >>> 4];
	        j++;
	        hexChars[j] = hexDigits[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Expects an even-length string of hex digits; an odd length makes charAt(i + 1) throw
	 * StringIndexOutOfBoundsException on the last pair. Character.digit accepts both cases, so
	 * "0aff" and "0AFF" both give {10, -1}.
	 */
	public static byte[] hexToBytes(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        // The high digit is shifted into the upper nibble and the low digit is added; 0xF and
	        // 0xF give 255, which the cast to byte stores as -1.
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Exact entries compare the model case-insensitively, while the later checks uppercase it and
	 * test for a substring, so any model name that contains one of those codes also matches. A
	 * true result makes the static initializer use 3000 Hz, which also skips buffer scaling.
	 */
	private static boolean needs3000Hz(String modelUpper) {
		
		if( "TOOKY T1982".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo A65".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo A298t".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo A360".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo A520".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo A690".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo K800".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo S899T".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo S920".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo P70".equalsIgnoreCase(modelUpper)) return true;
		if( "A500".equalsIgnoreCase(modelUpper)) return true;
		if( "ADR6410LVW".equalsIgnoreCase(modelUpper)) return true;
		
		if( "LT18i".equalsIgnoreCase(modelUpper)) return true;
		if( "MB612".equalsIgnoreCase(modelUpper)) return true;
		if( "MT865".equalsIgnoreCase(modelUpper)) return true;
		if( "ZTE U788+".equalsIgnoreCase(modelUpper)) return true;
		if( "ZTE U880s".equalsIgnoreCase(modelUpper)) return true;
		if( "ZTE U970".equalsIgnoreCase(modelUpper)) return true;
		if( "ZTE-T U812".equalsIgnoreCase(modelUpper)) return true;
		
		if( "HTC T328w".equalsIgnoreCase(modelUpper)) return true;
		if( "HTC Z560e".equalsIgnoreCase(modelUpper)) return true;
		if( "HTC One"			.equalsIgnoreCase(modelUpper)) return true;
		if( "HTC One S"		.equalsIgnoreCase(modelUpper)) return true;
		if( "HTC One X"		.equalsIgnoreCase(modelUpper)) return true;
		if( "HTC X920e"		.equalsIgnoreCase(modelUpper)) return true;

		if( "R811".equalsIgnoreCase(modelUpper)) return true;
		if( "C6603".equalsIgnoreCase(modelUpper)) return true;
		if( "T9200".equalsIgnoreCase(modelUpper)) return true;
		if( "U9500".equalsIgnoreCase(modelUpper)) return true;
		if( "T-Mobile myTouch 3G Slide".equalsIgnoreCase(modelUpper)) return true;
		if( "vivo Y1".equalsIgnoreCase(modelUpper)) return true;
		if( "7260A".equalsIgnoreCase(modelUpper)) return true;
		if( "TCLW989".equalsIgnoreCase(modelUpper)) return true;
		if( "G17".equalsIgnoreCase(modelUpper)) return true;
		if( "GT-I8250".equalsIgnoreCase(modelUpper)) return true;
		if( "F-05E".equalsIgnoreCase(modelUpper)) return true;
		if( "MT620".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo A710e".equalsIgnoreCase(modelUpper)) return true;
		if( "C771".equalsIgnoreCase(modelUpper)) return true;
		if( "5860E".equalsIgnoreCase(modelUpper)) return true;
		if( "Prism".equalsIgnoreCase(modelUpper)) return true;
		if( "Huawei-U8665".equalsIgnoreCase(modelUpper)) return true;
		if( "Huawei-M835".equalsIgnoreCase(modelUpper)) return true;
		if( "DROID3".equalsIgnoreCase(modelUpper)) return true;
		if( "MOTWX435KT".equalsIgnoreCase(modelUpper)) return true;
		if( "GT-S6102".equalsIgnoreCase(modelUpper)) return true;
		if( "HUAWEI U8825D".equalsIgnoreCase(modelUpper)) return true;
		if( "E5670".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo K860".equalsIgnoreCase(modelUpper)) return true;
		if( "ZTE N881E".equalsIgnoreCase(modelUpper)) return true;
		if( "HUAWEI G6-C00".equalsIgnoreCase(modelUpper)) return true;
		if( "LT22i".equalsIgnoreCase(modelUpper)) return true;
		if( "ZTE N9120".equalsIgnoreCase(modelUpper)) return true;
		if( "HTC 603e".equalsIgnoreCase(modelUpper)) return true;

		// Locale.ENGLISH keeps the uppercase mapping independent of the device's default locale,
		// so these substring tests behave the same on every device.
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9500")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9505")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9506")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SHV-E300")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-I337")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-I537")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-M919")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-I545")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SPH-L720")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-R970")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9502")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9508")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-I959")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-N045")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SC-04E")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SC-01D")) return true;

		return false;
	}
	
	/**
	 * Consulted only when needs3000Hz is false, so a model in both lists, such as TOOKY T1982 or
	 * GT-I8250, takes the 3000 Hz branch. A true result here sets 11025 Hz, the same rate as the
	 * default branch.
	 */
	private static boolean needs22050HzOrLessThan44100Hz(String modelUpper) {
		
		if( "Lenovo A288t".equalsIgnoreCase(modelUpper)) return true;
		if( "Lenovo S720".equalsIgnoreCase(modelUpper)) return true;
		if( "M030".equalsIgnoreCase(modelUpper)) return true;
		if( "M031".equalsIgnoreCase(modelUpper)) return true;
		if( "A500".equalsIgnoreCase(modelUpper)) return true;
		if( "ADR6410LVW".equalsIgnoreCase(modelUpper)) return true;
		if( "Milestone 2".equalsIgnoreCase(modelUpper)) return true;
		if( "DROID2".equalsIgnoreCase(modelUpper)) return true;
		if( "ZTE N881E".equalsIgnoreCase(modelUpper)) return true;
		if( "Hyundai H6".equalsIgnoreCase(modelUpper)) return true;
		if( "MT680".equalsIgnoreCase(modelUpper)) return true;
		if( "LG-P970".equalsIgnoreCase(modelUpper)) return true;
		
		if( "R801".equalsIgnoreCase(modelUpper)) return true;
		
		if( "TOOKY T1982".equalsIgnoreCase(modelUpper) ||
				"GT-I8250".equalsIgnoreCase(modelUpper) ||
				"HTC One X+".equalsIgnoreCase(modelUpper)) return true;
		
		if( "HUAWEI T8950".equalsIgnoreCase(modelUpper) ||
				"Lenovo K900".equalsIgnoreCase(modelUpper) ||
				"HUAWEI U8815".equalsIgnoreCase(modelUpper)) return true;

		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-N7100")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-N7102")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-N7105")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-N7105")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-N7108")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-I605")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-R950")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-I317")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-T889")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SPH-L900")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-N719")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-N025")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SC-02E")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SHV-E250")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-P7500")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-P7510")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-I905")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-P5100")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-P5110")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-P5113")) return true;
		if(modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-I915")) return true;

		return false;
	}
	
	/**
	 * First in the buffer chain, so a match here wins over every later list; it sets
	 * playBufferSize to 50 and leaves recordBufferSize at 16. GT-I8250 is also in needs3000Hz, so
	 * it ends with 3000 Hz, play 50 and record 16, unscaled.
	 */
	private static boolean needs64HexDigits(String modelUpper) {
		
		if("Q10".equalsIgnoreCase(modelUpper) ||
				"GT-I8250".equalsIgnoreCase(modelUpper) ||
				"Lenovo P700i".equalsIgnoreCase(modelUpper) ||
				"5860E".equalsIgnoreCase(modelUpper) ||
				"HYUNDAI H6".equalsIgnoreCase(modelUpper) ||
				"Lenovo A798t".equalsIgnoreCase(modelUpper) ||
				"Lenovo A690".equalsIgnoreCase(modelUpper) ||
				"TOOKY T85".equalsIgnoreCase(modelUpper) ||
				"L39H".equalsIgnoreCase(modelUpper) ||
				"C6902".equalsIgnoreCase(modelUpper) ||
				"C6903".equalsIgnoreCase(modelUpper) ||
				"C6906".equalsIgnoreCase(modelUpper) ||
				"T-Mobile G2".equalsIgnoreCase(modelUpper) ||
				"GHONG W100".equalsIgnoreCase(modelUpper) ||
				"Lenovo A65".equalsIgnoreCase(modelUpper) ||
				"GT-S7508".equalsIgnoreCase(modelUpper) ||
				"vivo S3".equalsIgnoreCase(modelUpper) ||
				"HUAWEI T8950".equalsIgnoreCase(modelUpper) ||
				"YUSUN--W 800".equalsIgnoreCase(modelUpper) ||
				"ZTE-T U830".equalsIgnoreCase(modelUpper) ||
				"HUAWEI G6-C00".equalsIgnoreCase(modelUpper) ||
				"Lenovo A390t".equalsIgnoreCase(modelUpper) ||
				"SCH-I739".equalsIgnoreCase(modelUpper)) return true;

		return false;
	}
	
	/**
	 * Second in the chain; a match sets playBufferSize to 100. Lenovo K860 also matches
	 * needs3000Hz, so it ends with 3000 Hz, play 100 and record 16, unscaled.
	 */
	private static boolean needs100HexDigits(String modelUpper) {
		
		if("8150".equalsIgnoreCase(modelUpper)
				|| "Lenovo K860".equalsIgnoreCase(modelUpper)
				|| "R801".equalsIgnoreCase(modelUpper)
				|| "P-07C".equalsIgnoreCase(modelUpper)
				|| "SCH-I400".equalsIgnoreCase(modelUpper)
				|| "SPH-M910".equalsIgnoreCase(modelUpper)) return true;

		return false;
	}
	
	/**
	 * Besides the listed models, the manufacturer clause matches any device whose
	 * Build.MANUFACTURER contains SAMSUNG. On such a device the chain stops here at the latest,
	 * and the needs50HexDigits and 8000 branches are never consulted.
	 */
	private static boolean needs25HexDigits(String modelUpper) {
		
		if( "GT-N7005".equalsIgnoreCase(modelUpper) ||
				"LG-P769".equalsIgnoreCase(modelUpper) ||
				"SAMSUNG-SGH-I717".equalsIgnoreCase(modelUpper) ||
				"SPH-M830".equalsIgnoreCase(modelUpper) ||
				"SPH-M950".equalsIgnoreCase(modelUpper) ||
				"Lenovo A366t".equalsIgnoreCase(modelUpper) ||
				"Lenovo A520".equalsIgnoreCase(modelUpper) ||
				"Lenovo A500".equalsIgnoreCase(modelUpper) ||
				
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SM-N750") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SM-N9000") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SM-N9002") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SM-N9005") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SM-N9009") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9500") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9502") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9505") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9506") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("GT-I9508") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SHV-E300") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-I337") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-I537") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-M919") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SGH-N045") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-R970") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-I545") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SCH-I959") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SC-04E") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SC-01D") ||
				modelUpper.toUpperCase(Locale.ENGLISH).contains("SPH-L720") ||
				
				// any Samsung device
				Build.MANUFACTURER.toUpperCase(Locale.ENGLISH).contains("SAMSUNG")) return true;

		return false;
	}
	
	/**
	 * The only list that raises both sizes together, each to 50. On a device whose manufacturer
	 * does not contain SAMSUNG, E5670 also matches needs3000Hz and keeps 50 and 50 unscaled.
	 */
	private static boolean needs50HexDigits(String modelUpper) {
		
		if( "M9".equalsIgnoreCase(modelUpper) ||
				"R821T".equalsIgnoreCase(modelUpper) ||
				"HTC One".equalsIgnoreCase(modelUpper) ||
				"HTC 802d".equalsIgnoreCase(modelUpper) ||
				"MT620".equalsIgnoreCase(modelUpper) ||
				"C771".equalsIgnoreCase(modelUpper) ||
				"Huawei-M835".equalsIgnoreCase(modelUpper) ||
				"E5670".equalsIgnoreCase(modelUpper)) return true;

		return false;
	}
	
	/**
	 * Changes only recordBufferSize, to 25, and playBufferSize stays 16; with the 11025 Hz rate
	 * the final sizes are record 100 and play 64.
	 */
	private static boolean needs8000Sps50BPS(String modelUpper) {
		
		if( "SGH-T769".equalsIgnoreCase(modelUpper)) return true;

		return false;
	}
	
	/**
	 * Changes only recordBufferSize, to 50. DROID3 and HTC 603e also match needs3000Hz, so if they
	 * reach this branch they keep 50 unscaled.
	 */
	private static boolean needs8000Sps100BPS(String modelUpper) {
		
		if( "Lenovo K900".equalsIgnoreCase(modelUpper)) return true;
		if( "DROID3".equalsIgnoreCase(modelUpper)) return true;
		if( "HTC 603e".equalsIgnoreCase(modelUpper)) return true;
		
		return false;
	}

	// sample rate and buffer sizes are chosen per device model
	static {
		// Holds Build.MODEL exactly as reported; each check below does its own case folding.
		String modelUpper = Build.MODEL;
		
		// The rate is chosen before the buffers because the final scaling step depends on it.
		if( needs3000Hz(modelUpper) ) {
			HexAudioUtil.sampleRate = 3000.0;
			
		} else if( needs22050HzOrLessThan44100Hz(modelUpper) ) {
			HexAudioUtil.sampleRate = 11025.0;
		} else {
			HexAudioUtil.sampleRate = 11025.0;
		}
		
		// Defaults for any model that none of the lists below matches.
		HexAudioUtil.recordBufferSize = 16;
		HexAudioUtil.playBufferSize = 16;
		
		// First match wins: a model listed in several of these checks gets only the earliest
		// branch's sizes.
		if( needs64HexDigits(modelUpper) ) {
			HexAudioUtil.playBufferSize = 50;
			
		} else if( needs100HexDigits(modelUpper) ) {
			HexAudioUtil.playBufferSize = 100;
			
		} else if( needs25HexDigits(modelUpper) ) {
			HexAudioUtil.playBufferSize = 25;
			
		} else if( needs50HexDigits(modelUpper) ) {
			recordBufferSize = 50;
			playBufferSize = 50;
			
		} else if( needs8000Sps50BPS(modelUpper) ) {

			recordBufferSize = 25;
			
		} else if( needs8000Sps100BPS(modelUpper) ) {

			recordBufferSize = 50;
		}
		
		// buffers are four times larger at the higher sample rate
		if( HexAudioUtil.sampleRate == 11025.0 ) {
			// Runs only on the 11025 Hz path, so a 3000 Hz model keeps its listed sizes; with the
			// defaults, 16 becomes 64, and a record size of 25 becomes 100.
			recordBufferSize = (int) Math.ceil( ((double)HexAudioUtil.recordBufferSize) * 4.0 );
			playBufferSize = (int) Math.ceil( ((double)HexAudioUtil.playBufferSize) * 4.0 );
		}
	}
	
	
}
