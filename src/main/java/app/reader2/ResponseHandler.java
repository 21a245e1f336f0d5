/*
 * Decodes reply packets from a card reader, acknowledges them, and reports each outcome to the app
 * through static TerminalLink members. handleResponse branches on the command byte. Most branches
 * decode fixed byte offsets or TLV data, call sendAck, and then either call a TerminalLink method
 * or post a task to TerminalLink.mainHandler. Long replies arrive in numbered parts: readPayload
 * joins them in the shared buffer and writeCount, and the 67 branch repeats that logic after
 * stripping a checksum. An out-of-order part, some unrecognised status codes and most exceptions
 * are answered with TerminalLink.sendByteCommand carrying the packet's own command. handleMessage
 * writes outgoing packets to controller, or to TerminalLink.connection when controller is null.
 */
package app.reader2;

import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;

import app.audio.BooleanCommandTask;
import app.audio.CommandTask;
import app.audio.DeviceCommandTask2;
import app.audio.HashtableCommandTask;
import app.audio.ListCommandTask;
import audio.NamedItemCommandTask;
import app.audio.StringBooleanCommandTask;
import app.audio.StringIntCommandTask;
import app.audio.TrackData;
import androidx.activity.ActionRunnable;
import androidx.emoji2.text.ReaderRequestRunnable;
import device.ota.OtaController;

/**
 * Holds the part-assembly state shared by readPayload and the 7 and 67 branches. handleResponse is
 * synchronized on this instance, so while it runs, packets handed over from several threads are
 * decoded one at a time and cannot interleave their parts in that state.
 */
public final class ResponseHandler {
    /**
     * The device link. Its static members do the reporting. The instance itself is used only for
     * release() in the final branch and for the getClass() calls, which make an unset device throw
     * NullPointerException before any static call runs.
     */
    public TerminalLink device;
    /** The link answers are written to; TerminalLink.connection when not set. */
    public GattController controller;
    /** Bytes read so far of the frame being received, and the length its header announced. */
    public int bufferPosition;
    public int expectedLength;
    /** Resends of the current request; reset before each new check-card request. */
    public int retryCount;
    /**
     * Collects the data bytes of a multi-part reply and is shared by readPayload and the 67
     * branch. Nothing in this class creates it, so it must be assigned before the first multi-part
     * packet arrives. A part numbered 1 of either kind resets it and drops any unfinished reply.
     */
    public ByteArrayOutputStream buffer;
    /**
     * Command byte of the most recently acknowledged packet, written by sendAck.
     */
    public byte lastTag;
    /**
     * Number of pages accepted so far in the paged list of the 7 branch; a page is taken only when
     * its number equals pageCount + 1.
     */
    public int pageCount;
    /**
     * Texts of the pages numbered 2 and up in the 7 branch; a new list is created each time page 1
     * arrives.
     */
    public ArrayList pages;
    /**
     * Number of parts appended to buffer so far; the next accepted part must carry the number
     * writeCount + 1.
     */
    public int writeCount;

    public static final byte[] cipherSpec = {68, 69, 83, 101, 100, 101, 47, 69};
    public static final byte[] magicBytes = {(byte) 196, 29, 69, 113};
    /**
     * Twenty-one ascending voltages for the battery gauge in the 9 branch. A reading above entry i
     * and above every entry before it reports i * 5 percent, so the scale runs from 0 to 100 in
     * steps of 5.
     */
    public static final double[] batteryThresholds = {3.402d, 3.561d, 3.609d, 3.63d, 3.653d, 3.671d, 3.689d, 3.7d, 3.713d, 3.726d, 3.745d, 3.762d, 3.783d, 3.807d, 3.833d, 3.864d, 3.893d, 3.927d, 3.963d, 4.002d, 4.044d};

    /**
     * Records the command in lastTag and then sends an OutgoingPacket that carries the same
     * command byte and a zero byte. Most branches call this before they report, and readPayload
     * calls it once for each accepted part.
     */
    public final void sendAck(Packet packet) {
        byte command = this.lastTag = packet.command;
        this.device.getClass();
        TerminalLink.sendPacket(new OutgoingPacket(command, (byte) 0));
    }

    /**
     * Commands are compared as signed bytes, so values written here as negative, such as -121, are
     * wire bytes of 128 and above. Branches that use readPayload are acknowledged through it and
     * act only when it returns the joined hex of the last part. Branches that use getPayload() act
     * on the single packet.
     */
    public final synchronized void handleResponse(Packet packet) {
        try {
            // Card-read result, possibly sent in parts. The first byte of the joined data is a
            // result code. For codes 4, 7 and 9, the bytes after it are track data that TrackData
            // turns into a status map. Codes with no case report nothing but still reach the reset
            // below.
            if (packet.command == 123) {
                String readPayload2 = readPayload(packet);
                if (readPayload2 != null) {
                    byte[] hexToBytes = HexAudioUtil.hexToBytes(readPayload2);
                    // hexToBytes reverses the hex that readPayload produced, so index 0 is the
                    // first data byte of part 1.
                    switch (hexToBytes[0]) {
                        case 0:
                            this.device.getClass();
                            TerminalLink.dispatchEvent(CardReadResult.NONE);
                            break;
                        case 1:
                            this.device.getClass();
                            TerminalLink.dispatchEvent(CardReadResult.ICC);
                            break;
                        case 2:
                            this.device.getClass();
                            TerminalLink.dispatchEvent(CardReadResult.NOT_ICC);
                            break;
                        case 3:
                            this.device.getClass();
                            TerminalLink.dispatchEvent(CardReadResult.BAD_SWIPE);
                            break;
                        case 4:
                            // Drops the result code so that TrackData sees only the track bytes;
                            // for a 5-byte result the copy holds bytes 1 to 4.
                            byte[] bArr = new byte[hexToBytes.length - 1];
                            System.arraycopy(hexToBytes, 1, bArr, 0, bArr.length);
                            TrackData trackData = new TrackData(this, bArr);
                            TerminalLink terminalLink = this.device;
                            CardReadResult cardReadResult = CardReadResult.MCR;
                            Hashtable map = TrackData.toStatusMap(trackData);
                            terminalLink.getClass();
                            TerminalLink.postEventWithData(cardReadResult, map);
                            break;
                        case 5:
                            this.device.getClass();
                            TerminalLink.dispatchEvent(CardReadResult.MAG_HEAD_FAIL);
                            break;
                        case 6:
                            this.device.getClass();
                            TerminalLink.dispatchEvent(CardReadResult.NO_RESPONSE);
                            break;
                        case 7:
                            byte[] bArr2 = new byte[hexToBytes.length - 1];
                            System.arraycopy(hexToBytes, 1, bArr2, 0, bArr2.length);
                            TrackData trackData2 = new TrackData(this, bArr2);
                            TerminalLink terminalLink2 = this.device;
                            CardReadResult cardReadResult2 = CardReadResult.TRACK2_ONLY;
                            Hashtable map2 = TrackData.toStatusMap(trackData2);
                            terminalLink2.getClass();
                            TerminalLink.postEventWithData(cardReadResult2, map2);
                            break;
                        case 9:
                            // Code 9 with nothing after the code reports USE_ICC_CARD with a null
                            // map instead of building TrackData from an empty array.
                            if (hexToBytes.length <= 1) {
                                this.device.getClass();
                                TerminalLink.postEventWithData(CardReadResult.USE_ICC_CARD, null);
                                break;
                            } else {
                                byte[] bArr3 = new byte[hexToBytes.length - 1];
                                System.arraycopy(hexToBytes, 1, bArr3, 0, bArr3.length);
                                TrackData trackData3 = new TrackData(this, bArr3);
                                TerminalLink terminalLink3 = this.device;
                                CardReadResult cardReadResult3 = CardReadResult.USE_ICC_CARD;
                                Hashtable map3 = TrackData.toStatusMap(trackData3);
                                terminalLink3.getClass();
                                TerminalLink.postEventWithData(cardReadResult3, map3);
                                break;
                            }
                        case 10:
                            this.device.getClass();
                            TerminalLink.postReady(true);
                            break;
                        case 11:
                            this.device.getClass();
                            TerminalLink.dispatchEvent(CardReadResult.KEY_ERROR);
                            break;
                    }
                    // Every code except 3 (BAD_SWIPE) resets the TerminalLink state, including
                    // codes that matched no case, so only a bad swipe keeps the state as it was.
                    if (hexToBytes[0] != 3) {
                        TerminalLink.resetState();
                    }
                }
            } else if (packet.command == 113) {
                // PIN-block result, with the status in payload[0]. Status 0 carries 8 bytes at
                // offsets 1 to 8, reported as epb, and 10 bytes at offsets 9 to 18, reported as
                // ksn, both as hex. A successful reply therefore needs at least 19 bytes, or
                // arraycopy throws into the outer catch.
                byte[] payload = packet.getPayload();
                // The four keys start empty so that every status reports the same set of keys;
                // only status 0 fills epb and ksn.
                Hashtable hashtable = new Hashtable();
                hashtable.put("epb", "");
                hashtable.put("ksn", "");
                hashtable.put("randomNumber", "");
                hashtable.put("encWorkingKey", "");
                switch (payload[0]) {
                    case 0:
                        byte[] bArr4 = new byte[8];
                        System.arraycopy(payload, 1, bArr4, 0, 8);
                        String bytesToHex = HexAudioUtil.bytesToHex(bArr4);
                        byte[] bArr5 = new byte[10];
                        System.arraycopy(payload, 9, bArr5, 0, 10);
                        String bytesToHex2 = HexAudioUtil.bytesToHex(bArr5);
                        if (19 < payload.length) {
                            byte[] bArr6 = new byte[payload[19] & 255];
                            System.arraycopy(payload, 20, bArr6, 0, bArr6.length);
                            HexAudioUtil.bytesToHex(bArr6);
                        }
                        sendAck(packet);
                        hashtable.put("epb", bytesToHex);
                        hashtable.put("ksn", bytesToHex2);
                        TerminalLink terminalLink4 = this.device;
                        PinStatus pinStatus = PinStatus.ENTERED;
                        terminalLink4.getClass();
                        TerminalLink.postDataResult(pinStatus, hashtable);
                        return;
                    case 1:
                        sendAck(packet);
                        TerminalLink terminalLink5 = this.device;
                        PinStatus pinStatus2 = PinStatus.KEY_ERROR;
                        terminalLink5.getClass();
                        TerminalLink.postDataResult(pinStatus2, hashtable);
                        return;
                    case 2:
                        sendAck(packet);
                        TerminalLink terminalLink6 = this.device;
                        PinStatus pinStatus3 = PinStatus.NO_PIN;
                        terminalLink6.getClass();
                        TerminalLink.postDataResult(pinStatus3, hashtable);
                        return;
                    // Any status other than 0, 1 or 2 is matched here against negative codes: -31,
                    // -30, -29 and -28 map to TIMEOUT, WRONG_PIN_LENGTH, CANCEL and NO_PIN, so
                    // NO_PIN has two codes, 2 and -28. Any other status returns without an
                    // acknowledgement or a report.
                    default:
                        switch (payload[0]) {
                            case -31:
                                sendAck(packet);
                                TerminalLink terminalLink7 = this.device;
                                PinStatus pinStatus4 = PinStatus.TIMEOUT;
                                terminalLink7.getClass();
                                TerminalLink.postDataResult(pinStatus4, hashtable);
                                return;
                            case -30:
                                sendAck(packet);
                                TerminalLink terminalLink8 = this.device;
                                PinStatus pinStatus5 = PinStatus.WRONG_PIN_LENGTH;
                                terminalLink8.getClass();
                                TerminalLink.postDataResult(pinStatus5, hashtable);
                                return;
                            case -29:
                                sendAck(packet);
                                TerminalLink terminalLink9 = this.device;
                                PinStatus pinStatus6 = PinStatus.CANCEL;
                                terminalLink9.getClass();
                                TerminalLink.postDataResult(pinStatus6, hashtable);
                                return;
                            case -28:
                                sendAck(packet);
                                TerminalLink terminalLink10 = this.device;
                                PinStatus pinStatus7 = PinStatus.NO_PIN;
                                terminalLink10.getClass();
                                TerminalLink.postDataResult(pinStatus7, hashtable);
                                return;
                            default:
                                return;
                        }
                }
            } else if (packet.command == 115) {
                // PIN-entry result. Status 0 reports the bytes after the status as text. The four
                // negative statuses report an empty string. Any other status returns without an
                // acknowledgement.
                byte[] payload2 = packet.getPayload();
                switch (payload2[0]) {
                    case 0:
                        byte[] bArr7 = new byte[payload2.length - 1];
                        System.arraycopy(payload2, 1, bArr7, 0, bArr7.length);
                        sendAck(packet);
                        TerminalLink terminalLink11 = this.device;
                        PinEntryStatus pinEntryStatus = PinEntryStatus.ENTERED;
                        // new String(byte[]) decodes with the platform default charset.
                        String str = new String(bArr7);
                        terminalLink11.getClass();
                        TerminalLink.postCommandResult(pinEntryStatus, str);
                        return;
                    default:
                        switch (payload2[0]) {
                            case -31:
                                sendAck(packet);
                                TerminalLink terminalLink12 = this.device;
                                PinEntryStatus pinEntryStatus2 = PinEntryStatus.TIMEOUT;
                                terminalLink12.getClass();
                                TerminalLink.postCommandResult(pinEntryStatus2, "");
                                return;
                            case -30:
                                sendAck(packet);
                                TerminalLink terminalLink13 = this.device;
                                PinEntryStatus pinEntryStatus3 = PinEntryStatus.WRONG_LENGTH;
                                terminalLink13.getClass();
                                TerminalLink.postCommandResult(pinEntryStatus3, "");
                                return;
                            case -29:
                                sendAck(packet);
                                TerminalLink terminalLink14 = this.device;
                                PinEntryStatus pinEntryStatus4 = PinEntryStatus.CANCEL;
                                terminalLink14.getClass();
                                TerminalLink.postCommandResult(pinEntryStatus4, "");
                                return;
                            case -28:
                                sendAck(packet);
                                TerminalLink terminalLink15 = this.device;
                                PinEntryStatus pinEntryStatus5 = PinEntryStatus.BYPASS;
                                terminalLink15.getClass();
                                TerminalLink.postCommandResult(pinEntryStatus5, "");
                                return;
                            default:
                                return;
                        }
                }
            } else if (packet.command == -121) {
                // Reply to command -121, judged by length. A 1-byte payload is a status: 0 reports
                // SUCCESS and anything else FAIL, both with an empty string. A 10-byte payload is
                // data, reported as SUCCESS with its 20 hex digits. Any other length is answered
                // with sendByteCommand(-121) and no acknowledgement.
                byte[] payload3 = packet.getPayload();
                if (payload3.length == 1) {
                    if (payload3[0] == 0) {
                        sendAck(packet);
                        TerminalLink terminalLink16 = this.device;
                        TextPoster textPoster = TextPoster.SUCCESS;
                        terminalLink16.getClass();
                        Objects.toString(textPoster);
                        Objects.toString(textPoster);
                        TerminalLink.mainHandler.post(new TaskRunnable(textPoster, "", 2));
                        return;
                    }
                    sendAck(packet);
                    TerminalLink terminalLink17 = this.device;
                    TextPoster textPoster2 = TextPoster.FAIL;
                    terminalLink17.getClass();
                    Objects.toString(textPoster2);
                    Objects.toString(textPoster2);
                    TerminalLink.mainHandler.post(new TaskRunnable(textPoster2, "", 2));
                } else if (payload3.length == 10) {
                    sendAck(packet);
                    TerminalLink terminalLink18 = this.device;
                    TextPoster textPoster3 = TextPoster.SUCCESS;
                    String bytesToHex3 = HexAudioUtil.bytesToHex(payload3);
                    terminalLink18.getClass();
                    Objects.toString(textPoster3);
                    TerminalLink.mainHandler.post(new TaskRunnable(textPoster3, bytesToHex3, 2));
                } else {
                    this.device.getClass();
                    TerminalLink.sendByteCommand((byte) -121);
                }
            } else if (packet.command == 5) {
                // Acknowledges first, then records in hasExtras whether the packet carried any
                // payload bytes.
                sendAck(packet);
                if (packet.getPayload().length > 0) {
                    TerminalLink.hasExtras = true;
                } else {
                    TerminalLink.hasExtras = false;
                }
                this.device.getClass();
                // When a transaction type is already set, sendTransaction runs at once on this
                // thread. Otherwise needsFlush is set and ReaderRequestRunnable(23) is posted to
                // the main thread.
                if (TerminalLink.transactionType != null) {
                    TerminalLink.sendTransaction();
                } else {
                    TerminalLink.needsFlush = true;
                    TerminalLink.mainHandler.post(new ReaderRequestRunnable(23));
                }
            } else if (packet.command == 7) {
                // Paged list sent as a multi-part reply. After readPayload joins the parts, the
                // joined data is numbered a second time: byte 0 is the page total and byte 1 the
                // page number, both unsigned.
                String readPayload3 = readPayload(packet);
                if (readPayload3 != null) {
                    byte[] hexToBytes2 = HexAudioUtil.hexToBytes(readPayload3);
                    int i = hexToBytes2[0] & 255;
                    int i2 = hexToBytes2[1] & 255;
                    // Page 1 starts a new list and resets pageCount, dropping any unfinished list.
                    if (i2 == 1) {
                        this.pages = new ArrayList();
                        this.pageCount = 0;
                    }
                    // A page out of sequence is ignored without any reply, because readPayload has
                    // already acknowledged the packet.
                    if (this.pageCount + 1 != i2) {
                        return;
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The page text runs from byte 2 up to the first zero byte or the end of the
                    // data, so trailing zero padding is dropped.
                    for (int i3 = 2; i3 < hexToBytes2.length && hexToBytes2[i3] != 0; i3++) {
                        byteArrayOutputStream.write(hexToBytes2[i3]);
                    }
                    // Only pages 2 and up become list entries; page 1 only opens the list and
                    // advances pageCount.
                    if (i2 != 1) {
                        this.pages.add(new String(byteArrayOutputStream.toByteArray()));
                    }
                    this.pageCount++;
                    // The list is posted when the last page arrives. Example: with a total of 3,
                    // pages 1, 2 and 3 bring pageCount to 3 and the posted list holds 2 entries. A
                    // total of 1 posts an empty list.
                    if (i2 == i) {
                        TerminalLink terminalLink19 = this.device;
                        ArrayList arrayList = this.pages;
                        terminalLink19.getClass();
                        Objects.toString(arrayList);
                        // lastState receives the number of entries before the list is posted.
                        TerminalLink.lastState = arrayList.size();
                        TerminalLink.mainHandler.post(new ListCommandTask(arrayList, 1));
                    }
                }
            } else if (packet.command == 11) {
                sendAck(packet);
                TerminalLink terminalLink20 = this.device;
                PinEntrySource dataPoster = PinEntrySource.KEYPAD;
                terminalLink20.getClass();
                TerminalLink.postNotification(dataPoster);
            } else if (packet.command == 9) {
                // Device information, laid out by offset. Byte 1 gives track support, bytes 2 to 7
                // hold three version pairs, bytes 8 and 9 are flags, and bytes 10 and 11 hold the
                // battery reading. Longer payloads add product and coprocessor data, four
                // length-prefixed fields and an optional TLV block. Every field defaults to an
                // empty string, so absent data is reported as "".
                try {
                    byte[] payload4 = packet.getPayload();
                    Hashtable hashtable2 = new Hashtable();
                    String hardwareVersion = "";
                    String batteryPercentage = "";
                    String track1 = "";
                    String track2 = "";
                    String track3 = "";
                    String productId = "";
                    String pinKsn = "";
                    String emvKsn = "";
                    String trackKsn = "";
                    String coprocessorVersion = "";
                    // Track support code: 12 means tracks 1 and 2, 23 means tracks 2 and 3, and
                    // 123 means all three. Any other code leaves all three flags empty rather than
                    // false.
                    byte b = payload4[1];
                    if (b == 12) {
                        track1 = "true";
                        track2 = "true";
                        track3 = "false";
                    } else if (b == 23) {
                        track1 = "false";
                        track2 = "true";
                        track3 = "true";
                    } else if (b == 123) {
                        track1 = "true";
                        track2 = "true";
                        track3 = "true";
                    }
                    byte b2 = payload4[2];
                    // The hardware version is given only when neither byte is -1 (0xFF). Each byte
                    // prints unsigned, so bytes 2 and 10 give "2.10".
                    if (b2 != -1 && payload4[3] != -1) {
                        hardwareVersion = (b2 & 255) + "." + (payload4[3] & 255);
                    }
                    // Bootloader and main-processor versions print as unsigned pairs in the same
                    // way, with no check for -1.
                    String bootloaderVersion = (payload4[4] & 255) + "." + (payload4[5] & 255);
                    String mainProcessorVersion = (payload4[6] & 255) + "." + (payload4[7] & 255);
                    String firmwareVersion;
                    // A flag counts as true only when its byte is exactly 1.
                    boolean z = payload4[8] == 1;
                    boolean z2 = payload4[9] == 1;
                    // The raw battery reading is bytes 10 and 11, big-endian, and the voltage is
                    // round(raw / 47 * 69 / 5 * 3.3 / 4.096) / 1000. Example: bytes 0x3D 0x19 give
                    // 15641, which scales to about 3699.98, rounds to 3700 and is reported as
                    // "3.7".
                    byte[] bArr8 = new byte[2];
                    System.arraycopy(payload4, 10, bArr8, 0, 2);
                    // battery voltage derived from the raw two-byte reading
                    String batteryLevel = "" + Math.round(Integer.parseInt(HexAudioUtil.bytesToHex(bArr8), 16) / 47.0d * 69.0d / 5.0d * 3.3d / 4.096d) / 1000.0d;
                    // The percentage is worked out only when not charging; while charging it stays
                    // empty.
                    if (!z2) {
                        // Walks the thresholds upward, keeps i * 5 for the last one the voltage
                        // exceeds, and stops at the first it does not exceed. Example: 3.7 exceeds
                        // 3.402 through 3.689 but not 3.7, so the result is "30". A reading of
                        // 3.402 or below leaves the percentage empty, and one above 4.044 gives
                        // "100".
                        for (int i4 = 0; i4 < 21; i4++) {
                            if (!(Double.parseDouble(batteryLevel) > batteryThresholds[i4])) {
                                break;
                            }
                            batteryPercentage = "" + i4 * 5;
                        }
                    }
                    int offset;
                    // A payload under 18 bytes has only the fixed part. The firmware version is
                    // then the main-processor version, and any TLV block would start at byte 12.
                    if (payload4.length < 18) {
                        firmwareVersion = mainProcessorVersion;
                        offset = 12;
                    } else {
                        // Bytes 12 and 13 are the product id. Bytes 14 to 16 are appended to the
                        // firmware version and also kept as the coprocessor version, both as hex.
                        byte[] bArr9 = new byte[2];
                        System.arraycopy(payload4, 12, bArr9, 0, 2);
                        productId = HexAudioUtil.bytesToHex(bArr9);
                        byte[] bArr10 = new byte[3];
                        System.arraycopy(payload4, 14, bArr10, 0, 3);
                        firmwareVersion = mainProcessorVersion + "." + HexAudioUtil.bytesToHex(bArr10);
                        coprocessorVersion = HexAudioUtil.bytesToHex(bArr10);
                        int i5 = 18;
                        // Four fields start at byte 17, each a length byte followed by that many
                        // bytes: pin KSN, EMV KSN, track KSN and a fourth that is stepped over. A
                        // zero length uses up only its length byte and leaves the field empty.
                        // Example: a pin KSN length of 10 takes bytes 18 to 27, so the EMV KSN
                        // length is byte 28.
                        int i6 = payload4[17] & 255;
                        if (i6 > 0) {
                            byte[] bArr11 = new byte[i6];
                            System.arraycopy(payload4, 18, bArr11, 0, i6);
                            pinKsn = HexAudioUtil.bytesToHex(bArr11);
                            i5 = 18 + i6;
                        }
                        int i7 = i5 + 1;
                        int i8 = payload4[i5] & 255;
                        if (i8 > 0) {
                            byte[] bArr12 = new byte[i8];
                            System.arraycopy(payload4, i7, bArr12, 0, i8);
                            emvKsn = HexAudioUtil.bytesToHex(bArr12);
                            i7 += i8;
                        }
                        int i9 = i7 + 1;
                        int i10 = payload4[i7] & 255;
                        if (i10 > 0) {
                            byte[] bArr13 = new byte[i10];
                            System.arraycopy(payload4, i9, bArr13, 0, i10);
                            trackKsn = HexAudioUtil.bytesToHex(bArr13);
                            i9 += i10;
                        }
                        // offset ends on the first byte after the fourth field, which is where the
                        // optional TLV block begins.
                        offset = i9 + 1;
                        int i12 = payload4[i9] & 255;
                        if (i12 > 0) {
                            byte[] bArr14 = new byte[i12];
                            System.arraycopy(payload4, offset, bArr14, 0, i12);
                            HexAudioUtil.bytesToHex(bArr14);
                            offset += i12;
                        }
                    }
                    String uid = "";
                    String vendorId = "";
                    String terminalSettingVersion = "";
                    String deviceSettingVersion = "";
                    // Any bytes left after the fixed fields hold one length byte followed by that
                    // many bytes of TLV data.
                    if (offset < payload4.length) {
                        // optional TLV block; a malformed block leaves the values read so far
                        try {
                            int i13 = payload4[offset] & 255;
                            offset++;
                            byte[] bArr15 = new byte[i13];
                            System.arraycopy(payload4, offset, bArr15, 0, i13);
                            String tlvHex = HexAudioUtil.bytesToHex(bArr15);
                            ArrayList tlvList = null;
                            try {
                                // If parseTlv fails, tlvList stays null and the lookups below go
                                // ahead with it.
                                tlvList = TrackData.parseTlv(HexAudioUtil.hexToBytes(tlvHex));
                            } catch (Exception e) {
                            }
                            // Tags found in the block replace the values read earlier. D3 sets the
                            // product id, D8 the uid and DF25 the vendor id. DF5E, DF5D, D7 and
                            // DF10 carry the setting and processor versions as hex of text, and
                            // are turned back into strings.
                            NamedItem productTag = TrackData.lookupTag("D3", tlvList);
                            NamedItem uidTag = TrackData.lookupTag("D8", tlvList);
                            NamedItem vendorTag = TrackData.lookupTag("DF25", tlvList);
                            NamedItem terminalSettingTag = TrackData.lookupTag("DF5E", tlvList);
                            NamedItem deviceSettingTag = TrackData.lookupTag("DF5D", tlvList);
                            NamedItem mainProcessorTag = TrackData.lookupTag("D7", tlvList);
                            NamedItem coprocessorTag = TrackData.lookupTag("DF10", tlvList);
                            if (productTag != null) {
                                productId = productTag.label;
                            }
                            if (uidTag != null) {
                                uid = uidTag.label;
                            }
                            if (vendorTag != null) {
                                vendorId = vendorTag.label;
                            }
                            if (terminalSettingTag != null) {
                                terminalSettingVersion = new String(HexAudioUtil.hexToBytes(terminalSettingTag.label));
                            }
                            if (deviceSettingTag != null) {
                                deviceSettingVersion = new String(HexAudioUtil.hexToBytes(deviceSettingTag.label));
                            }
                            if (mainProcessorTag != null) {
                                mainProcessorVersion = new String(HexAudioUtil.hexToBytes(mainProcessorTag.label));
                            }
                            if (coprocessorTag != null) {
                                coprocessorVersion = new String(HexAudioUtil.hexToBytes(coprocessorTag.label));
                            }
                            // With no coprocessor version, the main-processor version is reported
                            // as the firmware version and the main-processor field is emptied;
                            // this check runs only when a TLV block is present.
                            if (coprocessorVersion.equals("")) {
                                firmwareVersion = mainProcessorVersion;
                                mainProcessorVersion = "";
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Every key is put on this path, many as empty strings; formatID,
                    // isSupportedNfc and csn are never filled.
                    hashtable2.put("bootloaderVersion", bootloaderVersion);
                    hashtable2.put("firmwareVersion", firmwareVersion);
                    hashtable2.put("isUsbConnected", String.valueOf(z));
                    hashtable2.put("isCharging", String.valueOf(z2));
                    hashtable2.put("batteryLevel", batteryLevel);
                    hashtable2.put("batteryPercentage", batteryPercentage);
                    hashtable2.put("hardwareVersion", hardwareVersion);
                    hashtable2.put("isSupportedTrack1", track1);
                    hashtable2.put("isSupportedTrack2", track2);
                    hashtable2.put("isSupportedTrack3", track3);
                    hashtable2.put("productId", productId);
                    // The product id is stored under both productId and productID.
                    hashtable2.put("productID", productId);
                    hashtable2.put("pinKsn", pinKsn);
                    hashtable2.put("emvKsn", emvKsn);
                    hashtable2.put("trackKsn", trackKsn);
                    hashtable2.put("terminalSettingVersion", terminalSettingVersion);
                    hashtable2.put("deviceSettingVersion", deviceSettingVersion);
                    hashtable2.put("vendorID", vendorId);
                    hashtable2.put("formatID", "");
                    hashtable2.put("isSupportedNfc", "");
                    hashtable2.put("uid", uid);
                    hashtable2.put("csn", "");
                    hashtable2.put("mainProcessorVersion", mainProcessorVersion);
                    hashtable2.put("coprocessorVersion", coprocessorVersion);
                    // The acknowledgement is sent only after the whole payload has been decoded. A
                    // short or malformed payload throws before this point and is answered by the
                    // catch below.
                    sendAck(packet);
                    this.device.getClass();
                    Objects.toString(hashtable2);
                    TerminalLink.mainHandler.post(new CommandTask(hashtable2, 8));
                    return;
                } catch (Exception e) {
                    // Any exception in this branch, such as an index past the end of a short
                    // payload, skips the acknowledgement and answers with sendByteCommand(9), the
                    // branch's own command.
                    e.printStackTrace();
                    this.device.getClass();
                    TerminalLink.sendByteCommand((byte) 9);
                    return;
                }
            } else if (packet.command == 13) {
                sendAck(packet);
                this.device.getClass();
                TerminalLink.requestCancel();
            } else if (packet.command == 15) {
                // Commands 15, 21, 25, 27, 77, -105, -107 and -109 carry multi-part data. Each
                // acts only once readPayload returns the joined hex, and readPayload has already
                // acknowledged every accepted part.
                String readPayload4 = readPayload(packet);
                if (readPayload4 != null) {
                    this.device.getClass();
                    TerminalLink.sendDisplayMessage(readPayload4);
                }
            } else if (packet.command == 21) {
                String readPayload5 = readPayload(packet);
                if (readPayload5 != null) {
                    this.device.getClass();
                    TerminalLink.sendDisplayText(readPayload5);
                }
            } else if (packet.command == 25) {
                String readPayload6 = readPayload(packet);
                if (readPayload6 != null) {
                    this.device.getClass();
                    TerminalLink.mainHandler.post(new DeviceCommandTask2(13, readPayload6));
                }
            } else if (packet.command == 17) {
                // Transaction outcome. payload[0], read unsigned, maps codes 0 to 7, 13 and 20 to
                // a status. Any other code is answered with sendByteCommand(17) and no
                // acknowledgement.
                byte[] payload5 = packet.getPayload();
                TransactionStatus transactionStatus = null;
                switch (payload5[0] & 255) {
                    case 0:
                        transactionStatus = TransactionStatus.APPROVED;
                        break;
                    case 1:
                        transactionStatus = TransactionStatus.TERMINATED;
                        break;
                    case 2:
                        transactionStatus = TransactionStatus.DECLINED;
                        break;
                    case 3:
                        transactionStatus = TransactionStatus.CANCEL;
                        break;
                    case 4:
                        transactionStatus = TransactionStatus.CAPK_FAIL;
                        break;
                    case 5:
                        transactionStatus = TransactionStatus.NOT_ICC;
                        break;
                    case 6:
                        transactionStatus = TransactionStatus.SELECT_APP_FAIL;
                        break;
                    case 7:
                        transactionStatus = TransactionStatus.DEVICE_ERROR;
                        break;
                    case 13:
                        transactionStatus = TransactionStatus.APPLICATION_BLOCKED;
                        break;
                    case 20:
                        transactionStatus = TransactionStatus.ICC_CARD_REMOVED;
                        break;
                }
                if (transactionStatus != null) {
                    Hashtable hashtable3 = new Hashtable();
                    // When more bytes follow, byte 1 is a length, and that many bytes from byte 2
                    // become receiptData as hex. A 1-byte payload reports an empty table.
                    if (1 < payload5.length) {
                        byte[] bArr15 = new byte[payload5[1] & 255];
                        System.arraycopy(payload5, 2, bArr15, 0, bArr15.length);
                        hashtable3.put("receiptData", HexAudioUtil.bytesToHex(bArr15));
                    }
                    sendAck(packet);
                    this.device.getClass();
                    Objects.toString(transactionStatus);
                    Objects.toString(hashtable3);
                    TerminalLink.mainHandler.post(new app.fendelio.CommandTask(transactionStatus, hashtable3, 25));
                } else {
                    this.device.getClass();
                    TerminalLink.sendByteCommand((byte) 17);
                }
            } else if (packet.command == 27) {
                String readPayload7 = readPayload(packet);
                if (readPayload7 != null) {
                    this.device.getClass();
                    TerminalLink.sendNotice(readPayload7);
                }
            } else if (packet.command == 29) {
                // The whole payload is passed on as hex after the acknowledgement.
                String bytesToHex5 = HexAudioUtil.bytesToHex(packet.getPayload());
                sendAck(packet);
                this.device.getClass();
                TerminalLink.sendPrompt(bytesToHex5);
            } else if (packet.command == -127) {
                sendAck(packet);
                this.device.getClass();
                TerminalLink.mainHandler.post(new ReaderRequestRunnable(25));
            } else if (packet.command == 33) {
                // Display prompt code in payload[0]. Codes 1 and 8 are acknowledged and show
                // nothing. Mapped codes post their DisplayText. Codes with no case, such as 28 to
                // 30 and 32, are acknowledged without a message.
                byte b3 = packet.getPayload()[0];
                DisplayText apduFrame = null;
                switch (b3) {
                    case 1:
                        sendAck(packet);
                        return;
                    case 2:
                        apduFrame = DisplayText.AMOUNT_OK_OR_NOT;
                        break;
                    case 3:
                        apduFrame = DisplayText.APPROVED;
                        break;
                    case 4:
                        apduFrame = DisplayText.CALL_YOUR_BANK;
                        break;
                    case 5:
                        apduFrame = DisplayText.CANCEL_OR_ENTER;
                        break;
                    case 6:
                        apduFrame = DisplayText.CARD_ERROR;
                        break;
                    case 7:
                        apduFrame = DisplayText.DECLINED;
                        break;
                    case 8:
                        sendAck(packet);
                        return;
                    case 9:
                        apduFrame = DisplayText.ENTER_PIN;
                        break;
                    case 10:
                        apduFrame = DisplayText.INCORRECT_PIN;
                        break;
                    case 11:
                        apduFrame = DisplayText.INSERT_CARD;
                        break;
                    case 12:
                        apduFrame = DisplayText.NOT_ACCEPTED;
                        break;
                    case 13:
                        apduFrame = DisplayText.PIN_OK;
                        break;
                    case 14:
                        apduFrame = DisplayText.PLEASE_WAIT;
                        break;
                    case 15:
                        apduFrame = DisplayText.PROCESSING_ERROR;
                        break;
                    case 16:
                        apduFrame = DisplayText.REMOVE_CARD;
                        break;
                    case 17:
                        apduFrame = DisplayText.USE_CHIP_READER;
                        break;
                    case 18:
                        apduFrame = DisplayText.USE_MAG_STRIPE;
                        break;
                    case 19:
                        apduFrame = DisplayText.TRY_AGAIN;
                        break;
                    case 20:
                        apduFrame = DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE;
                        break;
                    case 21:
                        apduFrame = DisplayText.TRANSACTION_TERMINATED;
                        break;
                    case 22:
                        apduFrame = DisplayText.TRY_ANOTHER_INTERFACE;
                        break;
                    case 23:
                        apduFrame = DisplayText.ONLINE_REQUIRED;
                        break;
                    case 24:
                        apduFrame = DisplayText.PROCESSING;
                        break;
                    case 25:
                        apduFrame = DisplayText.WELCOME;
                        break;
                    case 26:
                        apduFrame = DisplayText.PRESENT_ONLY_ONE_CARD;
                        break;
                    case 27:
                        apduFrame = DisplayText.CAPK_LOADING_FAILED;
                        break;
                    case 31:
                        apduFrame = DisplayText.LAST_PIN_TRY;
                        break;
                    case 33:
                        apduFrame = DisplayText.SELECT_ACCOUNT;
                        break;
                }
                if (apduFrame != null) {
                    sendAck(packet);
                    this.device.getClass();
                    TerminalLink.postMessage(apduFrame);
                    return;
                }
                sendAck(packet);
            } else if (packet.command == 35) {
                sendAck(packet);
                this.device.getClass();
                TerminalLink.mainHandler.post(new ReaderRequestRunnable(26));
            } else if (packet.command == 37) {
                sendAck(packet);
                this.device.getClass();
                TerminalLink.mainHandler.post(new ReaderRequestRunnable(27));
            } else if (packet.command == 48) {
                // payload[0] == 0 reports true and any other value false; the acknowledgement is
                // sent first.
                int i13 = packet.getPayload()[0] & 255;
                sendAck(packet);
                this.device.getClass();
                TerminalLink.mainHandler.post(new BooleanCommandTask(i13 == 0, 5));
            } else if (packet.command == 50) {
                // Command 50 reports that the reader takes a swipe or an inserted card; command 53
                // below reports insert only.
                sendAck(packet);
                TerminalLink terminalLink21 = this.device;
                SwipeMode swipeMode = SwipeMode.SWIPE_OR_INSERT;
                terminalLink21.getClass();
                TerminalLink.dispatchStatus(swipeMode);
            } else if (packet.command == 53) {
                sendAck(packet);
                TerminalLink terminalLink22 = this.device;
                SwipeMode swipeMode2 = SwipeMode.INSERT;
                terminalLink22.getClass();
                TerminalLink.dispatchStatus(swipeMode2);
            } else if (packet.command == 67) {
                // Encrypted data sent in parts, with each part checked on its own. A 1-byte
                // payload is acknowledged and reported as COMM_ERROR. Otherwise the last byte,
                // read unsigned, must equal checksum16 of all bytes before it.
                byte[] payload6 = packet.getPayload();
                if (payload6.length == 1) {
                    sendAck(packet);
                    TerminalLink terminalLink23 = this.device;
                    ErrorCode errorCode = ErrorCode.COMM_ERROR;
                    terminalLink23.getClass();
                    TerminalLink.reportError(errorCode, "");
                    return;
                }
                byte[] bArr16 = new byte[(payload6.length - 1)];
                System.arraycopy(payload6, 0, bArr16, 0, bArr16.length);
                if ((payload6[payload6.length - 1] & 255) == Checksum.checksum16(bArr16)) {
                    // multi-part response collected in the shared buffer
                    byte[] payload7 = packet.getPayload();
                    // The checksum byte is dropped before assembly, so only data reaches buffer.
                    // From here the steps match readPayload: byte 0 is the total, byte 1 the part
                    // number, and data starts at byte 2.
                    byte[] bArr17 = new byte[(payload7.length - 1)];
                    System.arraycopy(payload7, 0, bArr17, 0, bArr17.length);
                    int i14 = bArr17[0] & 255;
                    int i15 = bArr17[1] & 255;
                    if (i15 == 1) {
                        this.buffer.reset();
                        this.writeCount = 0;
                    }
                    String result;
                    // An out-of-order part is answered with sendByteCommand and not acknowledged,
                    // and buffer keeps what it held.
                    if (this.writeCount + 1 != i15) {
                        this.device.getClass();
                        TerminalLink.sendByteCommand(packet.command);
                        result = null;
                    } else {
                        this.buffer.write(bArr17, 2, bArr17.length - 2);
                        this.writeCount++;
                        sendAck(packet);
                        if (i15 == i14) {
                            result = HexAudioUtil.bytesToHex(this.buffer.toByteArray());
                        } else {
                            result = null;
                        }
                    }
                    if (result != null) {
                        // The joined hex splits into a 20-digit (10-byte) ksn and encData, which
                        // holds the rest. A result under 20 hex digits makes substring throw, and
                        // the outer catch answers it with sendByteCommand.
                        String substring = result.substring(0, 20);
                        String substring2 = result.substring(20);
                        Hashtable hashtable4 = new Hashtable();
                        hashtable4.put("ksn", substring);
                        hashtable4.put("encData", substring2);
                        this.device.getClass();
                        Objects.toString(hashtable4);
                        TerminalLink.mainHandler.post(new HashtableCommandTask(true, hashtable4, 1));
                    } else {
                        // Every part that does not finish the reply, whether accepted or out of
                        // order, starts ActionRunnable(21) with this handler on a new thread.
                        new Thread(new ActionRunnable(21, this)).start();
                    }
                } else {
                    // A checksum mismatch is still acknowledged and is then reported as an UNKNOWN
                    // error.
                    sendAck(packet);
                    TerminalLink terminalLink24 = this.device;
                    ErrorCode errorCode2 = ErrorCode.UNKNOWN;
                    terminalLink24.getClass();
                    TerminalLink.reportError(errorCode2, "");
                }
            } else if (packet.command == 51) {
                // PIN status as a signed byte: -4, -3, -2 and -1 map to INCORRECT_PIN, TIMEOUT,
                // CANCEL and BYPASS, and -8 maps to ENTERED. A known status is acknowledged and
                // reported with an empty table. Any other value is answered with
                // sendByteCommand(51) and no acknowledgement.
                byte b4 = packet.getPayload()[0];
                PinStatus pinStatus8 = null;
                switch (b4) {
                    case -4:
                        pinStatus8 = PinStatus.INCORRECT_PIN;
                        break;
                    case -3:
                        pinStatus8 = PinStatus.TIMEOUT;
                        break;
                    case -2:
                        pinStatus8 = PinStatus.CANCEL;
                        break;
                    case -1:
                        pinStatus8 = PinStatus.BYPASS;
                        break;
                    default:
                        switch (b4) {
                            case -8:
                                pinStatus8 = PinStatus.ENTERED;
                                break;
                        }
                }
                if (pinStatus8 != null) {
                    sendAck(packet);
                    Hashtable hashtable5 = new Hashtable();
                    this.device.getClass();
                    TerminalLink.postDataResult(pinStatus8, hashtable5);
                    return;
                }
                this.device.getClass();
                TerminalLink.sendByteCommand((byte) 51);
            } else if (packet.command == 125) {
                // Status 0 is only acknowledged; any other status is acknowledged and reported as
                // COMM_ERROR.
                switch (packet.getPayload()[0]) {
                    case 0:
                        sendAck(packet);
                        return;
                    default:
                        sendAck(packet);
                        TerminalLink terminalLink25 = this.device;
                        ErrorCode errorCode3 = ErrorCode.COMM_ERROR;
                        terminalLink25.getClass();
                        TerminalLink.reportError(errorCode3, "");
                        return;
                }
            } else if (packet.command == -111) {
                // Acknowledged first, then passed to OtaController.reportCommError: as hex with
                // false, or as an empty string with true when getPayload() returns null.
                byte[] payload8 = packet.getPayload();
                sendAck(packet);
                try {
                    if (payload8 != null) {
                        OtaController otaController = OtaController.getInstance(null, null);
                        String bytesToHex8 = HexAudioUtil.bytesToHex(payload8);
                        otaController.getClass();
                        OtaController.reportCommError(bytesToHex8, false);
                    } else {
                        OtaController.getInstance(null, null).getClass();
                        OtaController.reportCommError("", true);
                    }
                } catch (Throwable th) {
                    // Anything thrown while reaching OtaController, including an Error, is
                    // reported as UNKNOWN here instead of reaching the outer catch.
                    TerminalLink terminalLink26 = this.device;
                    ErrorCode errorCode4 = ErrorCode.UNKNOWN;
                    terminalLink26.getClass();
                    TerminalLink.reportError(errorCode4, "");
                }
            } else if (packet.command == -93) {
                // Command -93 is acknowledged with no report.
                sendAck(packet);
            } else if (packet.command == -95) {
                // TLV reply, acknowledged first and then parsed for the status tag DE and the tags
                // DF827E and DF827F. A parse failure leaves the list null.
                sendAck(packet);
                String bytesToHex6 = EmvDataUtils.bytesToHex(packet.getPayload());
                ArrayList arrayList2 = null;
                try {
                    arrayList2 = TrackData.parseTlv(HexAudioUtil.hexToBytes(bytesToHex6));
                } catch (Exception e3) {
                }
                String str19 = TrackData.findTag("DE", arrayList2).label;
                String str20 = TrackData.findTag("DF827E", arrayList2).label;
                String str21 = TrackData.findTag("DF827F", arrayList2).label;
                // A missing status tag value is reported as UNKNOWN.
                if (str19 == null) {
                    TerminalLink terminalLink28 = this.device;
                    ErrorCode errorCode6 = ErrorCode.UNKNOWN;
                    terminalLink28.getClass();
                    TerminalLink.reportError(errorCode6, "");
                    return;
                }
                try {
                    // The status is read as hex. Values 0 and 1 both post
                    // ReaderRequestRunnable(22). Any other value, or one that does not parse,
                    // reports UNKNOWN.
                    switch (Integer.parseInt(str19, 16)) {
                        case 0:
                            if (str20 == null) {
                                str20 = "";
                            }
                            if (str21 != null) {
                                str21 = new String(EmvDataUtils.hexToBytes(str21));
                            } else {
                                str21 = "";
                            }
                            Hashtable hashtable6 = new Hashtable();
                            hashtable6.put("data", str20);
                            this.device.getClass();
                            Objects.toString(hashtable6);
                            TerminalLink.mainHandler.post(new ReaderRequestRunnable(22));
                            return;
                        case 1:
                            if (str20 == null) {
                                str20 = "";
                            }
                            if (str21 != null) {
                                str21 = new String(EmvDataUtils.hexToBytes(str21));
                            } else {
                                str21 = "";
                            }
                            Hashtable hashtable7 = new Hashtable();
                            hashtable7.put("errorMessage", str21);
                            this.device.getClass();
                            Objects.toString(hashtable7);
                            TerminalLink.mainHandler.post(new ReaderRequestRunnable(22));
                            return;
                        default:
                            TerminalLink terminalLink27 = this.device;
                            ErrorCode errorCode5 = ErrorCode.UNKNOWN;
                            terminalLink27.getClass();
                            TerminalLink.reportError(errorCode5, "");
                            return;
                    }
                } catch (Exception e4) {
                    TerminalLink terminalLink29 = this.device;
                    ErrorCode errorCode7 = ErrorCode.UNKNOWN;
                    terminalLink29.getClass();
                    TerminalLink.reportError(errorCode7, "");
                }
            } else if (packet.command == 95) {
                // Command 95 is ignored, with no acknowledgement and no report.
                return;
            } else if (packet.command == 87) {
                // Amount reply. Bytes 0 and 1 are the currency code as 4 hex digits, and bytes 2
                // to 7 are the amount as 12 digits. Bytes 8 to 13 are an optional cashback amount,
                // read only when the payload has at least 14 bytes.
                byte[] payload15 = packet.getPayload();
                byte[] bArr26 = new byte[2];
                System.arraycopy(payload15, 0, bArr26, 0, 2);
                String currencyCode = HexAudioUtil.bytesToHex(bArr26);
                byte[] bArr27 = new byte[6];
                System.arraycopy(payload15, 2, bArr27, 0, 6);
                String amountDigits = HexAudioUtil.bytesToHex(bArr27);
                String cashbackDigits = "";
                if (payload15.length >= 14) {
                    byte[] bArr28 = new byte[6];
                    System.arraycopy(payload15, 8, bArr28, 0, 6);
                    cashbackDigits = HexAudioUtil.bytesToHex(bArr28);
                }
                // The number of decimal places is looked up in TerminalLink.lengthTable by
                // currency code.
                int intValue = (Integer) TerminalLink.lengthTable.get(currencyCode);
                // Inserts the decimal point that many digits from the right, then strips leading
                // zeros. Example: digits 000000001250 with 2 places give 0000000012.50 and then
                // 12.50.
                String amount = amountDigits.substring(0, amountDigits.length() - intValue) + "." + amountDigits.substring(amountDigits.length() - intValue);
                while (amount.startsWith("0")) {
                    amount = amount.substring(1);
                }
                if (!cashbackDigits.equals("")) {
                    cashbackDigits = cashbackDigits.substring(0, cashbackDigits.length() - intValue) + "." + cashbackDigits.substring(cashbackDigits.length() - intValue);
                    while (cashbackDigits.startsWith("0")) {
                        cashbackDigits = cashbackDigits.substring(1);
                    }
                }
                // Restores a leading zero and drops a trailing point. Example: all-zero digits
                // with 2 places strip to .00 and become 0.00. With 0 places they strip to a lone
                // point, which becomes 0.
                if (amount.startsWith(".")) {
                    amount = "0" + amount;
                }
                if (amount.endsWith(".")) {
                    amount = amount.substring(0, amount.length() - 1);
                }
                if (cashbackDigits.startsWith(".")) {
                    cashbackDigits = "0" + cashbackDigits;
                }
                // Cashback gets the same treatment and stays empty when it is absent.
                String cashbackAmount = cashbackDigits.endsWith(".") ? cashbackDigits.substring(0, cashbackDigits.length() - 1) : cashbackDigits;
                Hashtable hashtable8 = new Hashtable();
                hashtable8.put("amount", amount);
                hashtable8.put("cashbackAmount", cashbackAmount);
                hashtable8.put("currencyCode", currencyCode);
                sendAck(packet);
                this.device.getClass();
                Objects.toString(hashtable8);
                TerminalLink.mainHandler.post(new CommandTask(hashtable8, 7));
            } else if (packet.command == 89) {
                // payload[0] is passed on less one, so 1 becomes 0; payload[1] == 1 sets the flag.
                int index = packet.getPayload()[0] & 255;
                boolean flag = packet.getPayload()[1] == 1;
                sendAck(packet);
                this.device.getClass();
                TerminalLink.mainHandler.post(new IndexedResultTask(index - 1, flag));
            } else if (packet.command == 91) {
                sendAck(packet);
                this.device.getClass();
                TerminalLink.mainHandler.post(new ReaderRequestRunnable(20));
            } else if (packet.command == 71) {
                // Outcome codes 0 to 4 each post a matching OutcomeConfig after the
                // acknowledgement. Any other code is acknowledged and reported as UNKNOWN.
                switch (packet.getPayload()[0]) {
                    case 0:
                        OutcomeConfig outcomeConfig = OutcomeConfig.SUCCESS;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfo(outcomeConfig);
                        return;
                    case 1:
                        OutcomeConfig outcomeConfig2 = OutcomeConfig.TAG_NOT_FOUND;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfo(outcomeConfig2);
                        return;
                    case 2:
                        OutcomeConfig outcomeConfig3 = OutcomeConfig.LENGTH_INCORRECT;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfo(outcomeConfig3);
                        return;
                    case 3:
                        OutcomeConfig outcomeConfig4 = OutcomeConfig.TLV_INCORRECT;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfo(outcomeConfig4);
                        return;
                    case 4:
                        OutcomeConfig outcomeConfig5 = OutcomeConfig.BOOTLOADER_NOT_SUPPORT;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfo(outcomeConfig5);
                        return;
                    default:
                        sendAck(packet);
                        TerminalLink terminalLink29 = this.device;
                        ErrorCode errorCode7 = ErrorCode.UNKNOWN;
                        terminalLink29.getClass();
                        TerminalLink.reportError(errorCode7, "");
                        return;
                }
            } else if (packet.command == 73) {
                // The codes differ from command 71: here 2 is TAG_INCORRECT and 3 is
                // BOOTLOADER_NOT_SUPPORT. Code 0 reports the bytes after the code as hex, and the
                // other codes report an empty string.
                switch (packet.getPayload()[0]) {
                    case 0:
                        byte[] bArr18 = new byte[(packet.getPayload().length - 1)];
                        System.arraycopy(packet.getPayload(), 1, bArr18, 0, bArr18.length);
                        OutcomeConfig outcomeConfig6 = OutcomeConfig.SUCCESS;
                        String bytesToHex7 = HexAudioUtil.bytesToHex(bArr18);
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfoWithText(outcomeConfig6, bytesToHex7);
                        return;
                    case 1:
                        OutcomeConfig outcomeConfig7 = OutcomeConfig.TAG_NOT_FOUND;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfoWithText(outcomeConfig7, "");
                        return;
                    case 2:
                        OutcomeConfig outcomeConfig8 = OutcomeConfig.TAG_INCORRECT;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfoWithText(outcomeConfig8, "");
                        return;
                    case 3:
                        OutcomeConfig outcomeConfig9 = OutcomeConfig.BOOTLOADER_NOT_SUPPORT;
                        sendAck(packet);
                        this.device.getClass();
                        TerminalLink.postDeviceInfoWithText(outcomeConfig9, "");
                        return;
                    default:
                        sendAck(packet);
                        TerminalLink terminalLink30 = this.device;
                        ErrorCode errorCode8 = ErrorCode.UNKNOWN;
                        terminalLink30.getClass();
                        TerminalLink.reportError(errorCode8, "");
                        return;
                }
            } else if (packet.command == 45) {
                byte[] payload9 = packet.getPayload();
                // A null or empty payload is acknowledged and reported as false with an empty
                // string. Otherwise the multi-part data is reported with true once it is complete.
                if (payload9 == null || payload9.length == 0) {
                    sendAck(packet);
                    this.device.getClass();
                    TerminalLink.mainHandler.post(new StringBooleanCommandTask(5, "", false));
                } else {
                    // readPayload acknowledges the parts, so this path sends no acknowledgement of
                    // its own.
                    String readPayload8 = readPayload(packet);
                    if (readPayload8 != null) {
                        this.device.getClass();
                        TerminalLink.mainHandler.post(new StringBooleanCommandTask(5, readPayload8, true));
                    }
                }
            } else if (packet.command == 77) {
                String readPayload9 = readPayload(packet);
                if (readPayload9 != null) {
                    this.device.getClass();
                    TerminalLink.sendDisplayText(readPayload9);
                }
            } else if (packet.command == -107) {
                String readPayload10 = readPayload(packet);
                if (readPayload10 != null) {
                    this.device.getClass();
                    TerminalLink.sendDisplayMessage(readPayload10);
                }
            } else if (packet.command == -105) {
                String readPayload11 = readPayload(packet);
                if (readPayload11 != null) {
                    this.device.getClass();
                    TerminalLink.sendDisplayMessage(readPayload11);
                }
            } else if (packet.command == -109) {
                String readPayload12 = readPayload(packet);
                if (readPayload12 != null) {
                    this.device.getClass();
                    TerminalLink.sendDisplayText(readPayload12);
                }
            } else if (packet.command == 69) {
                byte[] payload10 = packet.getPayload();
                String str22 = "";
                // A null or empty payload reports an empty string; otherwise the whole payload is
                // reported as hex.
                if (!(payload10 == null || payload10.length <= 0 || payload10 == null)) {
                    str22 = HexAudioUtil.bytesToHex(payload10);
                }
                sendAck(packet);
                this.device.getClass();
                TerminalLink.mainHandler.post(new DeviceCommandTask2(19, str22));
            } else if (packet.command == 39) {
                byte[] payload11 = packet.getPayload();
                // A null or empty payload is acknowledged and reported as false, with 0 and empty
                // strings.
                if (payload11 == null || payload11.length == 0) {
                    sendAck(packet);
                    this.device.getClass();
                    TerminalLink.mainHandler.post(new NamedItemCommandTask(0, 1, "", "", false));
                } else {
                    byte[] bArr19 = new byte[(payload11.length - 1)];
                    System.arraycopy(payload11, 0, bArr19, 0, bArr19.length);
                    // The last byte is a checksum over all bytes before it; a mismatch is
                    // acknowledged and reported as UNKNOWN.
                    if ((payload11[payload11.length - 1] & 255) == Checksum.checksum16(bArr19)) {
                        // Layout: bytes 0 to 9 as hex, bytes 10 and 11 as a big-endian number,
                        // then data up to but not including the checksum. Example: a 20-byte
                        // payload gives data bytes 12 to 18, and bytes 0x01 0x2C give 300.
                        byte[] bArr20 = new byte[10];
                        System.arraycopy(payload11, 0, bArr20, 0, bArr20.length);
                        int i16 = ((payload11[10] & 255) << 8) | (payload11[11] & 255);
                        byte[] bArr21 = new byte[(payload11.length - 13)];
                        System.arraycopy(payload11, 12, bArr21, 0, bArr21.length);
                        sendAck(packet);
                        TerminalLink terminalLink31 = this.device;
                        String bytesToHex8 = HexAudioUtil.bytesToHex(bArr20);
                        String bytesToHex9 = HexAudioUtil.bytesToHex(bArr21);
                        terminalLink31.getClass();
                        TerminalLink.mainHandler.post(new NamedItemCommandTask(i16, 1, bytesToHex8, bytesToHex9, true));
                    } else {
                        sendAck(packet);
                        TerminalLink terminalLink32 = this.device;
                        ErrorCode errorCode9 = ErrorCode.UNKNOWN;
                        terminalLink32.getClass();
                        TerminalLink.reportError(errorCode9, "");
                    }
                }
            } else if (packet.command == 41) {
                // payload[0] == 0 reports true and any other value false; the acknowledgement is
                // sent first either way.
                byte b5 = packet.getPayload()[0];
                sendAck(packet);
                if (b5 == 0) {
                    this.device.getClass();
                    TerminalLink.mainHandler.post(new BooleanCommandTask(true, 6));
                    return;
                }
                this.device.getClass();
                TerminalLink.mainHandler.post(new BooleanCommandTask(false, 6));
            } else if (packet.command == 121) {
                byte[] payload12 = packet.getPayload();
                // A null or empty payload is acknowledged and reported as false, with empty data
                // and 0.
                if (payload12 == null || payload12.length == 0) {
                    sendAck(packet);
                    this.device.getClass();
                    TerminalLink.mainHandler.post(new StringIntCommandTask(false, "", 0, 2));
                } else {
                    String readPayload13 = readPayload(packet);
                    if (readPayload13 != null) {
                        byte[] hexToBytes3 = HexAudioUtil.hexToBytes(readPayload13);
                        byte[] bArr22 = new byte[(hexToBytes3.length - 1)];
                        System.arraycopy(hexToBytes3, 0, bArr22, 0, bArr22.length);
                        // The joined data ends in a checksum over all bytes before it. Its first
                        // two bytes form a big-endian number, and the bytes between those and the
                        // checksum are reported as hex. A mismatch reports UNKNOWN after
                        // readPayload has already acknowledged the parts.
                        if ((hexToBytes3[hexToBytes3.length - 1] & 255) == Checksum.checksum16(bArr22)) {
                            int i17 = ((hexToBytes3[0] & 255) << 8) | (hexToBytes3[1] & 255);
                            byte[] bArr23 = new byte[(hexToBytes3.length - 3)];
                            System.arraycopy(hexToBytes3, 2, bArr23, 0, bArr23.length);
                            TerminalLink terminalLink33 = this.device;
                            String bytesToHex10 = HexAudioUtil.bytesToHex(bArr23);
                            terminalLink33.getClass();
                            TerminalLink.mainHandler.post(new StringIntCommandTask(true, bytesToHex10, i17, 2));
                        } else {
                            TerminalLink terminalLink34 = this.device;
                            ErrorCode errorCode10 = ErrorCode.UNKNOWN;
                            terminalLink34.getClass();
                            TerminalLink.reportError(errorCode10, "");
                        }
                    }
                }
            } else if (packet.command == 81) {
                try {
                    // The two version bytes are at offsets 6 and 7 when the payload has 8 or more
                    // bytes, and at offsets 0 and 1 otherwise. A payload under 2 bytes throws and
                    // is answered with sendByteCommand(81).
                    byte[] payload13 = packet.getPayload();
                    byte[] bArr24 = new byte[2];
                    if (payload13.length >= 8) {
                        System.arraycopy(payload13, 6, bArr24, 0, 2);
                    } else {
                        System.arraycopy(payload13, 0, bArr24, 0, 2);
                    }
                    // The version is stored in the shared TerminalLink.firmwareVersion before the
                    // acknowledgement and before the mode-specific step.
                    TerminalLink.firmwareVersion = bArr24;
                    sendAck(packet);
                    // The connection mode picks the next step for GattController.currentDevice:
                    // BLUETOOTH_2 connects to it, BLUETOOTH_4 reports it as found, and other modes
                    // do nothing more.
                    if (TerminalLink.mode == ConnectionType.BLUETOOTH_2) {
                        TerminalLink terminalLink35 = this.device;
                        BluetoothDevice bluetoothDevice = GattController.currentDevice;
                        terminalLink35.getClass();
                        TerminalLink.connectDevice(bluetoothDevice);
                    } else if (TerminalLink.mode == ConnectionType.BLUETOOTH_4) {
                        TerminalLink terminalLink36 = this.device;
                        BluetoothDevice bluetoothDevice2 = GattController.currentDevice;
                        terminalLink36.getClass();
                        TerminalLink.notifyDeviceFound(bluetoothDevice2);
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                    this.device.getClass();
                    TerminalLink.sendByteCommand((byte) 81);
                }
            } else {
                try {
                    // Any other command is acted on only when its payload starts with 80, 1. In
                    // that case the last byte must equal crc8 of all bytes before it: a match
                    // releases the device and a mismatch reports CRC_ERROR. Other packets get no
                    // reply at all.
                    byte[] payload14 = packet.getPayload();
                    if (payload14[0] == 80 && payload14[1] == 1) {
                        byte[] bArr25 = new byte[(payload14.length - 1)];
                        System.arraycopy(payload14, 0, bArr25, 0, bArr25.length);
                        if (Checksum.crc8(bArr25) == payload14[bArr25.length]) {
                            this.device.release();
                        } else {
                            TerminalLink terminalLink37 = this.device;
                            ErrorCode errorCode11 = ErrorCode.CRC_ERROR;
                            terminalLink37.getClass();
                            TerminalLink.reportError(errorCode11, "");
                        }
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                    this.device.getClass();
                    TerminalLink.sendByteCommand(packet.command);
                }
            }
        } catch (Exception e7) {
            // Any exception not handled inside a branch is answered with sendByteCommand carrying
            // the packet's command; no acknowledgement is added unless the branch had already sent
            // one.
            e7.printStackTrace();
            this.device.getClass();
            TerminalLink.sendByteCommand(packet.command);
        }
    }

    /**
     * Writes an outgoing packet (an acknowledgement or a reply) to the link at once, ahead of the
     * frames in the send queue.
     */
    public final void handleMessage(Packet packet) {
        // Uses controller when it is set, otherwise the shared TerminalLink.connection.
        GattController link = controller != null ? controller : TerminalLink.connection;
        // With no link at all, the packet is dropped and COMM_LINK_UNINITIALIZED is reported
        // instead of throwing.
        if (link == null) {
            TerminalLink.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        link.sendFrame(packet);
    }

    // collects a multi-part payload; returns its hex once the last part has arrived
    public final String readPayload(Packet packet) {
        // Reads the raw data field, where byte 0 is the part total and byte 1 the part number,
        // both unsigned; a payload under 2 bytes throws.
        byte[] payload = packet.data;
        int i = payload[0] & 255;
        int i2 = payload[1] & 255;
        // Part 1 starts over and discards any unfinished reply in buffer, including one the 67
        // branch was collecting.
        if (i2 == 1) {
            this.buffer.reset();
            this.writeCount = 0;
        }
        // Only the next part in sequence is taken. A duplicate, a gap, or a first part other than
        // 1 after a reset is answered with sendByteCommand and returns null; buffer is left as it
        // was and no acknowledgement is sent.
        if (this.writeCount + 1 != i2) {
            this.device.getClass();
            TerminalLink.sendByteCommand(packet.command);
            return null;
        }
        // Appends everything after the two header bytes and acknowledges each accepted part, so
        // callers do not acknowledge again.
        this.buffer.write(payload, 2, payload.length - 2);
        this.writeCount++;
        sendAck(packet);
        // Returns the hex of all collected bytes when the last part arrives. Example: a total of 3
        // with 4 data bytes per part returns null after parts 1 and 2 and 24 hex digits after part
        // 3.
        if (i2 == i) {
            return HexAudioUtil.bytesToHex(this.buffer.toByteArray());
        }
        return null;
    }
}
