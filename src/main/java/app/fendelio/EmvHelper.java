/*
 * Encodes payment values as hex-string TLV items and converts between this package's enums and
 * records and the ones in app.bluetooth. encodeTlv picks a value rule from the tag it is given,
 * hands most conversions to encodeAs, and then puts the tag and an encodeLength length in front of
 * the value. buildAmountData checks amounts against the decimal places held in the decimalPlaces
 * table and writes five items in a row. The hex helpers serve both paths: bytesToHex and byteToHex
 * write uppercase through HEX_DIGITS, while hexToBytes and isHex parse and check. The tables are
 * filled in the static block and only read by the methods here.
 */
package app.fendelio;

import android.bluetooth.BluetoothDevice;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

import app.bluetooth.CapkData;
import app.bluetooth.CurrencyCharacter;
import app.fendelio.TlvStatus;
import app.device.EmvUtils;
import dsp.Biquad;

/**
 * Holds only static members, so every method is called through the class name and none of them
 * keeps per-call state.
 */
public abstract class EmvHelper {

    // Currency code -> number of decimal places used for amounts
    public static final java.util.Hashtable decimalPlaces = new java.util.Hashtable();
    /**
     * Indexed by a nibble value from 0 to 15, so hex written through this array is uppercase. The
     * Integer branch of encodeAs and encodeLength use Integer.toHexString and Integer.toString
     * instead, and those write lowercase letters.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    static {
        // Keys are four-character strings padded with leading zeros, and values are boxed Integers
        // giving how many digits follow the decimal point. buildAmountData pads its currency code
        // to four characters before the lookup, so "840" is only found once it has become "0840".
        decimalPlaces.put("0008", 2);
        decimalPlaces.put("0048", 3);
        decimalPlaces.put("0012", 2);
        decimalPlaces.put("0032", 2);
        decimalPlaces.put("0036", 2);
        decimalPlaces.put("0044", 2);
        decimalPlaces.put("0050", 2);
        decimalPlaces.put("0051", 2);
        decimalPlaces.put("0052", 2);
        decimalPlaces.put("0368", 3);
        decimalPlaces.put("0060", 2);
        decimalPlaces.put("0064", 2);
        decimalPlaces.put("0068", 2);
        decimalPlaces.put("0072", 2);
        decimalPlaces.put("0084", 2);
        decimalPlaces.put("0090", 2);
        decimalPlaces.put("0096", 2);
        decimalPlaces.put("0104", 2);
        decimalPlaces.put("0108", 0);
        decimalPlaces.put("0116", 2);
        decimalPlaces.put("0124", 2);
        decimalPlaces.put("0132", 2);
        decimalPlaces.put("0136", 2);
        decimalPlaces.put("0144", 2);
        decimalPlaces.put("0152", 0);
        decimalPlaces.put("0156", 2);
        decimalPlaces.put("0170", 2);
        decimalPlaces.put("0174", 0);
        decimalPlaces.put("0188", 2);
        decimalPlaces.put("0191", 2);
        decimalPlaces.put("0192", 2);
        decimalPlaces.put("0203", 2);
        decimalPlaces.put("0208", 2);
        decimalPlaces.put("0214", 2);
        decimalPlaces.put("0218", 0);
        decimalPlaces.put("0222", 2);
        decimalPlaces.put("0230", 2);
        decimalPlaces.put("0232", 2);
        decimalPlaces.put("0238", 2);
        decimalPlaces.put("0242", 2);
        decimalPlaces.put("0262", 0);
        decimalPlaces.put("0270", 2);
        decimalPlaces.put("0292", 2);
        decimalPlaces.put("0320", 2);
        decimalPlaces.put("0324", 0);
        decimalPlaces.put("0328", 2);
        decimalPlaces.put("0332", 2);
        decimalPlaces.put("0340", 2);
        decimalPlaces.put("0344", 2);
        decimalPlaces.put("0348", 2);
        decimalPlaces.put("0352", 0);
        decimalPlaces.put("0356", 2);
        decimalPlaces.put("0360", 2);
        decimalPlaces.put("0364", 2);
        decimalPlaces.put("0376", 2);
        decimalPlaces.put("0388", 2);
        decimalPlaces.put("0392", 0);
        decimalPlaces.put("0398", 2);
        decimalPlaces.put("0400", 3);
        decimalPlaces.put("0404", 2);
        decimalPlaces.put("0408", 2);
        decimalPlaces.put("0410", 0);
        decimalPlaces.put("0414", 3);
        decimalPlaces.put("0417", 2);
        decimalPlaces.put("0418", 2);
        decimalPlaces.put("0422", 2);
        decimalPlaces.put("0426", 2);
        decimalPlaces.put("0428", 2);
        decimalPlaces.put("0430", 2);
        decimalPlaces.put("0434", 3);
        decimalPlaces.put("0440", 2);
        decimalPlaces.put("0446", 2);
        decimalPlaces.put("0454", 2);
        decimalPlaces.put("0458", 2);
        decimalPlaces.put("0462", 2);
        decimalPlaces.put("0478", 2);
        decimalPlaces.put("0480", 2);
        decimalPlaces.put("0484", 2);
        decimalPlaces.put("0496", 2);
        decimalPlaces.put("0498", 2);
        decimalPlaces.put("0504", 2);
        decimalPlaces.put("0512", 3);
        decimalPlaces.put("0516", 2);
        decimalPlaces.put("0524", 2);
        decimalPlaces.put("0532", 2);
        decimalPlaces.put("0533", 2);
        decimalPlaces.put("0548", 0);
        decimalPlaces.put("0554", 2);
        decimalPlaces.put("0558", 2);
        decimalPlaces.put("0566", 2);
        decimalPlaces.put("0578", 2);
        decimalPlaces.put("0586", 2);
        decimalPlaces.put("0590", 2);
        decimalPlaces.put("0598", 2);
        decimalPlaces.put("0600", 0);
        decimalPlaces.put("0604", 2);
        decimalPlaces.put("0608", 2);
        decimalPlaces.put("0634", 2);
        decimalPlaces.put("0643", 2);
        decimalPlaces.put("0646", 0);
        decimalPlaces.put("0654", 2);
        decimalPlaces.put("0678", 2);
        decimalPlaces.put("0682", 2);
        decimalPlaces.put("0690", 2);
        decimalPlaces.put("0694", 2);
        decimalPlaces.put("0702", 2);
        decimalPlaces.put("0704", 0);
        decimalPlaces.put("0706", 2);
        decimalPlaces.put("0710", 2);
        decimalPlaces.put("0728", 2);
        decimalPlaces.put("0748", 2);
        decimalPlaces.put("0752", 2);
        decimalPlaces.put("0756", 2);
        decimalPlaces.put("0760", 2);
        decimalPlaces.put("0764", 2);
        decimalPlaces.put("0776", 2);
        decimalPlaces.put("0780", 2);
        decimalPlaces.put("0784", 2);
        decimalPlaces.put("0788", 3);
        decimalPlaces.put("0800", 0);
        decimalPlaces.put("0807", 2);
        decimalPlaces.put("0818", 2);
        decimalPlaces.put("0826", 2);
        decimalPlaces.put("0834", 2);
        decimalPlaces.put("0840", 2);
        decimalPlaces.put("0858", 2);
        decimalPlaces.put("0860", 2);
        decimalPlaces.put("0882", 2);
        decimalPlaces.put("0886", 2);
        decimalPlaces.put("0901", 2);
        decimalPlaces.put("0931", 2);
        decimalPlaces.put("0932", 2);
        decimalPlaces.put("0933", 2);
        decimalPlaces.put("0934", 2);
        decimalPlaces.put("0936", 2);
        decimalPlaces.put("0937", 2);
        decimalPlaces.put("0938", 2);
        decimalPlaces.put("0940", 0);
        decimalPlaces.put("0941", 2);
        decimalPlaces.put("0943", 2);
        decimalPlaces.put("0944", 2);
        decimalPlaces.put("0946", 2);
        decimalPlaces.put("0947", 2);
        decimalPlaces.put("0948", 2);
        decimalPlaces.put("0949", 2);
        decimalPlaces.put("0950", 0);
        decimalPlaces.put("0951", 2);
        decimalPlaces.put("0952", 0);
        decimalPlaces.put("0953", 0);
        decimalPlaces.put("0967", 2);
        decimalPlaces.put("0968", 2);
        decimalPlaces.put("0969", 2);
        decimalPlaces.put("0970", 2);
        decimalPlaces.put("0971", 2);
        decimalPlaces.put("0972", 2);
        decimalPlaces.put("0973", 2);
        decimalPlaces.put("0974", 0);
        decimalPlaces.put("0975", 2);
        decimalPlaces.put("0976", 2);
        decimalPlaces.put("0977", 2);
        decimalPlaces.put("0978", 2);
        decimalPlaces.put("0979", 2);
        decimalPlaces.put("0980", 2);
        decimalPlaces.put("0981", 2);
        decimalPlaces.put("0984", 2);
        decimalPlaces.put("0985", 2);
        decimalPlaces.put("0986", 2);
        decimalPlaces.put("0990", 0);
        decimalPlaces.put("0997", 2);
        decimalPlaces.put("0998", 2);
    }

    /**
     * Turns obj into a hex string according to entryType and returns null when the pair is not
     * recognised, so callers test for null instead of catching errors. Branches are tried in order
     * and the first match wins. For Integer, byte[] and Boolean only entryType is tested at the
     * branch, and obj's own type is sorted out inside it, so a wrong obj type still gives null.
     */
    public static String encodeAs(Class entryType, Object obj) {

        // Only four entry modes have a code here. The combined modes that toCheckCardMode maps,
        // such as SWIPE_OR_TAP, reach default and give null.
        if (entryType == CardEntryMode.class && obj instanceof CardEntryMode) {
            switch((CardEntryMode) obj) {
                case SWIPE:
                    return "01";
                case INSERT:
                    return "02";
                case SWIPE_OR_INSERT:
                    return "03";
                case TAP:
                    return "04";
                default:
                    return null;
            }
        }
        else if (entryType == CurrencyCode[].class && obj instanceof CurrencyCode[]) {
            // The bytes for each symbol come from CurrencyBytes.symbols and are appended as hex in
            // array order. An empty array leaves the string empty, and the return turns that into
            // null.
            CurrencyCode[] symbols = (CurrencyCode[]) obj;
            String currencies = "";
            for (int i = 0; i < symbols.length; ++i) {
                byte[] b = (byte[]) CurrencyBytes.symbols.get(symbols[i]);
                currencies = Biquad.builderOf(currencies).append(bytesToHex(b)).toString();
            }
            return currencies.equals("") ? null : currencies;
        }
        else if (entryType == Integer.class) {
            int i;
            if (obj instanceof String) {
                // Strings are read as decimal. A non-numeric string makes parseInt throw
                // NumberFormatException, and this branch lets it escape rather than returning
                // null.
                i = Integer.parseInt((String) obj);
            }
            else if (obj instanceof Integer) {
                i = (int) obj;
            }
            else {
                return null;
            }
            String hexi;
            if (i < 0) {
                return null;
            }
            // Adds leading zeros until the hex has whole bytes: 5 gives "5" and then "05", and 300
            // gives "12c" and then "012c". Letters stay lowercase.
            for (hexi = Integer.toHexString(i); hexi.length() % 2 != 0; hexi = "0" + hexi);
            return hexi;
        }
        else if (entryType == String.class && obj instanceof String) {
            // Returned unchanged, with no hex check.
            return (String) obj;
        }
        else if (entryType == byte[].class) {
            if (obj instanceof String) {
                String hexChars = (String) obj;
                // Odd-length text gets one leading zero, so "ABC" becomes "0ABC" before the hex
                // check. An empty string stays empty, fails isHex and gives null.
                while (hexChars.length() % 2 != 0) {
                    hexChars = "0" + hexChars;
                }
                if (isHex(hexChars)) {
                    return hexChars;
                }
                else {
                    return null;
                }
            }
            else if (obj instanceof byte[]) {
                byte[] bytes = (byte[]) obj;
                // Encoded as uppercase hex; an empty array gives an empty string, not null.
                return bytesToHex(bytes);
            }
            else {
                return null;
            }
        }
        else if (entryType == Boolean.class) {
            try {
                if (obj instanceof String) {
                    // parseBoolean is true only for "true" in any letter case, so every other
                    // string, "yes" and "1" included, encodes as "00" rather than null.
                    boolean b = Boolean.parseBoolean((String) obj);
                    if (b) {
                        return "01";
                    }
                    else {
                        return "00";
                    }
                }
                else if (obj instanceof Boolean) {
                    boolean b = (boolean) obj;
                    if (b) {
                        return "01";
                    }
                    else {
                        return "00";
                    }
                }
                else {
                    return null;
                }
            } catch (Exception ex) {
                return null;
            }
        }
        else if (entryType == CardBrand.class && obj instanceof CardBrand) {
            // Only three brands have codes; any other brand gives null.
            switch((CardBrand) obj) {
                case VISA:
                    return "01";
                case MASTER:
                    return "02";
                case UNIONPAY:
                    return "03";
                default:
                    return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Builds five TLV items in a fixed order (9F02 amount, 9F03 other amount, 5F2A currency code,
     * 5F36 exponent, 9C transaction type) as one hex string, or returns null at the first failed
     * check. currencyCode and type are required. Either amount may be null, and it then counts as
     * zero.
     */
    public static String buildAmountData(Object amount, Object otherAmount, Object currencyCode, Object type) {

        String newAmount;
        String newOtherAmount;
        String newCurrencyCode = "";

        // The empty body exists only so that a null currencyCode or type reaches the early return.
        if (currencyCode != null && type != null) {
        }
        else {
            return null;
        }

        if (amount != null) {
            // Numbers are turned into text with Java's default formatting, so a Double such as
            // 1.0E7 keeps its exponent and later fails the amount pattern. Commas become dots, so
            // "12,50" reads as "12.50", while "1,234.50" ends up with two dots and fails.
            if (amount instanceof Float
                || amount instanceof Double
                || amount instanceof Short
                || amount instanceof Integer
                || amount instanceof Long
                || amount instanceof String) {
                newAmount = "" + amount;
                newAmount = newAmount.replaceAll(",", ".");
            }
            else {
                return null;
            }
        }
        else {
            newAmount = "";
        }

        if (otherAmount != null) {
            // Same accepted types and conversion as for the amount.
            if (otherAmount instanceof Float
                    || otherAmount instanceof Double
                    || otherAmount instanceof Short
                    || otherAmount instanceof Integer
                    || otherAmount instanceof Long
                    || otherAmount instanceof String) {
                newOtherAmount = "" + otherAmount;
                newOtherAmount = newOtherAmount.replaceAll(",", ".");
            }
            else {
                return null;
            }
        }
        else {
            newOtherAmount = "";
        }

        // A string is used as given and a byte array is written as uppercase hex. Any other type
        // gives null.
        if (currencyCode instanceof String || currencyCode instanceof byte[]) {
            if (currencyCode instanceof String) {
                newCurrencyCode = (String) currencyCode;
            }
            else if (currencyCode instanceof byte[]) {
                newCurrencyCode = bytesToHex((byte[]) currencyCode);
            }
        }
        else {
            return null;
        }

        // Length is checked before padding, so "840" becomes "0840" but "00840" gives null.
        if (newCurrencyCode.length() > 4) {
            return null;
        }

        while (newCurrencyCode.length() < 4) {
            newCurrencyCode = "0" + newCurrencyCode;
        }

        // Rejects a padded code that contains a non-hex character.
        if (!isHex(newCurrencyCode)) {
            return null;
        }

        String newType;

        // type must be this package's TransactionType; anything else gives null, and that check
        // comes only after all the earlier ones.
        if (type instanceof TransactionType) {
            TransactionType transType = (TransactionType) type;

            // A missing amount becomes "0". That passes the pattern, so it is accepted for the
            // types that do not require a positive value.
            if (newAmount.equals("")) {
                newAmount = "0";
            }
            if (newOtherAmount.equals("")) {
                newOtherAmount = "0";
            }

            int nDecPlaces = 0;

            // A currency code absent from decimalPlaces gives null, so every currency this method
            // supports needs an entry in that table.
            if (decimalPlaces.containsKey(newCurrencyCode)) {
                nDecPlaces = (int) decimalPlaces.get(newCurrencyCode);
            }
            else {
                return null;
            }

            // Allows at most 12 digits in total. With 2 decimal places the pattern is
            // \d{1,10}(\.\d{1,2})?, so "12.5" and "12" match while "12.345", ".5" and "-1" do not.
            // With 0 places no decimal point is allowed at all.
            String pattern = "\\d{1,12}";

            if (nDecPlaces > 0) {
                pattern = "\\d{1," + (12 - nDecPlaces) + "}(\\.\\d{1," + nDecPlaces + "})?";
            }

            if (!Pattern.matches(pattern, newAmount)) {
                return null;
            }

            if (!Pattern.matches(pattern, newOtherAmount)) {
                return null;
            }

            // The parsed doubles serve only the sign checks below; the encoded digits come from
            // the strings.
            double doubleAmount = Double.parseDouble(newAmount);
            double doubleOtherAmount = Double.parseDouble(newOtherAmount);

            // Goods, services, transfer, payment, refund and cash need an amount above zero.
            // CASHBACK needs an other amount above zero and then falls into the empty cases, so it
            // does not also check the amount. INQUIRY, VOID and REVERSAL accept zero for both.
            switch(transType) {
                case GOODS:
                case SERVICES:
                case TRANSFER:
                case PAYMENT:
                case REFUND:
                case CASH:
                    if (doubleAmount <= 0) {
                        return null;
                    }
                    break;
                case CASHBACK:
                    if (doubleOtherAmount <= 0) {
                        return null;
                    }
                case INQUIRY:
                case VOID:
                case REVERSAL:
            }

            int separatorPointIndex;
            String strDecPart = "";

            // Amount
            separatorPointIndex = newAmount.indexOf(".");

            // Splits at the decimal point. When there is none, the fraction part stays empty and
            // is filled with zeros below.
            if (separatorPointIndex != -1) {
                strDecPart = newAmount.substring(separatorPointIndex + 1);
                newAmount = newAmount.substring(0, separatorPointIndex);
            }

            // Pads the whole part to 12 - nDecPlaces digits and the fraction to nDecPlaces digits,
            // which always gives 12 digits. With 2 places, "12.5" becomes "0000000012" plus "50",
            // that is "000000001250". That is six bytes, so the item is "9F0206000000001250".
            while (newAmount.length() < 12 - nDecPlaces) {
                newAmount = "0" + newAmount;
            }
            while (strDecPart.length() < nDecPlaces) {
                strDecPart += "0";
            }

            newAmount += strDecPart;
            String data = "9F02" + encodeLength(newAmount.length() / 2) + newAmount;

            // Other amount
            strDecPart = "";
            // strDecPart is reset just before this line. Without the reset, the amount's fraction
            // would carry over into the other amount when the other amount has no decimal point.
            separatorPointIndex = newOtherAmount.indexOf(".");

            if (separatorPointIndex != -1) {
                strDecPart = newOtherAmount.substring(separatorPointIndex + 1);
                newOtherAmount = newOtherAmount.substring(0, separatorPointIndex);
            }

            // Same padding as for the amount, so a zero other amount with 2 places becomes
            // "000000000000".
            while (newOtherAmount.length() < 12 - nDecPlaces) {
                newOtherAmount = "0" + newOtherAmount;
            }
            while (strDecPart.length() < nDecPlaces) {
                strDecPart += "0";
            }

            newOtherAmount += strDecPart;

            data = EmvUtils.newStringBuilder(data, "9F03")
                    .append(encodeLength(newOtherAmount.length() / 2))
                    .append(newOtherAmount).toString();

            // Currency code
            data = EmvUtils.newStringBuilder(data, "5F2A")
                    .append(encodeLength(newCurrencyCode.length() / 2))
                    .append(newCurrencyCode).toString();

            // Exponent
            String strExponent = encodeAs(Integer.class, nDecPlaces);
            // The exponent is nDecPlaces in hex padded to one byte. So 2 gives "5F360102", and 0
            // gives "5F360100" because toHexString(0) is "0", which is padded to "00".
            data = EmvUtils.newStringBuilder(data, "5F36")
                    .append(encodeLength(strExponent.length() / 2))
                    .append(strExponent).toString();

            // Maps each type to a one-byte code. A type not listed here gets an empty value, which
            // encodes as "9C00" because encodeLength(0) returns "00".
            if (transType == TransactionType.GOODS) {
                newType = "04";
            }
            else if (transType == TransactionType.SERVICES) {
                newType = "08";
            }
            else if (transType == TransactionType.CASHBACK) {
                newType = "02";
            }
            else if (transType == TransactionType.INQUIRY) {
                newType = "06";
            }
            else if (transType == TransactionType.TRANSFER) {
                newType = "10";
            }
            else if (transType == TransactionType.PAYMENT) {
                newType = "12";
            }
            else if (transType == TransactionType.REFUND) {
                newType = "14";
            }
            else if (transType == TransactionType.CASH) {
                newType = "17";
            }
            else if (transType == TransactionType.VOID) {
                newType = "5A";
            }
            else if (transType == TransactionType.REVERSAL) {
                newType = "5B";
            }
            else {
                newType = "";
            }

            data = EmvUtils.newStringBuilder(data, "9C")
                    .append(encodeLength(newType.length() / 2))
                    .append(newType).toString();

            return data;
        }
        else {
            return null;
        }
    }

    /**
     * Encodes obj as the value of the tag named by field and returns field, the length and the
     * value as one hex string. It returns null when the tag is not handled or the value breaks
     * that tag's rule. Tags are compared ignoring case, but the output keeps field exactly as
     * passed, so "df0e" stays lowercase in the result.
     */
    public static String encodeTlv(Object obj, String field) {

        String data = null;

        if (field.equalsIgnoreCase("DF0E")) {
            data = encodeAs(CardEntryMode.class, obj);
            if (data == null) {
                return null;
            }
        }
        else if (field.equalsIgnoreCase("DF65") || field.equalsIgnoreCase("DF60") || field.equalsIgnoreCase("DF68") || field.equalsIgnoreCase("DF67")
                || field.equalsIgnoreCase("DF61") || field.equalsIgnoreCase("DF64") || field.equalsIgnoreCase("DF62") || field.equalsIgnoreCase("DF63")) {
            // These tags take the number's decimal digits, not hex, padded to four: 30 gives
            // "0030", and anything above 9999 gives null. A non-numeric string makes parseInt
            // throw.
            int i;
            if (obj instanceof String) {
                i = Integer.parseInt((String) obj);
            }
            else if (obj instanceof Integer) {
                i = (int) obj;
            }
            else {
                return null;
            }
            if (i < 0) {
                return null;
            }
            data = Biquad.concat("", i);
            while (data.length() < 4) {
                data = "0" + data;
            }
            if (data.length() > 4) {
                return null;
            }
        }
        else if (field.equalsIgnoreCase("DF8234")) {
            // Same decimal rule but with two digits: 7 gives "07" and 100 gives null.
            int i;
            if (obj instanceof String) {
                i = Integer.parseInt((String) obj);
            }
            else if (obj instanceof Integer) {
                i = (int) obj;
            }
            else {
                return null;
            }

            if (i < 0) {
                return null;
            }

            data = Biquad.concat("", i);
            while (data.length() < 2) {
                data = "0" + data;
            }
            if (data.length() > 2) {
                return null;
            }
        }
        else if (field.equalsIgnoreCase("DF39")) {
            // This tag uses hex rather than decimal, padded to four characters. 5 gives "0005" and
            // 300 gives "012c". Anything above 65535 has more than four hex digits (70000 gives
            // "011170") and gives null.
            data = encodeAs(Integer.class, obj);
            if (data == null) {
                return null;
            }
            if (data.length() > 4) {
                return null;
            }
            while (data.length() < 4) {
                data = "0" + data;
            }
        }
        else if (field.equalsIgnoreCase("DF8236") || field.equalsIgnoreCase("DF826C") || field.equalsIgnoreCase("DF826D") || field.equalsIgnoreCase("DF8235")) {
            // Passed through without a check. The length written is half the character count, so
            // the string is treated as hex text, and a non-string obj gives null.
            data = encodeAs(String.class, obj);
        }
        else if (field.equalsIgnoreCase("DF32")) {
            // Symbols are joined as hex. An empty array or a non-array obj gives null.
            data = encodeAs(CurrencyCode[].class, obj);
        }
        else if (field.equalsIgnoreCase("DF14") || field.equalsIgnoreCase("DF21") || field.equalsIgnoreCase("CA") || field.equalsIgnoreCase("DF824B")
                || field.equalsIgnoreCase("9F22") || field.equalsIgnoreCase("DF824F") || field.equalsIgnoreCase("DF824D") || field.equalsIgnoreCase("DF824A")
                || field.equalsIgnoreCase("DF824E") || field.equalsIgnoreCase("DF8250") || field.equalsIgnoreCase("DF8254") || field.equalsIgnoreCase("DF8255")
                || field.equalsIgnoreCase("DF8256") || field.equalsIgnoreCase("DF5C") || field.equalsIgnoreCase("DF1E") || field.equalsIgnoreCase("DF1D")
                || field.equalsIgnoreCase("DF827D") || field.equalsIgnoreCase("DF8303")) {
            // Accepts hex text or raw bytes. An empty value is refused here as well as in
            // encodeAs.
            data = encodeAs(byte[].class, obj);
            if (data == null || data.length() == 0) {
                return null;
            }
        }
        else if (field.equalsIgnoreCase("DF8318")) {
            data = encodeAs(CardBrand.class, obj);
            if (data == null) {
                return null;
            }
        }
        else if (field.equalsIgnoreCase("DF03")) {
            if (obj instanceof String) {
                String stringData = (String) obj;
                // Accepts only a string of 13 to 19 decimal digits and writes each character's
                // byte, so "1234567890123" gives "31323334353637383930313233". A non-string obj
                // leaves data null and the method returns null.
                if (!Pattern.matches("\\d{13,19}", stringData)) {
                    return null;
                }

                data = bytesToHex(stringData.getBytes());
            }
        }

        if (data != null) {
            // The length counts bytes, half the hex characters, so a 200-byte value gets the
            // lowercase prefix "81c8" from encodeLength.
            return Biquad.builderOf(field).append(encodeLength(data.length() / 2)).append(data).toString();
        }
        else {
            return null;
        }
    }

    // XORs the value with a fixed mask, truncated to the shorter of the two
    public static String xorMask(String cardNumber) {

        // hexToBytes throws IllegalArgumentException on a non-hex character and an index exception
        // on odd length, so only even-length hex reaches the XOR.
        byte[] cardNumberBytes = hexToBytes(cardNumber);
        byte[] maskBytes = hexToBytes("3776E3F109A98F0A");
        byte[] maskedBytes;

        // Empty input gives an empty string.
        if (cardNumberBytes.length == 0 || maskBytes.length == 0) {
            return "";
        }
        else {
            // Input longer than the mask is cut to the mask's length, so its trailing bytes are
            // dropped from the result rather than copied through.
            int length = cardNumberBytes.length < maskBytes.length ? cardNumberBytes.length : maskBytes.length;
            maskedBytes = new byte[length];
        }

        // XOR is applied byte by byte. Passing the output through again gives back the input, as
        // long as the input is no longer than the mask. The output is uppercase hex.
        for (int i = 0; i < maskedBytes.length; ++i) {
            maskedBytes[i] = (byte) (cardNumberBytes[i] ^ maskBytes[i]);
        }

        return bytesToHex(maskedBytes);
    }

    /**
     * Maps each code to the CurrencyCharacter of the same name and keeps each position. Null input
     * gives null, and if any element reaches default the whole result is null rather than a partly
     * filled array.
     */
    public static CurrencyCharacter[] toCurrencyCharacters(CurrencyCode[] codes) {
        if (codes == null) {
            return null;
        }
        CurrencyCharacter[] characters = new CurrencyCharacter[codes.length];
        for (int i = 0; i < codes.length; i++) {
            switch (codes[i]) {
                case A:
                    characters[i] = CurrencyCharacter.A;
                    break;
                case B:
                    characters[i] = CurrencyCharacter.B;
                    break;
                case C:
                    characters[i] = CurrencyCharacter.C;
                    break;
                case D:
                    characters[i] = CurrencyCharacter.D;
                    break;
                case DIRHAM:
                    characters[i] = CurrencyCharacter.DIRHAM;
                    break;
                case DOLLAR:
                    characters[i] = CurrencyCharacter.DOLLAR;
                    break;
                case DOT:
                    characters[i] = CurrencyCharacter.DOT;
                    break;
                case E:
                    characters[i] = CurrencyCharacter.E;
                    break;
                case EURO:
                    characters[i] = CurrencyCharacter.EURO;
                    break;
                case F:
                    characters[i] = CurrencyCharacter.F;
                    break;
                case G:
                    characters[i] = CurrencyCharacter.G;
                    break;
                case H:
                    characters[i] = CurrencyCharacter.H;
                    break;
                case I:
                    characters[i] = CurrencyCharacter.I;
                    break;
                case J:
                    characters[i] = CurrencyCharacter.J;
                    break;
                case K:
                    characters[i] = CurrencyCharacter.K;
                    break;
                case L:
                    characters[i] = CurrencyCharacter.L;
                    break;
                case M:
                    characters[i] = CurrencyCharacter.M;
                    break;
                case N:
                    characters[i] = CurrencyCharacter.N;
                    break;
                case O:
                    characters[i] = CurrencyCharacter.O;
                    break;
                case P:
                    characters[i] = CurrencyCharacter.P;
                    break;
                case POUND:
                    characters[i] = CurrencyCharacter.POUND;
                    break;
                case Q:
                    characters[i] = CurrencyCharacter.Q;
                    break;
                case R:
                    characters[i] = CurrencyCharacter.R;
                    break;
                case RIYAL:
                    characters[i] = CurrencyCharacter.RIYAL;
                    break;
                case RIYAL_2:
                    characters[i] = CurrencyCharacter.RIYAL_2;
                    break;
                case RUPEE:
                    characters[i] = CurrencyCharacter.RUPEE;
                    break;
                case S:
                    characters[i] = CurrencyCharacter.S;
                    break;
                case SLASH_AND_DOT:
                    characters[i] = CurrencyCharacter.SLASH_AND_DOT;
                    break;
                case SPACE:
                    characters[i] = CurrencyCharacter.SPACE;
                    break;
                case T:
                    characters[i] = CurrencyCharacter.T;
                    break;
                case U:
                    characters[i] = CurrencyCharacter.U;
                    break;
                case V:
                    characters[i] = CurrencyCharacter.V;
                    break;
                case W:
                    characters[i] = CurrencyCharacter.W;
                    break;
                case WON:
                    characters[i] = CurrencyCharacter.WON;
                    break;
                case X:
                    characters[i] = CurrencyCharacter.X;
                    break;
                case Y:
                    characters[i] = CurrencyCharacter.Y;
                    break;
                case YEN:
                    characters[i] = CurrencyCharacter.YEN;
                    break;
                case YUAN:
                    characters[i] = CurrencyCharacter.YUAN;
                    break;
                case Z:
                    characters[i] = CurrencyCharacter.Z;
                    break;
                case NEW_SHEKEL:
                    characters[i] = CurrencyCharacter.NEW_SHEKEL;
                    break;
                default:
                    return null;
            }
        }
        return characters;
    }

    /**
     * Returns "{}" for null or empty input. Elements are separated by ", ", with no separator
     * after the last one.
     */
    public static String currencyCodesToString(CurrencyCode[] codes) {
        String text = "{";
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                text = Biquad.builderOf(text).append(codes[i]).toString();
                if (i < codes.length - 1) {
                    text = EmvUtils.concat(text, ", ");
                }
            }
        }
        return EmvUtils.concat(text, "}");
    }

    /**
     * Maps the device-side status to this package's TlvStatus. Some names differ: INVALID_LENGTH
     * becomes LENGTH_INCORRECT, INVALID_TLV_FORMAT becomes TLV_INCORRECT and
     * BOOTLOADER_NOT_SUPPORTED becomes BOOTLOADER_NOT_SUPPORT. A null or unlisted status gives
     * null.
     */
    public static TlvStatus toTlvResult(app.bluetooth.TlvResult status) {
        TlvStatus result = null;
        if (status == null) {
            return null;
        }
        switch (status) {
            case SUCCESS:
                result = TlvStatus.SUCCESS;
                break;
            case TAG_NOT_FOUND:
                result = TlvStatus.TAG_NOT_FOUND;
                break;
            case INVALID_LENGTH:
                result = TlvStatus.LENGTH_INCORRECT;
                break;
            case INVALID_TLV_FORMAT:
                result = TlvStatus.TLV_INCORRECT;
                break;
            case BOOTLOADER_NOT_SUPPORTED:
                result = TlvStatus.BOOTLOADER_NOT_SUPPORT;
                break;
            case TAG_NOT_ALLOWED_TO_ACCESS:
                result = TlvStatus.TAG_NOT_ALLOWED_TO_ACCESS;
                break;
            case USER_DEFINED_DATA_NOT_ENALBLED:
                result = TlvStatus.USER_DEFINED_DATA_NOT_ENALBLED;
                break;
            case TAG_NOT_WRITTEN_CORRECTLY:
                result = TlvStatus.TAG_NOT_WRITTEN_CORRECTLY;
                break;
            case INVALID_VALUE:
                result = TlvStatus.INVALID_VALUE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Copies the seven listed fields one by one from the device record into a new Capk; null gives
     * null.
     */
    public static Capk toCapk(CapkData data) {
        if (data == null) {
            return null;
        }
        Capk capk = new Capk();
        capk.checksum = data.checksum;
        capk.exponent = data.exponent;
        capk.index = data.index;
        capk.location = data.location;
        capk.modulus = data.modulus;
        capk.rid = data.rid;
        capk.size = data.size;
        return capk;
    }

    /**
     * The CA key as the controller lists it: key index (9F22) and the tagged parts DF824A,
     * DF824B, DF824D, DF824E, DF824F (check value) and DF8250. Null input gives null.
     */
    public static CardRecord toCaKey(CapkData data) {
        if (data == null) {
            return null;
        }
        CardRecord record = new CardRecord();
        // keyIndex is used when it is set, and index fills in when it is null.
        record.caIndex = data.keyIndex != null ? data.keyIndex : data.index;
        record.paramA = data.partA;
        record.paramB = data.partB;
        record.paramD = data.partD;
        record.paramE = data.partE;
        // paramF is filled from checksum, not from one of the part fields.
        record.paramF = data.checksum;
        record.paramG = data.part50;
        return record;
    }

    /**
     * Logs that a frame is ready to go out, before the session key request.
     */
    public static void prepare() {
        Logger.log("[FendeLioController] [sendFrame]");
    }

    /**
     * Each listed case maps to the device-side value of the same name. Null or an unlisted value
     * gives null, so a new transaction type needs a case here as well as a code in
     * buildAmountData.
     */
    public static app.bluetooth.TransactionType toDeviceTransactionType(TransactionType transType) {
        app.bluetooth.TransactionType deviceType = null;
        if (transType == null) {
            return null;
        }
        switch (transType) {
            case CASHBACK:
                deviceType = app.bluetooth.TransactionType.CASHBACK;
                break;
            case GOODS:
                deviceType = app.bluetooth.TransactionType.GOODS;
                break;
            case INQUIRY:
                deviceType = app.bluetooth.TransactionType.INQUIRY;
                break;
            case PAYMENT:
                deviceType = app.bluetooth.TransactionType.PAYMENT;
                break;
            case REFUND:
                deviceType = app.bluetooth.TransactionType.REFUND;
                break;
            case CASH:
                deviceType = app.bluetooth.TransactionType.CASH;
                break;
            case REVERSAL:
                deviceType = app.bluetooth.TransactionType.REVERSAL;
                break;
            case SERVICES:
                deviceType = app.bluetooth.TransactionType.SERVICES;
                break;
            case TRANSFER:
                deviceType = app.bluetooth.TransactionType.TRANSFER;
                break;
            case VOID:
                deviceType = app.bluetooth.TransactionType.VOID;
                break;
            default:
                break;
        }
        return deviceType;
    }

    /**
     * Covers nine modes, the combined ones included, which is more than the four that encodeAs can
     * write for DF0E. An unlisted mode gives null.
     */
    public static app.bluetooth.CardEntryMode toCheckCardMode(CardEntryMode entryMode) {
        app.bluetooth.CardEntryMode mode = null;
        if (entryMode == null) {
            return null;
        }
        switch (entryMode) {
            case INSERT:
                mode = app.bluetooth.CardEntryMode.INSERT;
                break;
            case SWIPE:
                mode = app.bluetooth.CardEntryMode.SWIPE;
                break;
            case SWIPE_OR_INSERT:
                mode = app.bluetooth.CardEntryMode.SWIPE_OR_INSERT;
                break;
            case TAP:
                mode = app.bluetooth.CardEntryMode.TAP;
                break;
            case SWIPE_OR_TAP:
                mode = app.bluetooth.CardEntryMode.SWIPE_OR_TAP;
                break;
            case INSERT_OR_TAP:
                mode = app.bluetooth.CardEntryMode.INSERT_OR_TAP;
                break;
            case SWIPE_OR_INSERT_OR_TAP:
                mode = app.bluetooth.CardEntryMode.SWIPE_OR_INSERT_OR_TAP;
                break;
            case MANUAL_PAN_ENTRY:
                mode = app.bluetooth.CardEntryMode.MANUAL_PAN_ENTRY;
                break;
            case QR_CODE:
                mode = app.bluetooth.CardEntryMode.QR_CODE;
                break;
            default:
                break;
        }
        return mode;
    }

    public static String byteToHex(byte value) {
        char[] digits = EmvHelper.HEX_DIGITS;
        // Masking with 0xff before the shift stops a negative byte from sign-extending: (byte)
        // 0xAB is -85, (-85 & 0xff) >>> 4 is 10, which gives 'A', and -85 & 0xf is 11, which gives
        // 'B'.
        char[] chars = {digits[(value & 0xff) >>> 4], digits[value & 0xf]};
        return new String(chars);
    }

    public static String capkToString(Capk capk) {
        // Returns an empty string for null; otherwise all seven fields are labelled in a fixed
        // order.
        return capk != null
                ? "location : " + capk.location + ", rid : " + capk.rid + ", index : " + capk.index + ", exponent : " + capk.exponent
                + ", modulus : " + capk.modulus + ", checksum : " + capk.checksum + ", size : " + capk.size : "";
    }

    // BER-TLV length: short form below 128, otherwise 0x80 | byte count followed by the length bytes
    public static String encodeLength(int length) {
        String hex;
        // Writes the length as even-length lowercase hex: 5 gives "05" and 127 gives "7f". From
        // 128 up, a prefix of 0x80 plus the byte count comes first, so 200 gives "81c8" and 300
        // gives "82012c".
        for (hex = Integer.toString(length, 16); hex.length() % 2 != 0; hex = "0".concat(hex)) {}
        if (length < 128) {
            return hex;
        }
        return Integer.toString(hex.length() / 2 | 0x80, 16) + hex;
    }

    public static String deviceToString(BluetoothDevice device) {
        // Reads the name, address and type from the device. identityHashCode tells apart two
        // objects that report the same device. A null device makes the first call throw.
        return EmvUtils.concat("{[" + device.getName() + ", " + device.getAddress() + ", " + device.getType() + ", "
                + System.identityHashCode(device) + "], ", "}");
    }

    /**
     * Converts each status with toTlvResult under the same key. Keys are cast to String and sorted
     * first, and sorting needs them to be mutually comparable.
     */
    public static Hashtable toTlvResultTable(Hashtable statuses) {
        Hashtable results = new Hashtable<>();
        Object[] keys = statuses.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            results.put((String) key, toTlvResult((app.bluetooth.TlvResult) statuses.get(key)));
        }
        return results;
    }

    /**
     * Copies String values as they are and converts device TlvResult values. Entries of any other
     * type are left out of the result.
     */
    public static Hashtable toResultTable(Hashtable values) {
        Hashtable results = new Hashtable<>();
        Object[] keys = values.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            if (values.get(key) instanceof String) {
                results.put((String) key, (String) values.get(key));
            } else if (values.get(key) instanceof app.bluetooth.TlvResult) {
                results.put((String) key, toTlvResult((app.bluetooth.TlvResult) values.get(key)));
            }
        }
        return results;
    }

    public static String bytesToHex(byte[] bytes) {
        // Two uppercase characters per byte, high nibble first, so an empty array gives an empty
        // string.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte value = bytes[i];
            int pos = i * 2;
            char[] digits = EmvHelper.HEX_DIGITS;
            chars[pos] = digits[(value & 0xff) >>> 4];
            chars[pos + 1] = digits[value & 0xf];
        }
        return new String(chars);
    }

    /**
     * Reads pairs of hex digits in either letter case: "0aFF" gives the bytes 0x0A and 0xFF. A
     * non-hex character throws IllegalArgumentException. With an odd length, the last digit looks
     * for its partner past the end and throws an index exception. Empty input gives an empty
     * array.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        int i = 0;
        while (i < length) {
            if (Character.digit(hex.charAt(i), 16) != -1) {
                int next = i + 1;
                if (Character.digit(hex.charAt(next), 16) != -1) {
                    int index = i / 2;
                    int high = Character.digit(hex.charAt(i), 16) << 4;
                    bytes[index] = (byte) (Character.digit(hex.charAt(next), 16) + high);
                    i += 2;
                    continue;
                }
            }
            throw new IllegalArgumentException();
        }
        return bytes;
    }

    public static boolean isHex(String hex) {
        // Null, empty and odd-length strings are rejected before any parsing, so an empty string
        // never counts as hex. Otherwise any parse failure means false.
        if (hex != null && hex.length() != 0 && hex.length() % 2 == 0) {
            try {
                hexToBytes(hex);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static String currentTime() {
        Calendar instance = Calendar.getInstance();
        // Time of day from the default time zone, on a 24-hour clock with milliseconds and no
        // date, for log lines.
        return new SimpleDateFormat("HH:mm:ss.SSS").format(instance.getTime());
    }
}
