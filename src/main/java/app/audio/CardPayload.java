/*
 * Splits one reader data packet into hex strings and text fields, all computed once in the
 * constructor. Byte 1 is the format id. Bytes 2 and 3 give the length of a final message copied
 * from offset 4, bytes 7 and 8 give the encrypted card data length, and bytes 9 to 12 give
 * single-byte lengths. From offset 13 follow the card data, its random number, the KSN, the
 * encrypted PAN and its random number, then fixed fields of 3, 4, 4 and 4 bytes. toMap exposes the
 * fields as a Hashtable.
 */
package app.audio;

import java.util.Hashtable;

/**
 * Parses a card data payload received from the device.
 * Field indices refer to byte offsets in the raw data array.
 */
public final class CardPayload {

    public final String formatId;
    public final String finalMessage;
    public final String encCardData;
    public final String encCardRandomNumber;
    public final String ksn;
    public final String encPan;
    public final String encPanRandomNumber;
    public final String panSequenceNumber;
    public final String expiryDate;
    public final String macData;
    public final String macRandomNumber;

    public CardPayload(final byte[] data) {
        // 13 bytes cover the fixed header through the last length byte at index 12.
        if (data == null || data.length < 13) {
            throw new IllegalArgumentException("Card payload too short");
        }
        formatId = HexCodec.byteToHex(data[1]);

        // Unsigned big-endian 16-bit length: data[2] 0x01 and data[3] 0x02 give 258, which must
        // fit in the bytes after offset 4.
        int finalMessageLen = (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
        if (finalMessageLen > data.length - 4) {
            throw new IllegalArgumentException("Card payload too short");
        }
        byte[] finalMessageBytes = new byte[finalMessageLen];
        System.arraycopy(data, 4, finalMessageBytes, 0, finalMessageLen);
        finalMessage = HexCodec.bytesToHex(finalMessageBytes);

        int encCardDataLen      = (data[7] & 0xFF) << 8 | (data[8] & 0xFF);
        // Masking with 0xFF keeps each length in 0 to 255, so no offset below can go negative.
        int encRandomNumberLen  = data[9]  & 0xFF;
        int encPanRandomNumLen  = data[10] & 0xFF;
        int ksnLen              = data[11] & 0xFF;
        int encPanLen           = data[12] & 0xFF;

        // Offsets into data array
        final int OFF_ENC_CARD       = 13;
        // Each field starts where the previous one ends. With lengths 16, 8, 10, 16 and 8, the
        // offsets are 29, 37, 47, 63 and 71, then 74, 78 and 82, and the packet must hold at least
        // 86 bytes.
        final int OFF_ENC_RAND       = OFF_ENC_CARD + encCardDataLen;
        final int OFF_KSN            = OFF_ENC_RAND + encRandomNumberLen;
        final int OFF_ENC_PAN        = OFF_KSN      + ksnLen;
        final int OFF_ENC_PAN_RAND   = OFF_ENC_PAN  + encPanLen;
        final int OFF_PAN_SEQ        = OFF_ENC_PAN_RAND + encPanRandomNumLen;
        final int OFF_EXPIRY         = OFF_PAN_SEQ  + 3;
        final int OFF_MAC            = OFF_EXPIRY   + 4;
        final int OFF_MAC_RAND       = OFF_MAC      + 4;
        // One check covers every later copy, since the fields are contiguous and the lengths are
        // non-negative; a short packet raises IllegalArgumentException before any field other than
        // formatId and finalMessage is assigned.
        if (OFF_MAC_RAND + 4 > data.length) {
            throw new IllegalArgumentException("Card payload too short");
        }

        byte[] encCardDataBytes = new byte[encCardDataLen];
        System.arraycopy(data, OFF_ENC_CARD, encCardDataBytes, 0, encCardDataLen);
        encCardData = HexCodec.bytesToHex(encCardDataBytes);

        byte[] encRandomBytes = new byte[encRandomNumberLen];
        System.arraycopy(data, OFF_ENC_RAND, encRandomBytes, 0, encRandomNumberLen);
        encCardRandomNumber = HexCodec.bytesToHex(encRandomBytes);

        byte[] ksnBytes = new byte[ksnLen];
        System.arraycopy(data, OFF_KSN, ksnBytes, 0, ksnLen);
        ksn = HexCodec.bytesToHex(ksnBytes);

        byte[] encPanBytes = new byte[encPanLen];
        System.arraycopy(data, OFF_ENC_PAN, encPanBytes, 0, encPanLen);
        encPan = HexCodec.bytesToHex(encPanBytes);

        byte[] encPanRandBytes = new byte[encPanRandomNumLen];
        System.arraycopy(data, OFF_ENC_PAN_RAND, encPanRandBytes, 0, encPanRandomNumLen);
        encPanRandomNumber = HexCodec.bytesToHex(encPanRandBytes);

        byte[] panSeqBytes = new byte[3];
        System.arraycopy(data, OFF_PAN_SEQ, panSeqBytes, 0, 3);
        // The sequence number and expiry are decoded as text with the platform default charset,
        // not as hex.
        panSequenceNumber = new String(panSeqBytes);

        byte[] expiryBytes = new byte[4];
        System.arraycopy(data, OFF_EXPIRY, expiryBytes, 0, 4);
        expiryDate = new String(expiryBytes);

        byte[] macBytes = new byte[4];
        System.arraycopy(data, OFF_MAC, macBytes, 0, 4);
        macData = HexCodec.bytesToHex(macBytes);

        byte[] macRandBytes = new byte[4];
        System.arraycopy(data, OFF_MAC_RAND, macRandBytes, 0, 4);
        macRandomNumber = HexCodec.bytesToHex(macRandBytes);
    }

    /**
     * Copies the eleven fields into a Hashtable keyed by field name, with formatId stored under
     * formatID.
     */
    public static Hashtable toMap(final CardPayload p) {
        Hashtable map = new Hashtable<>();
        map.put("formatID", p.formatId);
        map.put("finalMessage", p.finalMessage);
        map.put("encCardData", p.encCardData);
        map.put("encCardRandomNumber", p.encCardRandomNumber);
        map.put("ksn", p.ksn);
        map.put("encPan", p.encPan);
        map.put("encPanRandomNumber", p.encPanRandomNumber);
        map.put("panSequenceNumber", p.panSequenceNumber);
        map.put("expiryDate", p.expiryDate);
        map.put("macData", p.macData);
        map.put("macRandomNumber", p.macRandomNumber);

        // Summary text is built but not used
        StringBuilder sb = new StringBuilder("formatID: ");
        sb.append(p.formatId); sb.append("\r\n");
        sb.append("finalMessage: "); sb.append(p.finalMessage); sb.append("\r\n");
        sb.append("encCardData: "); sb.append(p.encCardData); sb.append("\r\n");
        sb.append("encCardRandomNumber: "); sb.append(p.encCardRandomNumber); sb.append("\r\n");
        sb.append("ksn: "); sb.append(p.ksn); sb.append("\r\n");
        sb.append("encPan: "); sb.append(p.encPan); sb.append("\r\n");
        sb.append("encPanRandomNumber: "); sb.append(p.encPanRandomNumber); sb.append("\r\n");
        sb.append("panSequenceNumber: "); sb.append(p.panSequenceNumber); sb.append("\r\n");
        sb.append("expiryDate: "); sb.append(p.expiryDate); sb.append("\r\n");

        return map;
    }
}
