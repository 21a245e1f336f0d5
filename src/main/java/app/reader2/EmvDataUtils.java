/*
 * Builds hex-string TLV records for a card reader, and maps this package's enums onto those of
 * app.audio2. encodeValue turns a Java value into hex text by the class it is asked for. buildTlv
 * and buildAuthorizationData then wrap that text as tag, encodeLength output and value. Most
 * rejected input comes back as null rather than an exception. The static currencyExponents table
 * is filled once when the class loads, and buildAuthorizationData reads it to check and pad
 * amounts. The hex helpers and enum mappers are standalone static calls with no shared state.
 */
package app.reader2;

import java.util.Hashtable;
import java.util.regex.Pattern;

import app.audio2.OutcomeResult;
import app.audio2.PrintSymbol;
import app.audio2.TransactionType;

/**
 * Holds only static members and is declared abstract, so callers use it through the class name and
 * do not create instances directly.
 */
public abstract class EmvDataUtils {
	/**
	 * Indexed by a nibble value from 0 to 15 in bytesToHex, so it yields upper-case digits; it is
	 * a public array that other code can reach.
	 */
	public static final char[] hexCharacters = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Produces a BER-style length field from a byte count. Trace: 5 gives "05"; 200 gives "c8",
	 * and because it is at least 128 the prefix 0x80|1 is added, giving "81c8"; 300 gives "12c",
	 * padded to "012c", then prefixed with "82". Integer.toString emits lower-case letters, so
	 * lengths can be lower case even when values are upper case.
	 */
	public static String encodeLength(int length) {
		// Zero-padding to an even digit count keeps each byte as exactly two hex characters, which
		// the long form's byte count below relies on.
		String encoded = Integer.toString(length, 16);
		while (encoded.length()%2 != 0) encoded = "0" + encoded;
		// Only values below 128 fit the short form, because a first length byte with the high bit
		// set means that a byte count follows.
		if (length < 128) return encoded;
		else return Integer.toString(0x80 | (encoded.length()/2), 16) + encoded;
	}
	
	/**
	 * Chooses an encoding by comparing pattern against a fixed set of classes. A value whose
	 * runtime type does not fit the chosen branch, or a pattern outside that set, falls through to
	 * the final null.
	 */
	public static String encodeValue(Class pattern, Object value) {
		String encoded;
		
		if (pattern == byte[].class) {
			if (value instanceof String) {
				encoded = (String)value;
				// Make sure we were actually given byte array strings
				while (encoded.length()%2 != 0) encoded = "0" + encoded;
				// The padding loop has already made the length even, so "ABC" reaches here as
				// "0ABC"; in practice this test stops only an empty string.
				if (encoded.length() == 0 || encoded.length()%2 != 0) return null;
				else {
					// A non-hex character or an exception from hexToBytes rejects the string here;
					// the result of hexToBytes is discarded.
					if (!Pattern.matches("[0-9A-Fa-f]+", encoded)) return null;
					try { hexToBytes(encoded); }
					catch (Exception ex) { return null; }
					
					// The caller's text is returned as given, so "ab" stays lower case, while a
					// byte[] value comes back upper case from bytesToHex.
					return encoded;
				}
			} else if (value instanceof byte[]) {
				// An empty byte[] yields "" rather than null; buildTlv rejects that empty value
				// separately.
				return bytesToHex((byte[])value);
			}
		} else if (pattern == SwipeMode.class) {
			if (value instanceof SwipeMode) {
				// Each supported mode becomes one byte. A constant not listed here returns null
				// instead of an encoding.
				switch ((SwipeMode)value) {
				case SWIPE_OR_INSERT:
					encoded = "03";
					break;
				case SWIPE:
					encoded = "01";
					break;
				case INSERT:
					encoded = "02";
					break;
				case TAP:
					encoded = "04";
					break;
				default:
					return null;
				}
				
				return encoded;
			}
		} else if (pattern == Integer.class) {
			int v;
			// Integer.parseInt is not guarded here, so a non-decimal string such as "1a" throws
			// NumberFormatException to the caller instead of returning null.
			if (value instanceof String) v = Integer.parseInt((String)value);
			else if (value instanceof Integer) v = (Integer)value;
			else return null;
			
			// Just make sure we aren't an invalid value
			if (v < 0) return null;
			
			// Integer.toHexString gives lower-case hex. 10 becomes "a", then "0a"; 300 becomes
			// "12c", then "012c"; 0 becomes "00".
			encoded = Integer.toHexString(v);
			while (encoded.length()%2 != 0) encoded = "0"+encoded;
			return encoded;
		} else if (pattern == DisplayChar[].class) {
			// Each symbol is replaced by the bytes stored for it in GlyphTable.glyphs. An empty
			// array yields null, not an empty value.
			if (value instanceof DisplayChar[]) {
				// Glyph hex strings are appended in array order, so the value's length is the sum
				// of the glyph lengths.
				String symbols = "";
				for (int a = 0; a < ((DisplayChar[])value).length; a++)
					symbols += bytesToHex((byte[])GlyphTable.glyphs.get(((DisplayChar[])value)[a]));
				
				if (symbols.equals("")) return null;
				else return symbols;
			}
		} else if (pattern == Boolean.class) {
			boolean b;
			if (value instanceof String) {
				// Boolean.parseBoolean yields true only for "true" in any letter case, so "yes" or
				// "1" encode as "00".
				try { b = Boolean.parseBoolean((String)value); }
				catch (Exception ex) { return null; }
				if (b) return "01";
				else return "00";
			} else if (value instanceof Boolean) {
				if ((Boolean)value) return "01";
				else return "00";
			}
		} else if (pattern == String.class) {
			if (value instanceof String) {
				// String values are passed through without any hex check. The caller's length
				// field is then based on the character count alone.
				return (String)value;
			}
		}
		
		return null;
	}
	
	/**
	 * Maps a four-character, zero-padded currency code string to its number of fraction digits: 0,
	 * 2 or 3. buildAuthorizationData looks codes up in the same padded form, so a key without its
	 * leading zero would never match.
	 */
	public static final Hashtable currencyExponents = new Hashtable();
	static {
		// Entries with exponent 0 accept whole amounts only, for example "\d{1,12}".
		currencyExponents.put("0108", new Integer(0));
		currencyExponents.put("0152", new Integer(0));
		currencyExponents.put("0174", new Integer(0));
		currencyExponents.put("0262", new Integer(0));
		currencyExponents.put("0324", new Integer(0));
		currencyExponents.put("0352", new Integer(0));
		currencyExponents.put("0392", new Integer(0));
		currencyExponents.put("0410", new Integer(0));
		currencyExponents.put("0548", new Integer(0));
		currencyExponents.put("0600", new Integer(0));
		currencyExponents.put("0646", new Integer(0));
		currencyExponents.put("0704", new Integer(0));
		currencyExponents.put("0800", new Integer(0));
		currencyExponents.put("0940", new Integer(0));
		currencyExponents.put("0950", new Integer(0));
		currencyExponents.put("0952", new Integer(0));
		currencyExponents.put("0953", new Integer(0));
		currencyExponents.put("0974", new Integer(0));
		currencyExponents.put("0990", new Integer(0));
		// Entries with exponent 2 allow up to 10 integer digits and 2 fraction digits.
		currencyExponents.put("0008", new Integer(2));
		currencyExponents.put("0012", new Integer(2));
		currencyExponents.put("0032", new Integer(2));
		currencyExponents.put("0036", new Integer(2));
		currencyExponents.put("0044", new Integer(2));
		currencyExponents.put("0050", new Integer(2));
		currencyExponents.put("0051", new Integer(2));
		currencyExponents.put("0052", new Integer(2));
		currencyExponents.put("0060", new Integer(2));
		currencyExponents.put("0064", new Integer(2));
		currencyExponents.put("0068", new Integer(2));
		currencyExponents.put("0072", new Integer(2));
		currencyExponents.put("0084", new Integer(2));
		currencyExponents.put("0090", new Integer(2));
		currencyExponents.put("0096", new Integer(2));
		currencyExponents.put("0104", new Integer(2));
		currencyExponents.put("0116", new Integer(2));
		currencyExponents.put("0124", new Integer(2));
		currencyExponents.put("0132", new Integer(2));
		currencyExponents.put("0136", new Integer(2));
		currencyExponents.put("0144", new Integer(2));
		currencyExponents.put("0156", new Integer(2));
		currencyExponents.put("0170", new Integer(2));
		currencyExponents.put("0188", new Integer(2));
		currencyExponents.put("0191", new Integer(2));
		currencyExponents.put("0192", new Integer(2));
		currencyExponents.put("0203", new Integer(2));
		currencyExponents.put("0208", new Integer(2));
		currencyExponents.put("0214", new Integer(2));
		currencyExponents.put("0222", new Integer(2));
		currencyExponents.put("0230", new Integer(2));
		currencyExponents.put("0232", new Integer(2));
		currencyExponents.put("0238", new Integer(2));
		currencyExponents.put("0242", new Integer(2));
		currencyExponents.put("0270", new Integer(2));
		currencyExponents.put("0292", new Integer(2));
		currencyExponents.put("0320", new Integer(2));
		currencyExponents.put("0328", new Integer(2));
		currencyExponents.put("0332", new Integer(2));
		currencyExponents.put("0340", new Integer(2));
		currencyExponents.put("0344", new Integer(2));
		currencyExponents.put("0348", new Integer(2));
		currencyExponents.put("0356", new Integer(2));
		currencyExponents.put("0360", new Integer(2));
		currencyExponents.put("0364", new Integer(2));
		currencyExponents.put("0376", new Integer(2));
		currencyExponents.put("0388", new Integer(2));
		currencyExponents.put("0398", new Integer(2));
		currencyExponents.put("0404", new Integer(2));
		currencyExponents.put("0408", new Integer(2));
		currencyExponents.put("0417", new Integer(2));
		currencyExponents.put("0418", new Integer(2));
		currencyExponents.put("0422", new Integer(2));
		currencyExponents.put("0426", new Integer(2));
		currencyExponents.put("0428", new Integer(2));
		currencyExponents.put("0430", new Integer(2));
		currencyExponents.put("0440", new Integer(2));
		currencyExponents.put("0446", new Integer(2));
		currencyExponents.put("0454", new Integer(2));
		currencyExponents.put("0458", new Integer(2));
		currencyExponents.put("0462", new Integer(2));
		currencyExponents.put("0478", new Integer(2));
		currencyExponents.put("0480", new Integer(2));
		currencyExponents.put("0484", new Integer(2));
		currencyExponents.put("0496", new Integer(2));
		currencyExponents.put("0498", new Integer(2));
		currencyExponents.put("0504", new Integer(2));
		currencyExponents.put("0516", new Integer(2));
		currencyExponents.put("0524", new Integer(2));
		currencyExponents.put("0532", new Integer(2));
		currencyExponents.put("0533", new Integer(2));
		currencyExponents.put("0554", new Integer(2));
		currencyExponents.put("0558", new Integer(2));
		currencyExponents.put("0566", new Integer(2));
		currencyExponents.put("0578", new Integer(2));
		currencyExponents.put("0586", new Integer(2));
		currencyExponents.put("0590", new Integer(2));
		currencyExponents.put("0598", new Integer(2));
		currencyExponents.put("0604", new Integer(2));
		currencyExponents.put("0608", new Integer(2));
		currencyExponents.put("0634", new Integer(2));
		currencyExponents.put("0643", new Integer(2));
		currencyExponents.put("0654", new Integer(2));
		currencyExponents.put("0678", new Integer(2));
		currencyExponents.put("0682", new Integer(2));
		currencyExponents.put("0690", new Integer(2));
		currencyExponents.put("0694", new Integer(2));
		currencyExponents.put("0702", new Integer(2));
		currencyExponents.put("0706", new Integer(2));
		currencyExponents.put("0710", new Integer(2));
		currencyExponents.put("0728", new Integer(2));
		currencyExponents.put("0748", new Integer(2));
		currencyExponents.put("0752", new Integer(2));
		currencyExponents.put("0756", new Integer(2));
		currencyExponents.put("0760", new Integer(2));
		currencyExponents.put("0764", new Integer(2));
		currencyExponents.put("0776", new Integer(2));
		currencyExponents.put("0780", new Integer(2));
		currencyExponents.put("0784", new Integer(2));
		currencyExponents.put("0807", new Integer(2));
		currencyExponents.put("0818", new Integer(2));
		currencyExponents.put("0826", new Integer(2));
		currencyExponents.put("0834", new Integer(2));
		currencyExponents.put("0840", new Integer(2));
		currencyExponents.put("0858", new Integer(2));
		currencyExponents.put("0860", new Integer(2));
		currencyExponents.put("0882", new Integer(2));
		currencyExponents.put("0886", new Integer(2));
		currencyExponents.put("0901", new Integer(2));
		currencyExponents.put("0931", new Integer(2));
		currencyExponents.put("0932", new Integer(2));
		currencyExponents.put("0934", new Integer(2));
		currencyExponents.put("0936", new Integer(2));
		currencyExponents.put("0937", new Integer(2));
		currencyExponents.put("0938", new Integer(2));
		currencyExponents.put("0941", new Integer(2));
		currencyExponents.put("0943", new Integer(2));
		currencyExponents.put("0944", new Integer(2));
		currencyExponents.put("0946", new Integer(2));
		currencyExponents.put("0947", new Integer(2));
		currencyExponents.put("0948", new Integer(2));
		currencyExponents.put("0949", new Integer(2));
		currencyExponents.put("0951", new Integer(2));
		currencyExponents.put("0967", new Integer(2));
		currencyExponents.put("0968", new Integer(2));
		currencyExponents.put("0969", new Integer(2));
		currencyExponents.put("0970", new Integer(2));
		currencyExponents.put("0971", new Integer(2));
		currencyExponents.put("0972", new Integer(2));
		currencyExponents.put("0973", new Integer(2));
		currencyExponents.put("0975", new Integer(2));
		currencyExponents.put("0976", new Integer(2));
		currencyExponents.put("0977", new Integer(2));
		currencyExponents.put("0978", new Integer(2));
		currencyExponents.put("0979", new Integer(2));
		currencyExponents.put("0980", new Integer(2));
		currencyExponents.put("0981", new Integer(2));
		currencyExponents.put("0984", new Integer(2));
		currencyExponents.put("0985", new Integer(2));
		currencyExponents.put("0986", new Integer(2));
		currencyExponents.put("0997", new Integer(2));
		currencyExponents.put("0998", new Integer(2));
		// Entries with exponent 3 allow up to 9 integer digits and 3 fraction digits.
		currencyExponents.put("0048", new Integer(3));
		currencyExponents.put("0368", new Integer(3));
		currencyExponents.put("0400", new Integer(3));
		currencyExponents.put("0414", new Integer(3));
		currencyExponents.put("0434", new Integer(3));
		currencyExponents.put("0512", new Integer(3));
		currencyExponents.put("0788", new Integer(3));
	}
	
	// Validates amounts, currency and transaction type and builds their TLV data
	public static String buildAuthorizationData(Object amount, Object cashbackAmount, Object currencyCode, Object transType) {
		// Records are appended in a fixed order: 9F02, 9F03, 5F2A, 5F36, then 9C. The string is
		// returned only after every check has passed; any rejection returns null, and no partial
		// TLV is returned.
		String tlv = "";
		String baseString, cashbackString;
		
		// Basic validations
		if ((currencyCode == null) || (transType == null)) return null;
		
		// Convert from Float/Integer/Long/String to String
		if (amount == null) baseString = "";
		else if ((amount instanceof Float) || (amount instanceof Double) || (amount instanceof Short) || (amount instanceof Integer) || (amount instanceof Long) || (amount instanceof String)) baseString = String.valueOf(amount).replaceAll(",", ".");
		else return null;
		// Numbers are turned into text with String.valueOf and any comma becomes a dot, so "12,50"
		// becomes "12.50". A Double such as 1.0E7 gives "1.0E7", which the amount pattern later
		// rejects.
		if (cashbackAmount == null) cashbackString = "";
		else if ((cashbackAmount instanceof Float) || (cashbackAmount instanceof Double) || (cashbackAmount instanceof Short) || (cashbackAmount instanceof Integer) || (cashbackAmount instanceof Long) || (cashbackAmount instanceof String)) cashbackString = String.valueOf(cashbackAmount).replaceAll(",", ".");
		else return null;
		
		// Convert currency to byte array string
		boolean currencyIsString = currencyCode instanceof String;
		// Only a hex String or a boxed Byte[] is accepted; a primitive byte[] is rejected here.
		if (!currencyIsString && !(currencyCode instanceof Byte[])) return null;
		else {
			String auth9F1A;
			if (currencyIsString) auth9F1A = (String)currencyCode;
			else if (currencyCode instanceof Byte[]) {
				// Unbox the currency code bytes before converting them to hex
				Byte[] boxed = (Byte[])currencyCode;
				byte[] raw = new byte[boxed.length];
				for (int a = 0; a < boxed.length; a++) raw[a] = boxed[a];
				auth9F1A = EmvDataUtils.bytesToHex(raw);
			}
			else auth9F1A = "";
			
			// Codes longer than four characters are rejected; shorter ones are left-padded, so
			// "124" becomes "0124" and matches the table's key format.
			if (auth9F1A.length() > 4) return null;
			while (auth9F1A.length() < 4) auth9F1A = "0"+auth9F1A;
			// Same rule for the other ones; make sure we don't have uneven length
			if (auth9F1A.length() == 0 || auth9F1A.length()%2 != 0) return null;
			else {
				try { hexToBytes(auth9F1A); }
				catch (Exception ex) { return null; }
				
				// Validate all data is correct
				if (transType instanceof SdkTransactionType) {
					// A transType that is not an SdkTransactionType skips this block and ends at
					// the final null.
					SdkTransactionType auth9C = (SdkTransactionType)transType;
					
					String pattern, transTypeString;
					Integer currencyExponent;
					double cba = 0.0;
					
					// A missing amount counts as zero. A null cashback therefore still produces a
					// 9F03 record of twelve zeros.
					if (baseString.equals("")) baseString = "0";
					if (cashbackString.equals("")) cashbackString = "0";
					
					// A currency that is not in the table falls through to null, so only listed
					// currencies can be authorised.
					if (EmvDataUtils.currencyExponents.containsKey(auth9F1A)) {
						currencyExponent = (Integer)EmvDataUtils.currencyExponents.get(auth9F1A);
						int ce = currencyExponent.intValue();
						// With ce = 2 the pattern is \d{1,10}(\.\d{1,2})?, so "12.5" passes while
						// "12.505", "-1" and "1.000" fail. Capping the integer part at 12 - ce
						// digits keeps the padded result at exactly 12 digits.
						if (ce > 0) pattern = "\\d{1,"+(12-ce)+"}(\\.\\d{1,"+ce+"})?";
						else pattern = "\\d{1,12}";
						
						// Make sure amounts are within range
						if (!Pattern.matches(pattern, baseString)) return null;
						else if (!Pattern.matches(pattern, cashbackString)) return null;
						
						// These doubles are used only for the sign checks below. The encoded
						// digits come from the matched strings, so they never pass through
						// floating point.
						double ba = Double.parseDouble(baseString);
						cba = Double.parseDouble(cashbackString);
						
						// Goods, services, transfer, payment and refund need a positive base
						// amount, and cashback needs a positive cashback amount. Inquiry, void and
						// reversal are accepted with zero amounts.
						if (
								(auth9C == SdkTransactionType.GOODS || auth9C == SdkTransactionType.SERVICES || auth9C == SdkTransactionType.TRANSFER ||
								auth9C == SdkTransactionType.PAYMENT || auth9C == SdkTransactionType.REFUND) && (ba <= 0.0)
							) {
							return null;
						} else if (auth9C == SdkTransactionType.CASHBACK && cba <= 0.0) {
							return null;
						}
						
						// Split the amount into integer and fraction digits and pad them to 12 digits
						String fraction;
						// Trace with ce = 2 and "12.5": the integer part "12" is padded to
						// "0000000012" and the fraction "5" to "50". Together they give
						// "000000001250", which is 6 bytes, so the record is "9F0206000000001250".
						int idx = baseString.indexOf(".");
						if (idx != -1) {
							fraction = baseString.substring(idx+1);
							baseString = baseString.substring(0, idx);
						} else {
							fraction = "";
						}
						while (baseString.length() < 12-ce) baseString = "0"+baseString;
						while (fraction.length() < ce) fraction = fraction+"0";
						// This is always 12 decimal digits, because the pattern limits the integer
						// part to 12 - ce digits and the fraction to ce digits before padding.
						String amountDigits = baseString+fraction;
						// 9F02: Amount, Authorised (Numeric)
						tlv += "9F02"+encodeLength(amountDigits.length()/2)+amountDigits;
						
						// Do the same, for cashbackString
						idx = cashbackString.indexOf(".");
						if (idx != -1) {
							fraction = cashbackString.substring(idx+1);
							cashbackString = cashbackString.substring(0, idx);
						} else {
							fraction = "";
						}
						while (cashbackString.length() < 12-ce) cashbackString = "0"+cashbackString;
						while (fraction.length() < ce) fraction = fraction+"0";
						// A zero or missing cashback encodes as "9F0306000000000000".
						String cashbackDigits = cashbackString+fraction;
						// 9F03: Amount, Other (Numeric)
						tlv += "9F03"+encodeLength(cashbackDigits.length()/2)+cashbackDigits;
						
						// 5F2A: Transaction Currency Code
						tlv += "5F2A"+encodeLength(auth9F1A.length()/2)+auth9F1A;
						
						// 5F36: Transaction Currency Exponent
						String stringEncode = (String)encodeValue(Integer.class, currencyExponent);
						// The exponent goes through encodeValue as hex, so 2 gives "02" and the
						// record "5F360102"; the currency itself gives "5F2A02" followed by its
						// four digits.
						tlv += "5F36"+encodeLength(stringEncode.length()/2)+stringEncode;
						
						// Map the transaction type to its 9C value
						transTypeString = "";
						// Each listed type becomes one byte. A constant not listed would leave the
						// string empty and produce "9C00" with no value bytes.
						if (auth9C == SdkTransactionType.GOODS) transTypeString ="04";
						else if (auth9C == SdkTransactionType.SERVICES) transTypeString = "08";
						else if (auth9C == SdkTransactionType.CASHBACK) transTypeString = "02";
						else if (auth9C == SdkTransactionType.INQUIRY) transTypeString = "06";
						else if (auth9C == SdkTransactionType.TRANSFER) transTypeString = "10";
						else if (auth9C == SdkTransactionType.PAYMENT) transTypeString = "12";
						else if (auth9C == SdkTransactionType.REFUND) transTypeString = "14";
						else if (auth9C == SdkTransactionType.VOID) transTypeString = "5A";
						else if (auth9C == SdkTransactionType.REVERSAL) transTypeString = "5B";
						
						// 9C: Transaction Type
						tlv += "9C"+encodeLength(transTypeString.length()/2)+transTypeString;
						
						// The result is the five records joined with no separators, for example
						// "9F0206…9F0306…5F2A02…5F3601..9C0104" for a goods sale.
						return tlv;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The tag is matched without regard to case, but the record is built from the tag exactly as
	 * passed, so "df0e" stays lower case. A tag outside the known groups returns null.
	 */
	public static String buildTlv(Object data, String tag) {
		String encoded;
		int v;
		
		if (tag.equalsIgnoreCase("DF0E")) {
			encoded = (String)EmvDataUtils.encodeValue(SwipeMode.class, data);
			if (encoded == null) return null;
		} else if (tag.equalsIgnoreCase("DF65") || tag.equalsIgnoreCase("DF60") ||
				tag.equalsIgnoreCase("DF68") || tag.equalsIgnoreCase("DF67") ||
				tag.equalsIgnoreCase("DF61") || tag.equalsIgnoreCase("DF64") ||
				tag.equalsIgnoreCase("DF62") || tag.equalsIgnoreCase("DF63")) {
			// Convert data into an Integer
			if (data instanceof String) v = Integer.parseInt((String)data);
			else if (data instanceof Integer) v = (Integer)data;
			else return null;
			// Check bounds
			if (v < 0) return null;
			// Pad the decimal value to four digits and reject longer values
			encoded = String.valueOf(v);
			while (encoded.length() < 2*2) encoded = "0"+encoded;
			// The value is written as decimal digits and then used as hex characters, so 25
			// becomes bytes 00 25, giving "DF65020025". 12345 is five digits and is rejected.
			if (encoded.length() > 4) return null;
		} else if (tag.equalsIgnoreCase("DF8234")) {
			// Convert data into an Integer
			if (data instanceof String) v = Integer.parseInt((String)data);
			else if (data instanceof Integer) v = (Integer)data;
			else return null;
			// Check bounds
			if (v < 0) return null;
			// Pad the decimal value to two digits and reject longer values
			encoded = String.valueOf(v);
			while (encoded.length() < 2) encoded = "0"+encoded;
			// Accepts 0 to 99 as one byte of decimal digits, so 7 becomes "DF82340107".
			if (encoded.length() > 2) return null;
		} else if (tag.equalsIgnoreCase("DF39")) {
			// Hex value padded to two bytes
			encoded = (String)EmvDataUtils.encodeValue(Integer.class, data);
			// Integer.parseInt inside encodeValue can still throw for a non-numeric string; other
			// bad input returns null here.
			if (encoded == null) return null;
			// The length check happens before padding: 255 gives "ff", padded to "00ff". 65536
			// gives "10000", five characters, and is rejected.
			if (encoded.length() > 4) return null;
			while (encoded.length() < 4) encoded = "0"+encoded;
		} else if (tag.equalsIgnoreCase("DF8236") || tag.equalsIgnoreCase("DF826C") ||
				tag.equalsIgnoreCase("DF826D") || tag.equalsIgnoreCase("DF8235")) {
			// String values
			encoded = (String)EmvDataUtils.encodeValue(String.class, data);
		} else if (tag.equalsIgnoreCase("DF32")) {
			// Array of symbols
			encoded = (String)EmvDataUtils.encodeValue(DisplayChar[].class, data);
		} else if (tag.equalsIgnoreCase("DF14") || tag.equalsIgnoreCase("DF21") ||
				tag.equalsIgnoreCase("CA") || tag.equalsIgnoreCase("DF824B") ||
				tag.equalsIgnoreCase("9F22") || tag.equalsIgnoreCase("DF824F") ||
				tag.equalsIgnoreCase("DF824D") || tag.equalsIgnoreCase("DF824A") ||
				tag.equalsIgnoreCase("DF824E") || tag.equalsIgnoreCase("DF8250") ||
				tag.equalsIgnoreCase("DF8254") || tag.equalsIgnoreCase("DF8255") ||
				tag.equalsIgnoreCase("DF8256") || tag.equalsIgnoreCase("DF5C") ||
				tag.equalsIgnoreCase("DF1E") || tag.equalsIgnoreCase("DF1D") ||
				tag.equalsIgnoreCase("DF827D")) {
			// Raw byte arrays (or String values already in hex-form)
			encoded = (String)EmvDataUtils.encodeValue(byte[].class, data);
			// encodeValue already returns null for an empty string, but an empty byte[] comes back
			// as "" and is rejected here.
			if (encoded == null || encoded.length() == 0) return null;
		} else {
			// A null here makes the method return null for any unsupported tag.
			encoded = null;
		}

		// A null from the String or symbol branches also ends here. The length field counts
		// characters divided by two, rounded down.
		if (encoded != null)
			return tag+encodeLength(encoded.length()/2)+encoded;
		else
			return null;
	}
	
	// Encodes bytes as upper-case hex
	public static String bytesToHex(byte[] data) {
		final char[] characters = hexCharacters;
		
		char[] hex = new char[2*data.length];
		for (int a = 0; a < data.length; a++) {
			// Masking with 0xFF removes sign extension, so byte -1 becomes 255 and encodes as
			// "FF"; without it, >>> 4 on a negative int would index far past the 16-entry table.
			int currentByte = data[a] & 0xFF;
			hex[2*a] = characters[currentByte >>> 4];
			hex[2*a+1] = characters[currentByte & 0x0F];
		}
		
		return new String(hex);
	}
	
	/**
	 * Each status maps to the OutcomeConfig constant of the same name. Null input, or any constant
	 * not listed, returns null rather than a default.
	 */
	public static OutcomeConfig toTlvResult(OutcomeResult status) {
		if (status == null) return null;
		
		switch (status) {
			case SUCCESS:
				return OutcomeConfig.SUCCESS;
			case TAG_NOT_FOUND:
				return OutcomeConfig.TAG_NOT_FOUND;
			case LENGTH_INCORRECT:
				return OutcomeConfig.LENGTH_INCORRECT;
			case TLV_INCORRECT:
				return OutcomeConfig.TLV_INCORRECT;
			case TAG_INCORRECT:
				return OutcomeConfig.TAG_INCORRECT;
			case BOOTLOADER_NOT_SUPPORT:
				return OutcomeConfig.BOOTLOADER_NOT_SUPPORT;
			case TAG_NOT_ALLOWED_TO_CHANGE:
				return OutcomeConfig.TAG_NOT_ALLOWED_TO_CHANGE;
			case USER_DEFINED_DATA_NOT_ENALBLED:
				return OutcomeConfig.USER_DEFINED_DATA_NOT_ENALBLED;
			case TAG_NOT_WRITTEN_CORRECTLY:
				return OutcomeConfig.TAG_NOT_WRITTEN_CORRECTLY;
			default:
				break;
		}
		
		return null;
	}
	
	/**
	 * Maps each transaction type to the same-named audio2 type; null input and any constant not
	 * listed give null.
	 */
	public static TransactionType toTransactionType(SdkTransactionType type) {
		if (type == null) return null;
		
		switch (type) {
			case GOODS:
				return TransactionType.GOODS;
			case SERVICES:
				return TransactionType.SERVICES;
			case CASHBACK:
				return TransactionType.CASHBACK;
			case INQUIRY:
				return TransactionType.INQUIRY;
			case TRANSFER:
				return TransactionType.TRANSFER;
			case PAYMENT:
				return TransactionType.PAYMENT;
			case REFUND:
				return TransactionType.REFUND;
			case VOID:
				return TransactionType.VOID;
			case REVERSAL:
				return TransactionType.REVERSAL;
			default:
				break;
		}
		
		return null;
	}
	
	// Decodes a hex string into bytes
	public static byte[] hexToBytes(String hex) {
		// Reads two characters per byte, so "1F" gives (1 << 4) + 15 = 31. An odd-length string
		// makes charAt(a+1) throw on the last pair, which is why the callers pad to an even length
		// first.
		int length = hex.length();
		byte[] data = new byte[length/2];
		for (int a = 0; a < length; a += 2)
			data[a/2] = (byte)((Character.digit(hex.charAt(a), 16) << 4) + Character.digit(hex.charAt(a+1), 16));
		
		return data;
	}
	
	/**
	 * Null input returns null, and an empty array returns an empty array. If any element has no
	 * matching case, the whole result is null, not a partly filled array.
	 */
	public static PrintSymbol[] toPrintSymbols(DisplayChar[] symbols) {
		if (symbols == null) return null;
		
		PrintSymbol[] out = new PrintSymbol[symbols.length];
		for (int a = 0; a < symbols.length; a++) {
			switch (symbols[a]) {
				case A:
					out[a] = PrintSymbol.A;
					break;
				case B:
					out[a] = PrintSymbol.B;
					break;
				case C:
					out[a] = PrintSymbol.C;
					break;
				case D:
					out[a] = PrintSymbol.D;
					break;
				case E:
					out[a] = PrintSymbol.E;
					break;
				case F:
					out[a] = PrintSymbol.F;
					break;
				case G:
					out[a] = PrintSymbol.G;
					break;
				case H:
					out[a] = PrintSymbol.H;
					break;
				case I:
					out[a] = PrintSymbol.I;
					break;
				case J:
					out[a] = PrintSymbol.J;
					break;
				case K:
					out[a] = PrintSymbol.K;
					break;
				case L:
					out[a] = PrintSymbol.L;
					break;
				case M:
					out[a] = PrintSymbol.M;
					break;
				case n:
					out[a] = PrintSymbol.n;
					break;
				case O:
					out[a] = PrintSymbol.O;
					break;
				case P:
					out[a] = PrintSymbol.P;
					break;
				case Q:
					out[a] = PrintSymbol.Q;
					break;
				case R:
					out[a] = PrintSymbol.R;
					break;
				case S:
					out[a] = PrintSymbol.S;
					break;
				case T:
					out[a] = PrintSymbol.T;
					break;
				case U:
					out[a] = PrintSymbol.U;
					break;
				case V:
					out[a] = PrintSymbol.V;
					break;
				case W:
					out[a] = PrintSymbol.W;
					break;
				case X:
					out[a] = PrintSymbol.X;
					break;
				case Y:
					out[a] = PrintSymbol.Y;
					break;
				case Z:
					out[a] = PrintSymbol.Z;
					break;
				case RUPEE:
					out[a] = PrintSymbol.RUPEE;
					break;
				case YEN:
					out[a] = PrintSymbol.YEN;
					break;
				case POUND:
					out[a] = PrintSymbol.POUND;
					break;
				case EURO:
					out[a] = PrintSymbol.EURO;
					break;
				case WON:
					out[a] = PrintSymbol.WON;
					break;
				case DIRHAM:
					out[a] = PrintSymbol.DIRHAM;
					break;
				case RIYAL:
					out[a] = PrintSymbol.RIYAL;
					break;
				case RIYAL_2:
					out[a] = PrintSymbol.RIYAL_2;
					break;
				case DOLLAR:
					out[a] = PrintSymbol.DOLLAR;
					break;
				case SPACE:
					out[a] = PrintSymbol.SPACE;
					break;
				case SLASH_AND_DOT:
					out[a] = PrintSymbol.SLASH_AND_DOT;
					break;
				case DOT:
					out[a] = PrintSymbol.DOT;
					break;
				case YUAN:
					out[a] = PrintSymbol.YUAN;
					break;
				default:
					return null;
			}
		}
		
		// Each position holds the symbol with the same name as the input at that index.
		return out;
	}
}
