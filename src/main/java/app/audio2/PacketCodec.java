package app.audio2;

import java.util.regex.Pattern;

/**
 * Hex and TLV helpers of the reader commands: values are encoded as upper-case hex, TLV
 * elements as tag, BER length and value. Encoders return null for a value they cannot take.
 */
public final class PacketCodec {
    /**
     * Upper-case digits, so every encoder here yields upper-case hex.
     */
    public static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private PacketCodec() {
    }

    public static String bytesToHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask keeps the index in 0 to 15 for negative bytes: (byte) 0xC8 gives "C8".
            int v = data[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }

    public static String toHex(byte[] data) {
        return bytesToHex(data);
    }

    public static String toHexByte(byte b) {
        // The mask is needed for the same reason: (byte) -1 gives "FF".
        return "" + HEX[(b & 0xFF) >>> 4] + HEX[b & 0x0F];
    }

    /**
     * Hex text to bytes; throws on an odd length or a character that is not a hex digit.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit also takes lower-case, so "c8" decodes to 0xC8. An empty string
            // gives an empty array.
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    /**
     * The TLV text of a command payload as bytes.
     */
    public static byte[] frame(String tlv) {
        return hexToBytes(tlv);
    }

    public static boolean isValidHex(String value) {
        // Rejects empty and odd-length text, which hexToBytes would take or pad differently.
        return value != null && value.length() > 0 && value.length() % 2 == 0 && Pattern.matches("[0-9A-Fa-f]*", value);
    }

    /**
     * BER length of a value of the given byte count: 5 gives "05", 200 gives "81C8", 300 gives
     * "82012C".
     */
    public static String encodeLength(int length) {
        // Short form below 128: 5 gives "05". From 128 up the long form is used even for one byte:
        // 128 gives "8180".
        String encoded = Integer.toHexString(length).toUpperCase();
        if (encoded.length() % 2 != 0) {
            encoded = "0" + encoded;
        }
        if (length < 128) {
            return encoded;
        }
        // The prefix 0x80 | n counts the length bytes: 300 is "012C", two bytes, so "82".
        return Integer.toHexString(0x80 | (encoded.length() / 2)).toUpperCase() + encoded;
    }

    public static String formatLength(int length) {
        return encodeLength(length);
    }

    public static String toHexLength(int length) {
        return encodeLength(length);
    }

    /**
     * A value as hex for the expected type: byte[] takes hex text or bytes, Integer a
     * non-negative number (hex, whole bytes), Boolean gives 01 or 00, String is taken as hex.
     */
    public static String formatValue(Class type, Object value) {
        if (type == byte[].class) {
            if (value instanceof byte[]) {
                return bytesToHex((byte[]) value);
            }
            if (value instanceof String) {
                String hex = (String) value;
                // Odd-length hex gets a leading zero: "ABC" becomes "0ABC". An empty string still
                // fails isValidHex and gives null.
                if (hex.length() % 2 != 0) {
                    hex = "0" + hex;
                }
                return isValidHex(hex) ? hex.toUpperCase() : null;
            }
            return null;
        }
        if (type == Integer.class) {
            int v;
            try {
                if (value instanceof Integer) {
                    v = (Integer) value;
                } else if (value instanceof String) {
                    // Text is read as decimal, then written as hex: "255" gives "FF".
                    v = Integer.parseInt((String) value);
                } else {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
            if (v < 0) {
                return null;
            }
            String hex = Integer.toHexString(v).toUpperCase();
            // Padded to whole bytes: 5 gives "05", 256 gives "0100", 0 gives "00".
            return hex.length() % 2 != 0 ? "0" + hex : hex;
        }
        if (type == Boolean.class) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? "01" : "00";
            }
            if (value instanceof String) {
                // Only "true", in any case, gives "01". Any other text, "yes" included, gives
                // "00".
                return Boolean.parseBoolean((String) value) ? "01" : "00";
            }
            return null;
        }
        if (type == String.class) {
            // No padding here, so odd-length text gives null, unlike the byte[] branch.
            return value instanceof String && isValidHex((String) value) ? ((String) value).toUpperCase() : null;
        }
        return null;
    }

    public static String toHexBytes(Class type, Object value) {
        return formatValue(type, value);
    }

    /**
     * One TLV element. The tag picks how the value is read: the card modes and the EMV option by
     * their enum, timeouts as four decimal digits, DF39 as a two-byte number, DF22 as a flag,
     * DF32 as the glyphs of the currency symbols, every other tag as hex data.
     */
    public static String encodeField(Object value, String tag) {
        if (value == null) {
            return null;
        }
        String encoded;
        if (tag.equalsIgnoreCase("DF0E")) {
            encoded = encodeCardMode(value);
        } else if (tag.equalsIgnoreCase("DF20")) {
            if (value instanceof EmvOption) {
                encoded = value == EmvOption.START_WITH_FORCE_ONLINE ? "01" : "00";
            } else {
                encoded = null;
            }
        } else if (tag.equalsIgnoreCase("DF60") || tag.equalsIgnoreCase("DF61") || tag.equalsIgnoreCase("DF62")
                || tag.equalsIgnoreCase("DF63") || tag.equalsIgnoreCase("DF64") || tag.equalsIgnoreCase("DF65")
                || tag.equalsIgnoreCase("DF67") || tag.equalsIgnoreCase("DF68")) {
            int v;
            try {
                v = value instanceof Integer ? (Integer) value : Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException e) {
                return null;
            }
            // Timeouts are written as decimal digits, not hex: 30 becomes "0030", a two-byte
            // value, so "DF60020030".
            encoded = String.valueOf(v);
            if (v < 0 || encoded.length() > 4) {
                return null;
            }
            while (encoded.length() < 4) {
                encoded = "0" + encoded;
            }
        } else if (tag.equalsIgnoreCase("DF39")) {
            // DF39 is hex padded to two bytes: 250 gives "00FA". Numbers above 0xFFFF are
            // rejected.
            encoded = formatValue(Integer.class, value);
            if (encoded == null || encoded.length() > 4) {
                return null;
            }
            while (encoded.length() < 4) {
                encoded = "0" + encoded;
            }
        } else if (tag.equalsIgnoreCase("DF22")) {
            encoded = formatValue(Boolean.class, value);
        } else if (tag.equalsIgnoreCase("DF32")) {
            encoded = encodeSymbols(value);
        } else {
            encoded = formatValue(byte[].class, value);
        }
        // An empty value, such as an empty symbol array, gives null rather than a zero-length
        // element.
        if (encoded == null || encoded.length() == 0) {
            return null;
        }
        // The tag is copied as passed, so a lower-case tag stays lower-case. The length counts
        // bytes: "0030" gives "02".
        return tag + encodeLength(encoded.length() / 2) + encoded;
    }

    public static String buildTlv(Object value, String tag) {
        return encodeField(value, tag);
    }

    private static String encodeCardMode(Object value) {
        // Matched by constant name or text, so any enum with these names works. SWIPE_INSERT is
        // taken as a second name for 03.
        String name = value instanceof Enum ? ((Enum) value).name() : String.valueOf(value);
        if (name.equals("SWIPE")) {
            return "01";
        }
        if (name.equals("INSERT")) {
            return "02";
        }
        if (name.equals("SWIPE_OR_INSERT") || name.equals("SWIPE_INSERT")) {
            return "03";
        }
        if (name.equals("TAP")) {
            return "04";
        }
        return null;
    }

    private static String encodeSymbols(Object value) {
        // Needs exactly a PrintSymbol[]. One symbol without a glyph drops the whole field.
        if (!(value instanceof PrintSymbol[])) {
            return null;
        }
        PrintSymbol[] symbols = (PrintSymbol[]) value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < symbols.length; i++) {
            byte[] glyph = (byte[]) GlyphTable.glyphBitmaps.get(symbols[i]);
            if (glyph == null) {
                return null;
            }
            sb.append(bytesToHex(glyph));
        }
        return sb.toString();
    }

    /**
     * The amount block: 9F02 amount, 9F03 other (cashback) amount, 5F2A currency, 5F36 currency
     * exponent and 9C transaction type. Amounts are decimal text with at most 12 digits in all;
     * types that pay something need a positive amount, cashback a positive cashback amount.
     */
    public static String encodeAmount(Object amount, Object cashback, Object currencyCode, Object transactionType) {
        if (currencyCode == null || !(transactionType instanceof TransactionType)) {
            return null;
        }
        String base = amountText(amount);
        String other = amountText(cashback);
        if (base == null || other == null) {
            return null;
        }
        String currency;
        if (currencyCode instanceof String) {
            currency = (String) currencyCode;
        } else if (currencyCode instanceof byte[]) {
            currency = bytesToHex((byte[]) currencyCode);
        } else {
            return null;
        }
        // Longer codes are rejected and shorter ones padded: "978" becomes "0978".
        if (currency.length() > 4) {
            return null;
        }
        while (currency.length() < 4) {
            currency = "0" + currency;
        }
        if (!isValidHex(currency)) {
            return null;
        }
        // The lookup uses the padded text as given. A code not in the table is treated as exponent
        // 2.
        int exponent = app.audio.CurrencyTable.exponents.containsKey(currency) ? (Integer) app.audio.CurrencyTable.exponents.get(currency) : 2;
        // With exponent 2 this allows up to 10 whole digits and 1 or 2 decimals. "12.5" passes;
        // "12.", "12.345" and "-1" fail. With exponent 0 no decimal point is allowed.
        String pattern = exponent > 0 ? "\\d{1," + (12 - exponent) + "}(\\.\\d{1," + exponent + "})?" : "\\d{1,12}";
        if (!Pattern.matches(pattern, base) || !Pattern.matches(pattern, other)) {
            return null;
        }
        TransactionType type = (TransactionType) transactionType;
        // Doubles are used only for the sign checks. The digits are built from the text, so
        // nothing is rounded.
        double baseValue = Double.parseDouble(base);
        double otherValue = Double.parseDouble(other);
        // INQUIRY, VOID, REVERSAL and CASHBACK may carry a zero amount. CASHBACK instead needs a
        // positive other amount.
        if ((type == TransactionType.GOODS || type == TransactionType.SERVICES || type == TransactionType.TRANSFER
                || type == TransactionType.PAYMENT || type == TransactionType.REFUND) && baseValue <= 0.0) {
            return null;
        }
        if (type == TransactionType.CASHBACK && otherValue <= 0.0) {
            return null;
        }
        String code;
        switch (type) {
            case GOODS:
                code = "04";
                break;
            case SERVICES:
                code = "08";
                break;
            case CASHBACK:
                code = "02";
                break;
            case INQUIRY:
                code = "06";
                break;
            case TRANSFER:
                code = "10";
                break;
            case PAYMENT:
                code = "12";
                break;
            case REFUND:
                code = "14";
                break;
            case VOID:
                code = "5A";
                break;
            // REVERSAL, the one constant not listed, gets 5B.
            default:
                code = "5B";
                break;
        }
        // Always 12 digits, 6 bytes: "12.5" with exponent 2 gives "000000001250".
        String amountDigits = digits(base, exponent);
        String otherDigits = digits(other, exponent);
        // Exponent 2 gives "02", one byte.
        String exponentHex = formatValue(Integer.class, exponent);
        return "9F02" + encodeLength(amountDigits.length() / 2) + amountDigits
                + "9F03" + encodeLength(otherDigits.length() / 2) + otherDigits
                + "5F2A" + encodeLength(currency.length() / 2) + currency
                + "5F36" + encodeLength(exponentHex.length() / 2) + exponentHex
                + "9C" + encodeLength(1) + code;
    }

    public static String buildAuthData(Object amount, Object cashback, Object currencyCode, Object transactionType) {
        return encodeAmount(amount, cashback, currencyCode, transactionType);
    }

    /**
     * A missing amount counts as zero.
     */
    private static String amountText(Object value) {
        if (value == null) {
            return "0";
        }
        if (value instanceof String || value instanceof Number) {
            // A comma is taken as the decimal point: "12,50" becomes "12.50". A Double such as
            // 1.0E7 prints in exponent form and fails the pattern later.
            String text = String.valueOf(value).replace(',', '.');
            return text.length() == 0 ? "0" : text;
        }
        return null;
    }

    /**
     * The pattern check before this bounds both parts, so the result is exactly 12 digits. "12"
     * with exponent 2 gives "000000001200".
     */
    private static String digits(String amount, int exponent) {
        String whole = amount;
        String fraction = "";
        int dot = amount.indexOf('.');
        if (dot != -1) {
            whole = amount.substring(0, dot);
            fraction = amount.substring(dot + 1);
        }
        while (whole.length() < 12 - exponent) {
            whole = "0" + whole;
        }
        while (fraction.length() < exponent) {
            fraction = fraction + "0";
        }
        return whole + fraction;
    }
}
