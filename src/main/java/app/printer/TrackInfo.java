/*
 * Holds one card swipe: the raw track text, flag fields and the card number parsed from the text.
 * parseCardNumber reads encodingFlags: bit 0 takes the part before the first '^' minus its first
 * two characters, so "%B4111^NAME^..." gives "4111". Bit 1 takes the part before the first '='
 * minus its first character.
 */
package app.printer;

import java.util.ArrayList;

public final class TrackInfo {

    public int version;
    public int lengthFlags;
    public int encodingFlags;
    public int formatFlags;
    public int trackCount;
    public ArrayList tracks;
    public String rawTrack;
    public String cardNumber;
    public int statusFlags;

    public TrackInfo() {
    }

    public static boolean isBitSet(int val, int bitNumber) {
        int mask = 1 << bitNumber;
        boolean result = (val & mask) != 0;
        return result;
    }

    /**
     * True when bits 0 and 3, or bits 1 and 4, of statusFlags are both set; for example, 9 (binary
     * 01001) gives true.
     */
    public final boolean hasTrackData() {
        return isBitSet(statusFlags, 0) && isBitSet(statusFlags, 3) || isBitSet(statusFlags, 1) && isBitSet(statusFlags, 4);
    }

    public final void parseCardNumber() {
        if (rawTrack == null) {
            return;
        }
        if (isBitSet(encodingFlags, 0)) {
            String[] parts = rawTrack.split("\\^");
            String number = parts[0];
            cardNumber = number.substring(2, number.length());
        } else if (isBitSet(encodingFlags, 1)) {
            String[] parts = rawTrack.split("=");
            String number = parts[0];
            // For example, ";4111=..." gives "4111".
            cardNumber = number.substring(1, number.length());
        }
    }
}
