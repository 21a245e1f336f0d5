package net.gartelix.aim.emv;

/**
 * Swiped track data for the gateway. The reader encrypts the tracks under its DUKPT key and the
 * app holds no key, so nothing is decrypted here: the tracks are handed on encrypted, in the tags
 * the reader uses for its encrypted online message (C0 the KSN, C2 the encrypted data, one per
 * track), as hex TLV that the caller joins with its own tags. Without a KSN or track the result is
 * null.
 */
public final class EmvProcessor {

    public static String decryptBoth(String ksn, String encTrack1, String encTrack2) {
        if (isEmpty(ksn) || isEmpty(encTrack1) || isEmpty(encTrack2)) {
            return null;
        }
        // Track 1 comes before track 2, both tagged C2, so a reader of the result goes by order.
        return tlv("C0", ksn) + tlv("C2", encTrack1) + tlv("C2", encTrack2);
    }

    public static String decryptTrack1(String ksn, String encTrack1) {
        if (isEmpty(ksn) || isEmpty(encTrack1)) {
            return null;
        }
        return tlv("C0", ksn) + tlv("C2", encTrack1);
    }

    public static String decryptTrack2(String ksn, String encTrack2) {
        if (isEmpty(ksn) || isEmpty(encTrack2)) {
            return null;
        }
        return tlv("C0", ksn) + tlv("C2", encTrack2);
    }

    static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** One tag with its BER length (short form below 128 bytes) and the hex value. */
    static String tlv(String tag, String hexValue) {
        // An odd-length value gets a leading zero: "ABC" becomes "0ABC", 2 bytes, giving
        // "C0020ABC".
        String value = hexValue.length() % 2 != 0 ? "0" + hexValue : hexValue;
        int length = value.length() / 2;
        String lengthHex;
        // The length counts bytes, half the hex digits: 200 bytes give "81C8" and 300 give
        // "82012C".
        if (length < 128) {
            lengthHex = String.format("%02X", length);
        } else if (length < 256) {
            lengthHex = String.format("81%02X", length);
        } else {
            lengthHex = String.format("82%04X", length);
        }
        // Only the value is uppercased; the tag goes out as the caller passed it.
        return tag + lengthHex + value.toUpperCase(java.util.Locale.ENGLISH);
    }
}
