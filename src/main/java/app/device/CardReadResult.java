/*
 * Holds the fields of a card read response, typed as Object so the same fields can hold either
 * placeholder wrapper objects or parsed strings. The byte-array constructor slices a raw reader
 * message into fixed and length-prefixed fields, stores most of them as hex strings and two as
 * plain text, and keeps the given session. toMap casts the fields to String, so it fits an
 * instance built from a message. toNative casts them to ActionBarWrapper, Reference and Marker, so
 * it needs the wrapper values rather than strings.
 */
package app.device;

import app.dsp.Biquad;
import app.model.ByteValue;
import app.model.FloatValue;
import app.model.Marker;
import app.model.Reference;
import app.model.RecordSet;
import app.model.ValueWrapper;
import app.allreceipts.login.ActionBarWrapper;
import app.ui.DialogUtils;
import java.util.Hashtable;

public final class CardReadResult {
    public Object macData;

    public Object macRandomNumber;

    public Object ksn;

    public Object encCardRandomNumber;

    public Object formatId;

    public Object panSequenceNumber;

    public Object expiryDate;

    public Object encCardData;

    public Object encPanRandomNumber;

    public Object finalMessage;

    public Object encPan;

    public Object session;

    /**
     * Each field starts as a placeholder: ByteValue for the first four, FloatValue 0 for ksn and
     * the PAN fields, and a new marker for the rest, including session.
     */
    public CardReadResult() {
        this.formatId = new ByteValue();
        this.finalMessage = new ByteValue();
        this.encCardData = new ByteValue();
        this.encCardRandomNumber = new ByteValue();
        this.ksn = new FloatValue(0.0f);
        this.encPan = new FloatValue(0.0f);
        this.encPanRandomNumber = new FloatValue(0.0f);
        this.panSequenceNumber = new FloatValue(0.0f);
        this.expiryDate = DialogUtils.newMarker();
        this.macData = DialogUtils.newMarker();
        this.macRandomNumber = DialogUtils.newMarker();
        this.session = DialogUtils.newMarker();
    }

    /**
     * Eleven fields go into the table; session does not. A field that is not a String throws
     * ClassCastException, and a null field throws NullPointerException, because Hashtable rejects
     * null values.
     */
    public static Hashtable toMap(CardReadResult card) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("formatID", (String) card.formatId);
        hashtable.put("finalMessage", (String) card.finalMessage);
        hashtable.put("encCardData", (String) card.encCardData);
        hashtable.put("encCardRandomNumber", (String) card.encCardRandomNumber);
        hashtable.put("ksn", (String) card.ksn);
        hashtable.put("encPan", (String) card.encPan);
        hashtable.put("encPanRandomNumber", (String) card.encPanRandomNumber);
        hashtable.put("panSequenceNumber", (String) card.panSequenceNumber);
        hashtable.put("expiryDate", (String) card.expiryDate);
        hashtable.put("macData", (String) card.macData);
        hashtable.put("macRandomNumber", (String) card.macRandomNumber);

        // Text summary of the first fields; it is built but not used further.
        StringBuilder sb = new StringBuilder("formatID: ");
        sb = Biquad.appendPair(sb, (String) card.formatId, "\r\n");
        sb = StringHelper.append(sb, "finalMessage: ");
        sb = Biquad.appendPair(sb, (String) card.finalMessage, "\r\n");
        sb = StringHelper.append(sb, "encCardData: ");
        sb = Biquad.appendPair(sb, (String) card.encCardData, "\r\n");
        sb = StringHelper.append(sb, "encCardRandomNumber: ");
        sb = Biquad.appendPair(sb, (String) card.encCardRandomNumber, "\r\n");
        sb = StringHelper.append(sb, "ksn: ");
        sb = Biquad.appendPair(sb, (String) card.ksn, "\r\n");
        sb = StringHelper.append(sb, "encPan: ");
        sb = Biquad.appendPair(sb, (String) card.encPan, "\r\n");
        sb = StringHelper.append(sb, "encPanRandomNumber: ");
        sb = Biquad.appendPair(sb, (String) card.encPanRandomNumber, "\r\n");
        sb = StringHelper.append(sb, "panSequenceNumber: ");
        sb.append((String) card.panSequenceNumber).append("\r\n");

        return hashtable;
    }

    public CardReadResult(DeviceMessageHandler envSession, byte[] mData) {
        this.session = envSession;

        // Thirteen bytes is the fixed header: byte 0 is skipped, then format byte, final-message
        // length, and the length bytes read from offset 7 up to 12.
        if (mData == null || mData.length < 13) {
            throw new IllegalArgumentException("Card data message too short");
        }

        int index = 1;

        // Two lowercase hex digits of byte 1; for example, 0x0A becomes "0a".
        this.formatId = CodecUtil.toHex(mData[index++]);

        // Bytes 2 and 3 form a big-endian length, and the final message is copied starting at
        // offset 4.
        int finalMessageLength = ((mData[index++] & 0xFF) << 8) | (mData[index++] & 0xFF);

        byte[] finalMessageBytes = copyField(mData, index, finalMessageLength);
        // the length header of the card data is read at a fixed offset
        index = 7;
        this.finalMessage = ProtocolUtils.bytesToHex(finalMessageBytes);

        // Bytes 7-8 are the card-data length, and bytes 9-12 are one-byte lengths read in a
        // different order from the field layout that follows. For example, a card-data length of
        // 16, a card random of 8, a PAN random of 8, a ksn of 10 and a PAN of 16 put card data at
        // 13-28, the card random at 29-36, ksn at 37-46, PAN at 47-62, the PAN random at 63-70,
        // then the sequence at 71-73, expiry at 74-77, MAC at 78-81 and the MAC random at 82-85.
        // The message therefore needs at least 86 bytes.
        int encCardDataLength = ((mData[index++] & 0xFF) << 8) | (mData[index++] & 0xFF);
        int encCardRandomNumberLength = mData[index++] & 0xFF;
        int encPanRandomNumberLength = mData[index++] & 0xFF;
        int ksnLength = mData[index++] & 0xFF;
        int encPanLength = mData[index++] & 0xFF;

        byte[] encCardDataBytes = copyField(mData, index, encCardDataLength);
        index += encCardDataLength;
        this.encCardData = ProtocolUtils.bytesToHex(encCardDataBytes);

        byte[] encCardRandomBytes = copyField(mData, index, encCardRandomNumberLength);
        index += encCardRandomNumberLength;
        this.encCardRandomNumber = ProtocolUtils.bytesToHex(encCardRandomBytes);

        byte[] ksnBytes = copyField(mData, index, ksnLength);
        index += ksnLength;
        this.ksn = ProtocolUtils.bytesToHex(ksnBytes);

        byte[] encPanBytes = copyField(mData, index, encPanLength);
        index += encPanLength;
        this.encPan = ProtocolUtils.bytesToHex(encPanBytes);

        byte[] encPanRandomBytes = copyField(mData, index, encPanRandomNumberLength);
        index += encPanRandomNumberLength;
        this.encPanRandomNumber = ProtocolUtils.bytesToHex(encPanRandomBytes);

        int sequenceNumberLength = 3;
        byte[] panSequenceBytes = copyField(mData, index, sequenceNumberLength);
        // The sequence number and expiry are decoded as text with the platform default charset,
        // unlike the other fields, which are kept as hex.
        this.panSequenceNumber = new String(panSequenceBytes);
        index += sequenceNumberLength;

        int expiryDateLength = 4;
        byte[] expiryDateBytes = copyField(mData, index, expiryDateLength);
        this.expiryDate = new String(expiryDateBytes);
        index += expiryDateLength;

        int macDataLength = 4;
        byte[] macDataBytes = copyField(mData, index, macDataLength);
        this.macData = ProtocolUtils.bytesToHex(macDataBytes);
        index += macDataLength;

        int macRandomNumberLength = 4;
        byte[] macRandomBytes = copyField(mData, index, macRandomNumberLength);
        this.macRandomNumber = ProtocolUtils.bytesToHex(macRandomBytes);
    }

    private static byte[] copyField(byte[] data, int offset, int length) {
        // Comparing offset against data.length minus length keeps the test free of int overflow
        // that offset plus length could hit. A zero length returns an empty array, and a message
        // that ends too early throws IllegalArgumentException, so no partly filled object is
        // returned.
        if (offset < 0 || length < 0 || offset > data.length - length) {
            throw new IllegalArgumentException("Card data message too short for field at offset " + offset);
        }
        byte[] field = new byte[length];
        System.arraycopy(data, offset, field, 0, length);
        return field;
    }

    public static void release(ActionBarWrapper param) {
        if (param instanceof ByteValue) {
            ByteValue value = (ByteValue) param;

            value.getClass();

        } else if (param instanceof ValueWrapper) {
            ValueWrapper value = (ValueWrapper) param;

            value.getClass();
        }
    }

    /**
     * Each cast throws ClassCastException if the field holds a String from the parsing constructor
     * rather than the expected wrapper type.
     */
    public final RecordSet toNative() {
        RecordSet record = new RecordSet(0);
        record.formatId = (ActionBarWrapper) this.formatId;
        record.finalMessage = (ActionBarWrapper) this.finalMessage;
        record.encCardData = (ActionBarWrapper) this.encCardData;
        record.encCardRandomNumber = (ActionBarWrapper) this.encCardRandomNumber;
        record.ksn = (Reference) this.ksn;
        record.encPan = (Reference) this.encPan;
        record.encPanRandomNumber = (Reference) this.encPanRandomNumber;
        record.panSequenceNumber = (Reference) this.panSequenceNumber;
        record.expiryDate = (Marker) this.expiryDate;
        record.macData = (Marker) this.macData;
        record.macRandomNumber = (Marker) this.macRandomNumber;
        record.session = (Marker) this.session;
        return record;
    }

    /**
     * Each setter replaces the field with a new FloatValue, so a value parsed from a message is
     * discarded.
     */
    public final void setKsnValue(float value) {
        this.ksn = new FloatValue(value);
    }

    public final void setEncPanRandomValue(float value) {
        this.encPanRandomNumber = new FloatValue(value);
    }

    public final void setPanSequenceValue(float value) {
        this.panSequenceNumber = new FloatValue(value);
    }

    public final void setEncPanValue(float value) {
        this.encPan = new FloatValue(value);
    }

    /**
     * All fields stay null here, so toMap on such an instance throws NullPointerException.
     */
    public CardReadResult(int ignored) {}

}
