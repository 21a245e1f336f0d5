/*
 * Static helpers for the device layer: a lookup table from four-character numeric codes to a
 * decimal count, and translators between the app.device and app.bluetooth enum and data types. It
 * also holds loose conversions of boxed values to strings, plus hex encoding and decoding.
 * isValidHex guards hexToBytes, which DeviceCommandTask2 relies on before sending a command, and
 * bytesToHex produces the lowercase form. Each translator returns null for null input and for any
 * constant it does not list.
 */
package app.device;

import java.util.Arrays;
import java.util.Hashtable;

import app.bluetooth.CapkData;
import app.bluetooth.CardEntryMode;
import app.bluetooth.TlvResult;
import app.bluetooth.TransactionType;

public abstract class ProtocolUtils {
    /**
     * Keys are zero-padded four-character strings and values are the Integers 0, 2 or 3, so
     * lookups must use the same form: "0840" yields 2, while "840" or an Integer key yields null.
     * The map is filled once in the static block and stays public and mutable.
     */
    public static final Hashtable codeTypes = new Hashtable();

    static {
        // Group with value 0. A key put in more than one group keeps the value of its last put.
        Integer noDecimals = 0x0;
        codeTypes.put("0108", noDecimals);
        codeTypes.put("0152", noDecimals);
        codeTypes.put("0174", noDecimals);
        codeTypes.put("0218", noDecimals);
        codeTypes.put("0262", noDecimals);
        codeTypes.put("0324", noDecimals);
        codeTypes.put("0352", noDecimals);
        codeTypes.put("0392", noDecimals);
        codeTypes.put("0410", noDecimals);
        codeTypes.put("0548", noDecimals);
        codeTypes.put("0600", noDecimals);
        codeTypes.put("0646", noDecimals);
        codeTypes.put("0704", noDecimals);
        codeTypes.put("0800", noDecimals);
        codeTypes.put("0940", noDecimals);
        codeTypes.put("0950", noDecimals);
        codeTypes.put("0952", noDecimals);
        codeTypes.put("0953", noDecimals);
        codeTypes.put("0974", noDecimals);
        codeTypes.put("0990", noDecimals);
        Integer twoDecimals = 0x2;
        codeTypes.put("0008", twoDecimals);
        codeTypes.put("0012", twoDecimals);
        codeTypes.put("0032", twoDecimals);
        codeTypes.put("0036", twoDecimals);
        codeTypes.put("0044", twoDecimals);
        codeTypes.put("0050", twoDecimals);
        codeTypes.put("0051", twoDecimals);
        codeTypes.put("0052", twoDecimals);
        codeTypes.put("0060", twoDecimals);
        codeTypes.put("0064", twoDecimals);
        codeTypes.put("0068", twoDecimals);
        codeTypes.put("0072", twoDecimals);
        codeTypes.put("0084", twoDecimals);
        codeTypes.put("0090", twoDecimals);
        codeTypes.put("0096", twoDecimals);
        codeTypes.put("0104", twoDecimals);
        codeTypes.put("0116", twoDecimals);
        codeTypes.put("0124", twoDecimals);
        codeTypes.put("0132", twoDecimals);
        codeTypes.put("0136", twoDecimals);
        codeTypes.put("0144", twoDecimals);
        codeTypes.put("0156", twoDecimals);
        codeTypes.put("0170", twoDecimals);
        codeTypes.put("0188", twoDecimals);
        codeTypes.put("0191", twoDecimals);
        codeTypes.put("0192", twoDecimals);
        codeTypes.put("0203", twoDecimals);
        codeTypes.put("0208", twoDecimals);
        codeTypes.put("0214", twoDecimals);
        codeTypes.put("0222", twoDecimals);
        codeTypes.put("0230", twoDecimals);
        codeTypes.put("0232", twoDecimals);
        codeTypes.put("0238", twoDecimals);
        codeTypes.put("0242", twoDecimals);
        codeTypes.put("0270", twoDecimals);
        codeTypes.put("0292", twoDecimals);
        codeTypes.put("0320", twoDecimals);
        codeTypes.put("0328", twoDecimals);
        codeTypes.put("0332", twoDecimals);
        codeTypes.put("0340", twoDecimals);
        codeTypes.put("0344", twoDecimals);
        codeTypes.put("0348", twoDecimals);
        codeTypes.put("0356", twoDecimals);
        codeTypes.put("0360", twoDecimals);
        codeTypes.put("0364", twoDecimals);
        codeTypes.put("0376", twoDecimals);
        codeTypes.put("0388", twoDecimals);
        codeTypes.put("0398", twoDecimals);
        codeTypes.put("0404", twoDecimals);
        codeTypes.put("0408", twoDecimals);
        codeTypes.put("0417", twoDecimals);
        codeTypes.put("0418", twoDecimals);
        codeTypes.put("0422", twoDecimals);
        codeTypes.put("0426", twoDecimals);
        codeTypes.put("0428", twoDecimals);
        codeTypes.put("0430", twoDecimals);
        codeTypes.put("0440", twoDecimals);
        codeTypes.put("0446", twoDecimals);
        codeTypes.put("0454", twoDecimals);
        codeTypes.put("0458", twoDecimals);
        codeTypes.put("0462", twoDecimals);
        codeTypes.put("0478", twoDecimals);
        codeTypes.put("0480", twoDecimals);
        codeTypes.put("0484", twoDecimals);
        codeTypes.put("0496", twoDecimals);
        codeTypes.put("0498", twoDecimals);
        codeTypes.put("0504", twoDecimals);
        codeTypes.put("0516", twoDecimals);
        codeTypes.put("0524", twoDecimals);
        codeTypes.put("0532", twoDecimals);
        codeTypes.put("0533", twoDecimals);
        codeTypes.put("0554", twoDecimals);
        codeTypes.put("0558", twoDecimals);
        codeTypes.put("0566", twoDecimals);
        codeTypes.put("0578", twoDecimals);
        codeTypes.put("0586", twoDecimals);
        codeTypes.put("0590", twoDecimals);
        codeTypes.put("0598", twoDecimals);
        codeTypes.put("0604", twoDecimals);
        codeTypes.put("0608", twoDecimals);
        codeTypes.put("0634", twoDecimals);
        codeTypes.put("0643", twoDecimals);
        codeTypes.put("0654", twoDecimals);
        codeTypes.put("0678", twoDecimals);
        codeTypes.put("0682", twoDecimals);
        codeTypes.put("0690", twoDecimals);
        codeTypes.put("0694", twoDecimals);
        codeTypes.put("0702", twoDecimals);
        codeTypes.put("0706", twoDecimals);
        codeTypes.put("0710", twoDecimals);
        codeTypes.put("0728", twoDecimals);
        codeTypes.put("0748", twoDecimals);
        codeTypes.put("0752", twoDecimals);
        codeTypes.put("0756", twoDecimals);
        codeTypes.put("0760", twoDecimals);
        codeTypes.put("0764", twoDecimals);
        codeTypes.put("0776", twoDecimals);
        codeTypes.put("0780", twoDecimals);
        codeTypes.put("0784", twoDecimals);
        codeTypes.put("0807", twoDecimals);
        codeTypes.put("0818", twoDecimals);
        codeTypes.put("0826", twoDecimals);
        codeTypes.put("0834", twoDecimals);
        codeTypes.put("0840", twoDecimals);
        codeTypes.put("0858", twoDecimals);
        codeTypes.put("0860", twoDecimals);
        codeTypes.put("0882", twoDecimals);
        codeTypes.put("0886", twoDecimals);
        codeTypes.put("0901", twoDecimals);
        codeTypes.put("0931", twoDecimals);
        codeTypes.put("0932", twoDecimals);
        codeTypes.put("0934", twoDecimals);
        codeTypes.put("0936", twoDecimals);
        codeTypes.put("0937", twoDecimals);
        codeTypes.put("0938", twoDecimals);
        codeTypes.put("0941", twoDecimals);
        codeTypes.put("0943", twoDecimals);
        codeTypes.put("0944", twoDecimals);
        codeTypes.put("0946", twoDecimals);
        codeTypes.put("0947", twoDecimals);
        codeTypes.put("0948", twoDecimals);
        codeTypes.put("0949", twoDecimals);
        codeTypes.put("0951", twoDecimals);
        codeTypes.put("0967", twoDecimals);
        codeTypes.put("0968", twoDecimals);
        codeTypes.put("0969", twoDecimals);
        codeTypes.put("0970", twoDecimals);
        codeTypes.put("0971", twoDecimals);
        codeTypes.put("0972", twoDecimals);
        codeTypes.put("0973", twoDecimals);
        codeTypes.put("0975", twoDecimals);
        codeTypes.put("0976", twoDecimals);
        codeTypes.put("0977", twoDecimals);
        codeTypes.put("0978", twoDecimals);
        codeTypes.put("0979", twoDecimals);
        codeTypes.put("0980", twoDecimals);
        codeTypes.put("0981", twoDecimals);
        codeTypes.put("0984", twoDecimals);
        codeTypes.put("0985", twoDecimals);
        codeTypes.put("0986", twoDecimals);
        codeTypes.put("0997", twoDecimals);
        codeTypes.put("0998", twoDecimals);
        // Added after the sorted run but looked up the same way, since a Hashtable lookup does not
        // depend on insertion order.
        codeTypes.put("0933", twoDecimals);
        // Group with value 3. Keys outside the three groups are absent, so looking them up returns
        // null.
        Integer threeDecimals = 0x3;
        codeTypes.put("0048", threeDecimals);
        codeTypes.put("0368", threeDecimals);
        codeTypes.put("0400", threeDecimals);
        codeTypes.put("0414", threeDecimals);
        codeTypes.put("0434", threeDecimals);
        codeTypes.put("0512", threeDecimals);
        codeTypes.put("0788", threeDecimals);
        // result is not kept
        "0123456789ABCDEF".toCharArray();
    }

    /**
     * Matches constants by name between the two TransactionType enums. Null input and any constant
     * that falls to the default branch both give null, so callers must check the result.
     */
    public static TransactionType toTransactionType(app.device.TransactionType transactionType) {
        TransactionType result = null;
        // The early return is needed because switching on a null enum throws NullPointerException;
        // the same guard appears in the other translators.
        if (transactionType == null) {
            return null;
        }
        switch (transactionType) {
            case CASHBACK:
                result = TransactionType.CASHBACK;
                break;
            case GOODS:
                result = TransactionType.GOODS;
                break;
            case INQUIRY:
                result = TransactionType.INQUIRY;
                break;
            case PAYMENT:
                result = TransactionType.PAYMENT;
                break;
            case REFUND:
                result = TransactionType.REFUND;
                break;
            case CASH:
                result = TransactionType.CASH;
                break;
            case SERVICES:
                result = TransactionType.SERVICES;
                break;
            case TRANSFER:
                result = TransactionType.TRANSFER;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Most constants share a name across the two enums, but three do not: INVALID_LENGTH becomes
     * LENGTH_INCORRECT, INVALID_TLV_FORMAT becomes TLV_INCORRECT and BOOTLOADER_NOT_SUPPORTED
     * becomes BOOTLOADER_NOT_SUPPORT. Unlisted constants and null return null.
     */
    public static TlvStatus toResultCode(TlvResult tlvResult) {
        TlvStatus resultCode = null;
        if (tlvResult == null) {
            return null;
        }
        switch (tlvResult) {
            case SUCCESS:
                resultCode = TlvStatus.SUCCESS;
                break;
            case TAG_NOT_FOUND:
                resultCode = TlvStatus.TAG_NOT_FOUND;
                break;
            case INVALID_LENGTH:
                resultCode = TlvStatus.LENGTH_INCORRECT;
                break;
            case INVALID_TLV_FORMAT:
                resultCode = TlvStatus.TLV_INCORRECT;
                break;
            case BOOTLOADER_NOT_SUPPORTED:
                resultCode = TlvStatus.BOOTLOADER_NOT_SUPPORT;
                break;
            case TAG_NOT_ALLOWED_TO_ACCESS:
                resultCode = TlvStatus.TAG_NOT_ALLOWED_TO_ACCESS;
                break;
            case USER_DEFINED_DATA_NOT_ENALBLED:
                resultCode = TlvStatus.USER_DEFINED_DATA_NOT_ENALBLED;
                break;
            case TAG_NOT_WRITTEN_CORRECTLY:
                resultCode = TlvStatus.TAG_NOT_WRITTEN_CORRECTLY;
                break;
            case INVALID_VALUE:
                resultCode = TlvStatus.INVALID_VALUE;
                break;
            default:
                break;
        }
        return resultCode;
    }

    /**
     * Same-name mapping from the app.device entry modes to the app.bluetooth ones. A mode added to
     * either enum without a case here maps to null.
     */
    public static CardEntryMode toEntryMode(app.device.CardEntryMode cardEntryMode) {
        CardEntryMode entryMode = null;
        if (cardEntryMode == null) {
            return null;
        }
        switch (cardEntryMode) {
            case INSERT:
                entryMode = CardEntryMode.INSERT;
                break;
            case INSERT_OR_TAP:
                entryMode = CardEntryMode.INSERT_OR_TAP;
                break;
            case SWIPE:
                entryMode = CardEntryMode.SWIPE;
                break;
            case SWIPE_OR_INSERT:
                entryMode = CardEntryMode.SWIPE_OR_INSERT;
                break;
            case SWIPE_OR_INSERT_OR_TAP:
                entryMode = CardEntryMode.SWIPE_OR_INSERT_OR_TAP;
                break;
            case SWIPE_OR_TAP:
                entryMode = CardEntryMode.SWIPE_OR_TAP;
                break;
            case TAP:
                entryMode = CardEntryMode.TAP;
                break;
            case MANUAL_PAN_ENTRY:
                entryMode = CardEntryMode.MANUAL_PAN_ENTRY;
                break;
            case QR_CODE:
                entryMode = CardEntryMode.QR_CODE;
                break;
            default:
                break;
        }
        return entryMode;
    }

    /**
     * Builds a new app.device.CapkData and assigns the seven fields one by one from the
     * app.bluetooth object. A field added to either class is not carried over unless it is
     * assigned here.
     */
    public static app.device.CapkData copyResult(CapkData capkData) {
        if (capkData == null) {
            return null;
        }
        app.device.CapkData copy = new app.device.CapkData();
        copy.payload = capkData.payload;
        copy.totalLen = capkData.totalLen;
        copy.firstSegmentLen = capkData.firstSegmentLen;
        copy.index = capkData.index;
        copy.totalSegments = capkData.totalSegments;
        copy.label = capkData.label;
        copy.flags = capkData.flags;
        return copy;
    }

    /**
     * Converts only three types: a String is returned as is, and an Integer or Long becomes
     * decimal text such as "-42". Anything else, including Double, gives null.
     */
    public static String toStringOrNull(Object obj) {
        if (obj == null) {
            return null;
        }
        String str = null;
        // The catch turns any exception from the conversions into null, so callers see a single
        // failure value.
        try {
            if (obj instanceof String) {
                return (String) obj;
            } else if (obj instanceof Integer) {
                return Integer.toString(((Integer) obj).intValue());
            } else {
                return obj instanceof Long ? Long.toString(((Long) obj).longValue()) : str;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wider variant of toStringOrNull that also accepts Double and Float, using Java's own
     * formatting: 1.5f gives "1.5", and 100.0 gives "100.0" rather than "100". Any other type
     * gives null.
     */
    public static String toStringValue(Object obj) {
        if (obj == null) {
            return null;
        }
        String str = null;
        try {
            if (obj instanceof String) {
                return (String) obj;
            } else if (obj instanceof Integer) {
                return Integer.toString(((Integer) obj).intValue());
            } else if (obj instanceof Long) {
                return Long.toString(((Long) obj).longValue());
            } else if (obj instanceof Double) {
                return Double.toString(((Double) obj).doubleValue());
            } else {
                return obj instanceof Float ? Float.toString(((Float) obj).floatValue()) : str;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keys are sorted, then an entry is kept only if its value is a String, which is copied as is,
     * or a TlvResult, which is translated through toResultCode. Entries with other value types are
     * left out. Keys are cast to String, so the input is expected to hold only String keys.
     */
    public static Hashtable sortedCopy(Hashtable hashtable) {
        Hashtable result = new Hashtable();
        Object[] array = hashtable.keySet().toArray();
        Arrays.sort(array);
        for (Object obj : array) {
            if (hashtable.get(obj) instanceof String) {
                result.put((String) obj, (String) hashtable.get(obj));
            } else if (hashtable.get(obj) instanceof TlvResult) {
                result.put((String) obj, toResultCode((TlvResult) hashtable.get(obj)));
            }
        }
        return result;
    }

    /**
     * Builds two lowercase hex digits per byte. Masking with 255 gives 0 to 255, adding 256 forces
     * a three-digit result, and substring(1) drops the leading 1. For example, byte -1 gives
     * 255+256=511, then "1ff", then "ff"; byte 5 gives 261, then "105", then "05".
     */
    public static String bytesToHex(byte[] bytes) {
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            str = util.StringHelper.builderOf(str).append(Integer.toString((bytes[i] & 255) + 256, 16).substring(1)).toString();
        }
        return str;
    }

    /**
     * Decodes two characters per byte and accepts upper and lower case, since Character.digit
     * handles both. The output length is len/2, so callers should pass an even-length string, as
     * isValidHex checks.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] bytes = new byte[(len / 2)];
        int i = 0;
        while (i < len) {
            int digit = Character.digit(s.charAt(i), 16);
            // the second character is only read when the first one is a hex digit
            int digit2 = digit == -1 ? -1 : Character.digit(s.charAt(i + 1), 16);
            // Any non-hex character throws IllegalArgumentException. With an odd length and a
            // valid final character, reading s.charAt(i + 1) throws
            // StringIndexOutOfBoundsException instead.
            if (digit == -1 || digit2 == -1) {
                throw new IllegalArgumentException();
            }
            // The high digit is shifted into the upper four bits and the low digit added. For
            // example, "Ab" gives 10<<4=160, plus 11 = 171, stored as the byte -85.
            bytes[i / 2] = (byte) ((digit << 4) + digit2);
            i += 2;
        }
        return bytes;
    }

    public static boolean isValidHex(String str) {
        // Length is checked first, so hexToBytes only ever sees an even, non-empty string. Null,
        // empty text and "A1F" all return false here without decoding.
        if (str == null || str.length() == 0 || str.length() % 2 != 0) {
            return false;
        }
        try {
            // The decoded bytes are discarded; only whether decoding throws matters, so "G1"
            // returns false through the catch.
            hexToBytes(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
