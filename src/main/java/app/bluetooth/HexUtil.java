package app.bluetooth;

import app.fendelio.EmvHelper;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Hex and TLV helpers for the reader commands: values are upper-case hex, TLV elements are tag,
 * BER length and value. Encoders return null for a value they cannot take.
 */
public final class HexUtil {
    public static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    public static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }

    /**
     * Hex text to bytes; a character that is not a hex digit throws IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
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
     * True for non-empty text of an even number of hex digits.
     */
    public static boolean isHex(String value) {
        return value != null && value.length() > 0 && value.length() % 2 == 0 && Pattern.matches("[0-9A-Fa-f]*", value);
    }

    /**
     * BER length of a value of the given byte count: 5 gives "05", 200 gives "81C8".
     */
    public static String encodeLength(int length) {
        String encoded = Integer.toHexString(length).toUpperCase();
        if (encoded.length() % 2 != 0) {
            encoded = "0" + encoded;
        }
        if (length < 128) {
            return encoded;
        }
        return Integer.toHexString(0x80 | (encoded.length() / 2)).toUpperCase() + encoded;
    }

    public static String lengthHex(int length) {
        return encodeLength(length);
    }

    /**
     * A number as hex in whole bytes; only Integer.class is known.
     */
    public static String toHexString(Class type, int value) {
        return encodeBytes(type, value);
    }

    /**
     * A value as hex for the expected type: byte[] takes hex text or bytes, Integer a
     * non-negative number, Boolean gives 01 or 00, String must already be hex.
     */
    public static String encodeBytes(Class type, Object value) {
        if (value == null) {
            return null;
        }
        if (type == byte[].class) {
            if (value instanceof byte[]) {
                return toHex((byte[]) value);
            }
            if (value instanceof String) {
                String hex = (String) value;
                if (hex.length() % 2 != 0) {
                    hex = "0" + hex;
                }
                return isHex(hex) ? hex.toUpperCase() : null;
            }
            return null;
        }
        if (type == Integer.class) {
            int v;
            try {
                if (value instanceof Integer) {
                    v = (Integer) value;
                } else if (value instanceof String) {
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
            return hex.length() % 2 != 0 ? "0" + hex : hex;
        }
        if (type == Boolean.class) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? "01" : "00";
            }
            if (value instanceof String) {
                return Boolean.parseBoolean((String) value) ? "01" : "00";
            }
            return null;
        }
        if (type == String.class) {
            return value instanceof String && isHex((String) value) ? ((String) value).toUpperCase() : null;
        }
        return null;
    }

    /**
     * One TLV element of a command. The tag picks how the value is read: DF0E the card entry
     * mode, DF20 the start mode, DF60..DF68 timeouts as four decimal digits, DF39 a two-byte
     * number, DF22 a flag, DF32 currency characters, DF04 text, every other tag hex data.
     */
    public static String encodeField(Object value, String tag) {
        if (value == null) {
            return null;
        }
        String encoded;
        if (tag.equalsIgnoreCase("DF0E")) {
            encoded = encodeEntryMode(value);
        } else if (tag.equalsIgnoreCase("DF20")) {
            String name = value instanceof Enum ? ((Enum) value).name() : String.valueOf(value);
            if (name.equals("START") || name.equals("00")) {
                encoded = "00";
            } else if (name.equals("START_WITH_FORCE_ONLINE") || name.equals("01")) {
                encoded = "01";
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
            encoded = String.valueOf(v);
            if (v < 0 || encoded.length() > 4) {
                return null;
            }
            while (encoded.length() < 4) {
                encoded = "0" + encoded;
            }
        } else if (tag.equalsIgnoreCase("DF39")) {
            encoded = encodeBytes(Integer.class, value);
            if (encoded == null || encoded.length() > 4) {
                return null;
            }
            while (encoded.length() < 4) {
                encoded = "0" + encoded;
            }
        } else if (tag.equalsIgnoreCase("DF22")) {
            encoded = encodeBytes(Boolean.class, value);
        } else if (tag.equalsIgnoreCase("DF32")) {
            encoded = encodeCurrencyCharacters(value);
        } else if (tag.equalsIgnoreCase("DF04") && value instanceof String && !isHex((String) value)) {
            encoded = toHex(((String) value).getBytes());
        } else {
            encoded = encodeBytes(byte[].class, value);
        }
        if (encoded == null || encoded.length() == 0) {
            return null;
        }
        return tag + encodeLength(encoded.length() / 2) + encoded;
    }

    /**
     * TLV element of a value as it is: bytes, hex text or a number.
     */
    public static String encodeTlv(Object value, String tag) {
        String encoded = value instanceof Integer ? encodeBytes(Integer.class, value) : encodeBytes(byte[].class, value);
        if (encoded == null) {
            return null;
        }
        return tag + encodeLength(encoded.length() / 2) + encoded;
    }

    /**
     * TLV element of one CAPK part given as hex text; null when the text is not hex.
     */
    public static String findTagValue(String value, String tag) {
        if (value == null || !isHex(value)) {
            return null;
        }
        return tag + encodeLength(value.length() / 2) + value.toUpperCase();
    }

    private static String encodeEntryMode(Object value) {
        if (!(value instanceof CardEntryMode)) {
            return null;
        }
        switch ((CardEntryMode) value) {
            case SWIPE:
                return "01";
            case INSERT:
                return "02";
            case SWIPE_OR_INSERT:
                return "03";
            case TAP:
                return "04";
            case SWIPE_OR_TAP:
                return "05";
            case INSERT_OR_TAP:
                return "06";
            case SWIPE_OR_INSERT_OR_TAP:
                return "07";
            case MANUAL_PAN_ENTRY:
                return "08";
            case QR_CODE:
                return "09";
            default:
                return null;
        }
    }

    private static String encodeCurrencyCharacters(Object value) {
        if (!(value instanceof CurrencyCharacter[])) {
            return null;
        }
        CurrencyCharacter[] chars = (CurrencyCharacter[]) value;
        StringBuilder sb = new StringBuilder();
        for (CurrencyCharacter c : chars) {
            String hex = Integer.toHexString(c.ordinal() + 1).toUpperCase();
            sb.append(hex.length() < 2 ? "0" + hex : hex);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * Encryption settings as DF5D (method), DF5E (key source), DF5F (padding) and DF59 (MAC
     * length). A setting of the wrong type makes the whole block null.
     */
    public static String encodeEncryption(Object method, Object keySource, Object padding, Object macLength) {
        String data = "";
        if (method != null) {
            if (!(method instanceof CipherAlgorithm)) {
                return null;
            }
            data = data + "DF5D01" + byteHex(((CipherAlgorithm) method).ordinal());
        }
        if (keySource != null) {
            if (!(keySource instanceof EncryptionKeySource)) {
                return null;
            }
            data = data + "DF5E01" + byteHex(((EncryptionKeySource) keySource).ordinal());
        }
        if (padding != null) {
            if (!(padding instanceof PaddingType)) {
                return null;
            }
            data = data + "DF5F01" + byteHex(((PaddingType) padding).ordinal());
        }
        if (macLength != null) {
            String length = encodeBytes(Integer.class, macLength);
            if (length == null) {
                return null;
            }
            data = data + "DF59" + encodeLength(length.length() / 2) + length;
        }
        return data;
    }

    private static String byteHex(int value) {
        String hex = Integer.toHexString(value & 0xFF).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /**
     * The amount block: 9F02 amount, 9F03 cashback, 5F2A currency, 5F36 exponent and 9C type.
     * On null, status[0] tells why: 1 cashback not allowed for the type, 2 currency missing, 3
     * type missing, 4 exponent not a number, 5 exponent out of range, 0 any other bad value.
     */
    public static String encodeAmount(Object amount, Object cashback, Object currencyCode, Object transactionType, int[] status, Object currencyExponent) {
        status[0] = 0;
        if (currencyCode == null) {
            status[0] = 2;
            return null;
        }
        if (!(transactionType instanceof TransactionType)) {
            status[0] = 3;
            return null;
        }
        TransactionType type = (TransactionType) transactionType;
        if (cashback != null && (type == TransactionType.REFUND || type == TransactionType.VOID
                || type == TransactionType.REVERSAL || type == TransactionType.INQUIRY)) {
            status[0] = 1;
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
            currency = toHex((byte[]) currencyCode);
        } else {
            return null;
        }
        if (currency.length() > 4) {
            return null;
        }
        while (currency.length() < 4) {
            currency = "0" + currency;
        }
        if (!isHex(currency)) {
            return null;
        }
        int exponent;
        if (currencyExponent != null) {
            try {
                exponent = currencyExponent instanceof Integer ? (Integer) currencyExponent : Integer.parseInt(String.valueOf(currencyExponent));
            } catch (NumberFormatException e) {
                status[0] = 4;
                return null;
            }
            if (exponent < 0 || exponent > 3) {
                status[0] = 5;
                return null;
            }
        } else if (EmvHelper.decimalPlaces.containsKey(currency)) {
            exponent = (Integer) EmvHelper.decimalPlaces.get(currency);
        } else {
            exponent = 2;
        }
        String pattern = exponent > 0 ? "\\d{1," + (12 - exponent) + "}(\\.\\d{1," + exponent + "})?" : "\\d{1,12}";
        if (!Pattern.matches(pattern, base) || !Pattern.matches(pattern, other)) {
            return null;
        }
        double baseValue = Double.parseDouble(base);
        double otherValue = Double.parseDouble(other);
        if ((type == TransactionType.GOODS || type == TransactionType.SERVICES || type == TransactionType.TRANSFER
                || type == TransactionType.PAYMENT || type == TransactionType.REFUND || type == TransactionType.CASH) && baseValue <= 0.0) {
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
            case CASH:
                code = "17";
                break;
            case VOID:
                code = "5A";
                break;
            default:
                code = "5B";
                break;
        }
        String amountDigits = digits(base, exponent);
        String otherDigits = digits(other, exponent);
        String exponentHex = encodeBytes(Integer.class, exponent);
        return "9F02" + encodeLength(amountDigits.length() / 2) + amountDigits
                + "9F03" + encodeLength(otherDigits.length() / 2) + otherDigits
                + "5F2A" + encodeLength(currency.length() / 2) + currency
                + "5F36" + encodeLength(exponentHex.length() / 2) + exponentHex
                + "9C" + encodeLength(1) + code;
    }

    private static String amountText(Object value) {
        if (value == null) {
            return "0";
        }
        if (value instanceof String || value instanceof Number) {
            String text = String.valueOf(value).replace(',', '.');
            return text.length() == 0 ? "0" : text;
        }
        return null;
    }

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

    /**
     * A CAPK is well formed when RID (5 bytes), index (1 byte), exponent (1 or 3 bytes) and
     * checksum (20 bytes) have their lengths and every part is hex.
     */
    public static boolean isValidFormat(CapkData capk) {
        if (capk == null || capk.rid == null || capk.index == null || capk.modulus == null
                || capk.exponent == null || capk.checksum == null) {
            return false;
        }
        return capk.rid.length() == 10 && isHex(capk.rid)
                && capk.index.length() == 2 && isHex(capk.index)
                && (capk.exponent.length() == 2 || capk.exponent.length() == 6) && isHex(capk.exponent)
                && capk.checksum.length() == 40 && isHex(capk.checksum)
                && isHex(capk.modulus);
    }

    /**
     * SHA-1 over RID, index, modulus and exponent, as upper-case hex.
     */
    public static String computeChecksum(CapkData capk) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(hexToBytes(capk.rid + capk.index + capk.modulus + capk.exponent));
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
