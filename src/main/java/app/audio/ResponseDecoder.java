/*
 * Decodes frames from a card-reading device into results for the rest of the app. onMessage picks
 * a branch by the frame's type byte and slices the payload into fields such as status codes,
 * length-prefixed values, key serial numbers, version bytes and hex text. It usually acknowledges
 * the frame through acknowledge, then hands the result to static CardReader methods or posts a
 * task on CardReader.handler; a frame it rejects is answered with CardReader.sendByte. acknowledge
 * records each accepted frame so that a flagged resend of it is only acknowledged again.
 * readChunkedText and the type 7 and 67 branches rebuild multi-frame payloads through shared
 * counters, so chunks must arrive in order starting at sequence 1, and parseEmvRecords and
 * buildTagMap turn tag records parsed by DialogUtils into CardInfo lists or a key-to-value map.
 */
package app.audio;

import androidx.activity.ReaderJobRunnable;
import androidx.activity.ActionRunnable;
import app.util.DialogUtils;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Instances keep state between frames: the duplicate memory and the chunk counters and buffers.
 * One instance therefore has to see the frames of one device in arrival order. The two static
 * helpers keep no state.
 */
public final class ResponseDecoder {
    /**
     * Holds 101 ascending voltages. The type 9 branch reports, as batteryPercentage, the index of
     * the highest point that lies below the measured voltage, so the reported value always falls
     * between 0 and 100.
     */
    public static final double[] voltageCurve = new double[]{
            3.397, 3.442, 3.475, 3.5, 3.518, 3.534, 3.546, 3.555,
            3.565, 3.573, 3.579, 3.584, 3.588, 3.596, 3.601, 3.605,
            3.609, 3.613, 3.618, 3.621, 3.626, 3.629, 3.634, 3.637,
            3.641, 3.644, 3.648, 3.651, 3.654, 3.657, 3.661, 3.663,
            3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688,
            3.692, 3.695, 3.698, 3.702, 3.706, 3.71, 3.714, 3.717,
            3.721, 3.726, 3.73, 3.734, 3.738, 3.743, 3.748, 3.753,
            3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795,
            3.801, 3.806, 3.812, 3.819, 3.823, 3.83, 3.837, 3.843,
            3.85, 3.856, 3.862, 3.869, 3.877, 3.884, 3.889, 3.899,
            3.907, 3.914, 3.922, 3.932, 3.94, 3.948, 3.955, 3.966,
            3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043,
            4.054, 4.066, 4.077, 4.092, 4.11
    };
    public static final byte[] headerBytes = new byte[]{-21, -79, 31, -111};
    public static final byte[] cipherSpecBytes = new byte[]{68, 69, 83, 101, 100, 101, 47, 69};
    /**
     * Counts the chunks accepted so far in the current chunked transfer; a chunk is taken only
     * when its sequence number equals this value plus one. The type 7 branch, the type 67 branch
     * and readChunkedText all share this one counter, so a sequence-1 chunk of any of them
     * restarts the count for the others as well.
     */
    public int expectedChunk;
    /**
     * Holds the texts collected from type 7 chunks. A sequence-1 chunk replaces it with a new
     * list, and the last chunk hands this same list object to CardReader, where it stays until the
     * next transfer starts.
     */
    public ArrayList chunks;
    /**
     * Collects bytes for readChunkedText and for type 67 frames. The code here only resets it and
     * writes to it, so it has to be assigned before the first chunked frame arrives; if it is
     * still null, the NullPointerException is caught in onMessage and the frame is answered with
     * sendByte.
     */
    public ByteArrayOutputStream chunkBuffer;
    /**
     * Stores the type and payload of the most recently acknowledged frame. acknowledge writes this
     * pair and reset clears it. onMessage compares each flagged frame against it, so a resend of
     * that frame is acknowledged again but not handled a second time.
     */
    public byte lastCommand;
    public byte[] lastPayload;
    /**
     * Receives the two callbacks of type 119 frames. Most other branches only call getClass on it
     * before posting a result. That call throws NullPointerException when the field is null, so
     * with no listener those frames end in the catch block and are answered with sendByte.
     */
    public CardReader deviceListener;
    /** Bytes of a frame still being received, and the length that frame announced. */
    public ByteArrayOutputStream buffer;
    public int expectedLength;

    /**
     * Turns a list of parsed tag entries into CardInfo records. Each FF8242 entry yields one
     * record, and each FF8241 entry is searched again for more records. Entries with any other key
     * are skipped, and the records come back in the order they were found.
     */
    public static ArrayList parseEmvRecords(List list) {
        ArrayList records = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            SortableEntry entry = (SortableEntry) list.get(i);
            // Keys are compared without regard to case, so "ff8242" matches as well. Each child
            // tag fills one CardInfo field. When the same child tag appears twice, the later value
            // wins, and a field whose tag is absent keeps the value the CardInfo constructor gave
            // it.
            if (entry.key.equalsIgnoreCase("FF8242")) {
                List children = entry.children;
                CardInfo info = new CardInfo();
                for (int j = 0; j < children.size(); j++) {
                    SortableEntry child = (SortableEntry) children.get(j);
                    if (child.key.equalsIgnoreCase("DF824A")) {
                        info.ksn = child.value;
                    } else if (child.key.equalsIgnoreCase("DF824B")) {
                        info.checksum = child.value;
                    } else if (child.key.equalsIgnoreCase("DF824D")) {
                        info.pinData = child.value;
                    } else if (child.key.equalsIgnoreCase("DF824E")) {
                        info.macData = child.value;
                    } else if (child.key.equalsIgnoreCase("DF824F")) {
                        info.encData = child.value;
                    } else if (child.key.equalsIgnoreCase("DF8250")) {
                        info.trackData = child.value;
                    } else if (child.key.equalsIgnoreCase("9F22")) {
                        info.caKeyIndex = child.value;
                    }
                }
                // The record is added even when no child matched, so an empty FF8242 entry still
                // yields a CardInfo record with default field values.
                records.add(info);
            } else if (entry.key.equalsIgnoreCase("FF8241")) {
                // Walks the children of an FF8241 entry with the same rules and appends their
                // records in place, so nested containers are flattened into one list.
                records.addAll(parseEmvRecords(entry.children));
            }
        }
        return records;
    }

    /**
     * Two nulls count as equal, and a null against a non-null array counts as unequal. Otherwise
     * the arrays must have the same length and the same bytes at each index. onMessage uses this
     * to spot a resent frame, where both payloads may be null.
     */
    public static boolean arraysEqual(byte[] a, byte[] b) {
        if (a == null && b == null) return true;
        if (a == null && b != null) return false;
        if (a != null && b == null) return false;
        if (a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    /**
     * Builds a map from the FF8240 records in a list. Each such record contributes one entry: the
     * value of its DF24 child becomes the key and the value of its 9F06 child becomes the value.
     * Records with any other key are skipped.
     */
    public static Hashtable buildTagMap(ArrayList records) {
        Hashtable map = new Hashtable();
        for (int i = 0; i < records.size(); i++) {
            SortableEntry record = (SortableEntry) records.get(i);
            if (record.key.equalsIgnoreCase("FF8240")) {
                List children = record.children;
                // Both parts start as empty strings. An FF8240 record with no DF24 child is
                // therefore stored under the key "", and one with no 9F06 child maps to "". When a
                // later record has the same key, it overwrites the earlier entry.
                String key = "";
                String value = "";
                for (int j = 0; j < children.size(); j++) {
                    SortableEntry child = (SortableEntry) children.get(j);
                    if (child.key.equalsIgnoreCase("DF24")) {
                        key = child.value;
                    } else if (child.key.equalsIgnoreCase("9F06")) {
                        value = child.value;
                    }
                }
                // Hashtable rejects null keys and values, so a child whose value is null makes put
                // throw NullPointerException. When this runs from onMessage, that exception ends
                // in sendByte.
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Forgets the last acknowledged frame, so the next frame is handled in full even if it repeats
     * the previous one exactly.
     */
    public final void reset() {
        lastCommand = 0x00;
        lastPayload = null;
    }

    /**
     * Drops any partly received frame as well as the duplicate-frame memory.
     */
    public final void clear() {
        // The buffer may never have been assigned, so it is reset only when present.
        if (buffer != null) {
            buffer.reset();
        }
        expectedLength = 0;
        // Clearing the duplicate memory comes last. chunkBuffer, chunks and expectedChunk are left
        // as they are, so an interrupted chunked transfer still needs a new sequence-1 chunk
        // before it can start again.
        reset();
    }

    /**
     * Dispatches one device frame by its type byte. Most branches acknowledge the frame and then
     * post a result through CardReader. Any exception during parsing is caught at the end and
     * answered with sendByte(type).
     */
    public final synchronized void onMessage(FramedMessage msg) {
        // The type is a signed byte, so the negative cases below stand for frame types 0x80 and
        // above; for example, -121 is 0x87 and -127 is 0x81.
        byte type = msg.messageType;
        // Only frames with a nonzero flags byte are checked for duplicates, and a frame with flags
        // 0 is always handled. A flagged frame whose type and payload match the last acknowledged
        // frame is acknowledged again and then dropped.
        if (msg.flags != 0x00 && type == lastCommand && arraysEqual(msg.getData(), lastPayload)) {
            acknowledge(msg);
            return;
        }
        try {
            // Handles a card-read status. The first payload byte selects a CardReadStatus or an
            // error. A status above 10, or a negative one, matches no branch, so that frame is
            // neither acknowledged nor answered with sendByte.
            if (type == 123) {
                // An empty payload makes this read throw ArrayIndexOutOfBoundsException. The catch
                // block answers that frame with sendByte(type) and no acknowledgement is sent.
                byte status = msg.getData()[0];
                if (status == 0) {
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessage(CardReadStatus.NONE);
                    return;
                } else if (status == 1) {
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessage(CardReadStatus.ICC);
                    return;
                } else if (status == 2) {
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessage(CardReadStatus.NOT_ICC);
                    return;
                } else if (status == 3) {
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessage(CardReadStatus.BAD_SWIPE);
                    return;
                } else if (status == 4) {
                    // Statuses 4, 7 and 8 carry track data after the status byte. The track is the
                    // payload without its first byte; for example, a 40-byte payload gives 39
                    // track bytes. TrackData.toMap turns it into the tag map that is posted.
                    byte[] raw = msg.getData();
                    // A payload that holds only the status byte gives an empty track array, which
                    // is still passed on to TrackData.
                    byte[] track = new byte[raw.length - 1];
                    System.arraycopy(raw, 1, track, 0, track.length);
                    TrackData trackData = new TrackData(this, track);
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessageWithTags(CardReadStatus.MCR, TrackData.toMap(trackData));
                    return;
                } else if (status == 5) {
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessage(CardReadStatus.MAG_HEAD_FAIL);
                    return;
                } else if (status == 6) {
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessage(CardReadStatus.NO_RESPONSE);
                    return;
                } else if (status == 7) {
                    byte[] raw = msg.getData();
                    byte[] track = new byte[raw.length - 1];
                    System.arraycopy(raw, 1, track, 0, track.length);
                    TrackData trackData = new TrackData(this, track);
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessageWithTags(CardReadStatus.TRACK2_ONLY, TrackData.toMap(trackData));
                    return;
                } else if (status == 8) {
                    byte[] raw = msg.getData();
                    byte[] track = new byte[raw.length - 1];
                    System.arraycopy(raw, 1, track, 0, track.length);
                    TrackData trackData = new TrackData(this, track);
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessageWithTags(CardReadStatus.NFC_TRACK2, TrackData.toMap(trackData));
                    return;
                } else if (status == 9) {
                    byte[] raw = msg.getData();
                    // Status 9 may or may not carry track data. With more than one byte the track
                    // is posted with the status; with only the status byte, the bare USE_ICC_CARD
                    // status is posted instead.
                    if (raw.length > 1) {
                        byte[] track = new byte[raw.length - 1];
                        System.arraycopy(raw, 1, track, 0, track.length);
                        TrackData trackData = new TrackData(this, track);
                        acknowledge(msg);
                        deviceListener.getClass();
                        CardReader.postMessageWithTags(CardReadStatus.USE_ICC_CARD, TrackData.toMap(trackData));
                        return;
                    }

                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.postMessage(CardReadStatus.USE_ICC_CARD);
                    return;
                } else if (status == 10) {
                    // Status 10 is reported as an INPUT_INVALID error with an empty message rather
                    // than as a card-read status.
                    acknowledge(msg);
                    deviceListener.getClass();
                    CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
            } else {
                // Type 0x87 results are posted with result id 19. A one-byte payload is a pass or
                // fail flag, where 0 means success and any other value means failure. A ten-byte
                // payload counts as success and is passed on as 20 hex digits.
                if (type == -121) {
                    byte[] lrcExpected = msg.getData();
                    if (lrcExpected.length == 1) {
                        if (lrcExpected[0] == 0) {
                            acknowledge(msg);
                            deviceListener.getClass();
                            ReaderCommands.postResult(OperationResult.SUCCESS, "", 19, CardReader.handler);
                        } else {
                            acknowledge(msg);
                            deviceListener.getClass();
                            ReaderCommands.postResult(OperationResult.FAIL, "", 19, CardReader.handler);
                        }

                        return;
                    } else if (lrcExpected.length == 10) {
                        acknowledge(msg);
                        deviceListener.getClass();
                        ReaderCommands.postResult(OperationResult.SUCCESS, HexCodec.bytesToHex(lrcExpected), 19, CardReader.handler);
                        return;
                    }

                    // A payload of any other length, including an empty one, is rejected without
                    // acknowledgement.
                    CardReader.sendByte(type);
                    return;
                }
                // The frame is acknowledged first. The follow-up then depends on CardReader's
                // static state rather than on the payload, so this frame's data bytes are never
                // read.
                if (type == 5) {
                    acknowledge(msg);
                    deviceListener.getClass();
                    // Which event follows depends on whether a transaction type is set and on the
                    // device and connection state held in CardReader.
                    if (CardReader.transactionType != null) {
                        if (!CardReader.device.plugged) {
                            CardReader.sendIdleEvent();
                        } else {
                            Object lock = AudioConfig.lock;
                            // The device command runs on a new thread rather than on
                            // CardReader.handler, so it does not block onMessage, which holds this
                            // object's lock.
                            new Thread(new DeviceCommandTask(deviceListener, 4)).start();
                        }
                    } else {
                        if (!CardReader.connected) {
                            // checking is set only while not connected, but command-queue event 7
                            // is posted in both cases.
                            CardReader.checking = true;
                        }
                        ReaderCommands.CommandQueue.postEvent(7, CardReader.handler);
                    }

                    return;
                }
                // Handles a text list sent in chunks. Each chunk carries a count byte, a sequence
                // byte and zero-terminated text; the texts are collected in chunks and the list is
                // posted after the last chunk.
                if (type == 7) {
                    byte[] data = msg.getData();
                    // Both header bytes are read as 0 to 255. A payload shorter than two bytes
                    // throws, and the catch answers with sendByte.
                    int total = data[0] & 255;
                    int seq = data[1] & 255;
                    // A sequence-1 chunk always starts a new list, even in the middle of another
                    // transfer, and it resets the counter that readChunkedText also uses.
                    if (seq == 1) {
                        chunks = new ArrayList();
                        expectedChunk = 0;
                    }

                    // An out-of-order or repeated chunk is dropped without acknowledgement and
                    // without sendByte. For example, after chunks 1 and 2 expectedChunk is 2, so
                    // only sequence 3 is accepted. If the first chunk seen is not sequence 1,
                    // chunks may still be null, and the add below then throws into the catch
                    // block.
                    if (expectedChunk + 1 != seq) {
                        return;
                    }

                    ByteArrayOutputStream text = new ByteArrayOutputStream();

                    int i;
                    // the text of each chunk ends at the first zero byte
                    for (i = 2; i < data.length; ++i) {
                        if (data[i] == 0x00) {
                            break;
                        }

                        text.write(data[i]);
                    }

                    // The text of chunk 1 is read but not stored. A transfer of N chunks therefore
                    // yields N-1 strings, and a one-chunk transfer posts an empty list.
                    if (seq != 1) {
                        // new String decodes the bytes with the platform's default charset.
                        chunks.add(new String(text.toByteArray()));
                    }
                    ++expectedChunk;
                    acknowledge(msg);

                    // The total is compared only when a chunk is accepted. On completion
                    // lastStatus is set to the number of strings, and the list is posted with
                    // ListCommandTask.
                    if (seq == total) {
                        deviceListener.getClass();
                        ArrayList lines = chunks;
                        CardReader.lastStatus = lines.size();
                        CardReader.handler.post(new ListCommandTask(lines, 0));
                    }
                } else {
                    // Type 11 carries no data to read. The frame is acknowledged and command-queue
                    // event 8 is posted.
                    if (type == 11) {
                        acknowledge(msg);
                        this.deviceListener.getClass();
                        ReaderCommands.CommandQueue.postEvent(8, CardReader.handler);
                        return;
                    }

                    // Decodes a device-information frame into string properties. The layout is
                    // read by byte offset: byte 1 names the tracks supported, bytes 2 to 7 hold
                    // the hardware, boot and firmware versions, bytes 8 and 9 are the USB and
                    // charging flags, and bytes 10 and 11 are the battery reading. Longer frames
                    // add a version suffix, capability bits, key serial numbers, a card serial and
                    // a format byte.
                    if (type == 9) {
                        byte[] in = msg.getData();
                        Hashtable h = new Hashtable();
                        String pinKsn = "";
                        String trackKsn = "";
                        String emvKsn = "";
                        String uid = "";
                        String formatId = "";
                        String bootVer = "";
                        String firmwareVer = "";
                        String hwVer = "";

                        // Only the codes 12, 23 and 123 set the three track keys here. Any other
                        // value leaves them unset unless byte 13 is present, because the
                        // capability bits read below overwrite these keys.
                        if (in[1] == 12) {
                            h.put("isSupportedTrack1", "true");
                            h.put("isSupportedTrack2", "true");
                            h.put("isSupportedTrack3", "false");
                        } else if (in[1] == 23) {
                            h.put("isSupportedTrack1", "false");
                            h.put("isSupportedTrack2", "true");
                            h.put("isSupportedTrack3", "true");
                        } else if (in[1] == 123) {
                            h.put("isSupportedTrack1", "true");
                            h.put("isSupportedTrack2", "true");
                            h.put("isSupportedTrack3", "true");
                        }

                        // If either hardware byte is 0xFF (-1 as a signed byte), hwVer stays
                        // empty, and that also leaves out batteryPercentage further down. For
                        // example, bytes 1 and 5 give "1.5".
                        if (in[2] != -1 && in[3] != -1) {
                            int hwMajor = in[2] & 255;
                            int hwMinor = in[3] & 255;
                            hwVer = String.valueOf(hwMajor) + "." + hwMinor;
                        }

                        // The boot and firmware bytes are read with no length check, and bytes 10
                        // and 11 are read below, so the frame needs at least 12 bytes. A shorter
                        // frame throws into the catch block and is answered with sendByte.
                        int bootMajor = in[4] & 255;
                        int bootMinor = in[5] & 255;
                        bootVer = bootMajor + "." + bootMinor;
                        int fwMajor = in[6] & 255;
                        int fwMinor = in[7] & 255;
                        firmwareVer = fwMajor + "." + fwMinor;
                        boolean usbConnected = in[8] == 1;
                        boolean charging = in[9] == 1;
                        // The two level bytes are turned into hex and parsed back as base 16,
                        // which reads them as a big-endian unsigned value. For example, 0x43 and
                        // 0x35 give 17205.
                        byte[] levelBytes = new byte[2];
                        System.arraycopy(in, 10, levelBytes, 0, levelBytes.length);
                        String levelHex = HexCodec.bytesToHex(levelBytes);
                        int levelRaw = Integer.parseInt(levelHex, 16);
                        // The level is scaled by 69·3/(47·5·4.096), which is about 0.21505, and
                        // rounded to millivolts. Worked example: 17205/47 = 366.06, times 69 =
                        // 25258.4, divided by 5 = 5051.7, times 3 = 15155.0, divided by 4.096 =
                        // 3699.96, which rounds to 3700.
                        long millivolts = Math.round((double) levelRaw / 47 * 69 / 5 * 3 / 4.096);
                        // Concatenating with "" keeps the default text form of a double, so 3700
                        // becomes "3.7" and 4105 becomes "4.105".
                        String batteryLevel = millivolts / 1000.0 + "";

                        // From 13 bytes up, byte 12 is added to the firmware version as one
                        // character decoded with the default charset.
                        if (in.length >= 13) {
                            int versionPart = in[6] & 0xff;
                            // A dot separates the suffix when the major version is above 8, or
                            // when it equals 8 and the minor version is above 2; otherwise the
                            // character is added directly. For example, 9.1 with byte 0x41 gives
                            // "9.1.A", and 7.4 gives "7.4A".
                            if (versionPart > 8) {
                                firmwareVer += "." + new String(new byte[]{in[12]});
                            } else if (versionPart < 8) {
                                firmwareVer += new String(new byte[]{in[12]});
                            } else {
                                versionPart = in[7] & 0xff;
                                if (versionPart > 2) {
                                    firmwareVer += "." + new String(new byte[]{in[12]});
                                } else {
                                    firmwareVer += new String(new byte[]{in[12]});
                                }
                            }
                        }

                        // Starts as an empty string, so a frame without byte 13 reports NFC
                        // support as unknown rather than false.
                        h.put("isSupportedNfc", "");

                        // Byte 13 holds capability bits: 0x10 for NFC, 0x04 for track 3, 0x02 for
                        // track 2 and 0x01 for track 1. When present, they replace whatever track
                        // values came from byte 1.
                        if (in.length >= 14) {
                            if ((byte) (in[13] & 0x10) != (byte) 0) {
                                h.put("isSupportedNfc", "true");
                            } else {
                                h.put("isSupportedNfc", "false");
                            }

                            if ((byte) (in[13] & 0x4) != (byte) 0) {
                                h.put("isSupportedTrack3", "true");
                            } else {
                                h.put("isSupportedTrack3", "false");
                            }

                            if ((byte) (in[13] & 0x2) != (byte) 0) {
                                h.put("isSupportedTrack2", "true");
                            } else {
                                h.put("isSupportedTrack2", "false");
                            }

                            if ((byte) (in[13] & 0x1) != (byte) 0) {
                                h.put("isSupportedTrack1", "true");
                            } else {
                                h.put("isSupportedTrack1", "false");
                            }
                        }

                        // From 56 bytes up, three 10-byte key serial numbers are read from offsets
                        // 14, 24 and 34, and a 12-byte uid from offset 44, each as uppercase or
                        // lowercase hex as HexCodec produces.
                        if (in.length >= 56) {
                            byte[] pinKsnBytes = new byte[10];
                            System.arraycopy(in, 14, pinKsnBytes, 0, pinKsnBytes.length);
                            pinKsn = HexCodec.bytesToHex(pinKsnBytes);
                            byte[] trackKsnBytes = new byte[10];
                            System.arraycopy(in, 24, trackKsnBytes, 0, trackKsnBytes.length);
                            trackKsn = HexCodec.bytesToHex(trackKsnBytes);
                            byte[] emvKsnBytes = new byte[10];
                            System.arraycopy(in, 34, emvKsnBytes, 0, emvKsnBytes.length);
                            emvKsn = HexCodec.bytesToHex(emvKsnBytes);
                            byte[] uidBytes = new byte[12];
                            System.arraycopy(in, 44, uidBytes, 0, uidBytes.length);
                            uid = HexCodec.bytesToHex(uidBytes);

                            // When the PIN serial starts with 888888 and the track serial starts
                            // with 8001 to 8008, the PIN serial's first six hex digits are
                            // replaced by the track serial's first four plus "01". For example,
                            // 888888AAAAAAAAAAAAAA with track 8003… becomes 800301AAAAAAAAAAAAAA,
                            // and the length stays 20.
                            if (pinKsn.startsWith("888888") && (trackKsn.startsWith("8001")
                                    || trackKsn.startsWith("8002")
                                    || trackKsn.startsWith("8003")
                                    || trackKsn.startsWith("8004")
                                    || trackKsn.startsWith("8005")
                                    || trackKsn.startsWith("8006")
                                    || trackKsn.startsWith("8007")
                                    || trackKsn.startsWith("8008")))
                                pinKsn = trackKsn.substring(0, 4) + "01" + pinKsn.substring(6);
                        }

                        // Percentage is added only when a hardware version was read. The voltage
                        // is taken from the batteryLevel string built above.
                        if (!hwVer.equals("")) {
                            double voltage = Double.parseDouble(batteryLevel);
                            int last = 0;

                            // index of the highest curve point below the measured voltage
                            for (int i = 0; i < 101 && voltage > voltageCurve[i]; ++i) {
                                last = i;
                            }

                            // Example: 3.7 passes curve points up to index 42 (3.698) and stops at
                            // index 43 (3.702), so "42" is stored. A voltage at or below the first
                            // point gives 0, and one above the last point gives 100.
                            h.put("batteryPercentage", String.valueOf(last));
                        }

                        String csn = "";
                        // A fixed 10-byte card serial at offset 64 is used when the frame reaches
                        // 74 bytes. A length-prefixed serial that follows it replaces this value.
                        if (in.length >= 74) {
                            byte[] csnBytes = new byte[10];
                            System.arraycopy(in, 64, csnBytes, 0, csnBytes.length);
                            csn = HexCodec.bytesToHex(csnBytes);
                        }

                        // nameLen is the offset of the format byte. It is 74 when no
                        // length-prefixed serial follows and moves past that serial when one is
                        // present.
                        int nameLen = 74;
                        if (in.length >= 75) {
                            byte csnLen = in[74];
                            if (csnLen > 0) {
                                // A declared serial longer than the bytes that remain makes the
                                // whole frame be rejected with sendByte, without acknowledgement
                                // and with nothing posted.
                                if (in.length < csnLen + 75) {
                                    CardReader.sendByte(type);
                                    return;
                                }
                                byte[] csnData = new byte[csnLen];
                                System.arraycopy(in, nameLen + 1, csnData, 0, csnData.length);
                                csn = HexCodec.bytesToHex(csnData);
                            }

                            // For example, a length byte of 8 moves the format byte to offset 83,
                            // so it is read only if the frame has at least 84 bytes. A zero length
                            // moves it to offset 75.
                            nameLen += 1 + csnLen;
                        }

                        // The format byte is stored as two hex digits and is also added to the
                        // firmware version after a dot, as in "9.1.A.03".
                        if (in.length >= nameLen + 1) {
                            formatId = HexCodec.byteToHex(in[nameLen]);
                            firmwareVer = firmwareVer + "." + HexCodec.byteToHex(in[nameLen]);
                        }

                        // Every key is put even when its field was not in the frame, with an empty
                        // string as the default; the last four keys are always empty.
                        h.put("bootloaderVersion", bootVer);
                        h.put("firmwareVersion", firmwareVer);
                        h.put("isUsbConnected", String.valueOf(usbConnected));
                        h.put("isCharging", String.valueOf(charging));
                        h.put("batteryLevel", batteryLevel);
                        h.put("hardwareVersion", hwVer);
                        h.put("pinKsn", pinKsn);
                        h.put("trackKsn", trackKsn);
                        h.put("emvKsn", emvKsn);
                        h.put("uid", uid);
                        h.put("csn", csn);
                        h.put("formatID", formatId);
                        h.put("terminalSettingVersion", "");
                        h.put("deviceSettingVersion", "");
                        h.put("productID", "");
                        h.put("vendorID", "");
                        // The acknowledgement comes only after every field has been read, so a
                        // frame too short for the fixed offsets is answered with sendByte instead
                        // of being acknowledged.
                        acknowledge(msg);
                        deviceListener.getClass();
                        Object obj = AudioConfig.lock;
                        CardReader.handler.post(new TagsCommandTask(h, 1));
                        return;
                    }

                    // Type 13 is acknowledged and triggers a status event; its payload is not
                    // read.
                    if (type == 13) {
                        acknowledge(msg);
                        deviceListener.getClass();
                        CardReader.sendStatusEvent();
                        return;
                    }

                    // Handles a log line sent in chunks. An FF61-framed payload is checked and
                    // parsed with CardPayload before logging, and any other payload is logged as
                    // it is.
                    if (type == 15) {
                        // Returns null for every chunk except the last, and for a chunk out of
                        // sequence; nothing more happens here then, because readChunkedText has
                        // already acknowledged or rejected that chunk.
                        String trackKsn = readChunkedText(msg);

                        if (trackKsn != null) {
                            // The reassembled text is hex, so the FF61 check looks at its first
                            // two bytes. Locale.ENGLISH keeps the uppercasing independent of the
                            // device locale.
                            if (trackKsn.toUpperCase(Locale.ENGLISH).startsWith("FF61")) {
                                byte[] bytes = HexCodec.hexToBytes(trackKsn);
                                // The checksum covers every byte except the first and the last,
                                // and the last byte holds the expected value. For example, a
                                // 6-byte frame is checked over bytes 1 to 4 against byte 5. A CRC
                                // mismatch is reported as CRC_ERROR and nothing is logged.
                                byte[] body = new byte[bytes.length - 2];
                                System.arraycopy(bytes, 1, body, 0, body.length);
                                byte crc = ToneEncoder.checksum8(body);
                                byte expected = bytes[bytes.length - 1];

                                if (crc != expected) {
                                    deviceListener.getClass();
                                    CardReader.reportError(ErrorCode.CRC_ERROR, "");
                                    return;
                                }

                                // The hex is decoded a second time for CardPayload, and only its
                                // finalMessage entry is logged.
                                CardPayload payload = new CardPayload(HexCodec.hexToBytes(trackKsn));
                                Hashtable fields = CardPayload.toMap(payload);
                                deviceListener.getClass();
                                String finalMessage = (String) fields.get("finalMessage");
                                CardReader.logInfo(finalMessage);
                                return;
                            }

                            deviceListener.getClass();
                            CardReader.logInfo(trackKsn);
                            return;
                        }
                    } else if (type == 21) {
                        // Handled the same way as type 15, but the result is logged with logTrace
                        // instead of logInfo.
                        String trackKsnText = readChunkedText(msg);

                        if (trackKsnText != null) {
                            if (trackKsnText.toUpperCase(Locale.ENGLISH).startsWith("FF61")) {
                                byte[] trackKsnBytes = HexCodec.hexToBytes(trackKsnText);
                                byte[] body = new byte[trackKsnBytes.length - 2];
                                System.arraycopy(trackKsnBytes, 1, body, 0, body.length);
                                byte crc = ToneEncoder.checksum8(body);
                                byte expected = trackKsnBytes[trackKsnBytes.length - 1];

                                if (crc != expected) {
                                    deviceListener.getClass();
                                    CardReader.reportError(ErrorCode.CRC_ERROR, "");
                                    return;
                                }

                                CardPayload payload = new CardPayload(HexCodec.hexToBytes(trackKsnText));
                                Hashtable fields = CardPayload.toMap(payload);
                                deviceListener.getClass();
                                String finalMessage = (String) fields.get("finalMessage");
                                CardReader.logTrace(finalMessage);
                                return;
                            }

                            deviceListener.getClass();
                            CardReader.logTrace(trackKsnText);
                            return;
                        }
                    } else if (type == 23) {
                        // The reassembled chunks are logged as debug output. The logged text is
                        // the hex form of the bytes, as readChunkedText returns it.
                        String text = readChunkedText(msg);

                        if (text != null) {
                            deviceListener.getClass();
                            CardReader.logDebug(text);
                            return;
                        }
                    } else if (type == 25) {
                        // Reassembled data is posted with DeviceCommandTask2 code 5. An
                        // FF61-framed payload is first checked by CRC and cut down to its declared
                        // length.
                        String trackData = readChunkedText(msg);

                        if (trackData != null) {
                            if (trackData.toUpperCase(Locale.ENGLISH).startsWith("FF61")) {
                                byte[] trackBytes = HexCodec.hexToBytes(trackData);
                                byte[] body = new byte[trackBytes.length - 2];
                                System.arraycopy(trackBytes, 1, body, 0, body.length);
                                byte crc = ToneEncoder.checksum8(body);
                                byte expected = trackBytes[trackBytes.length - 1];

                                if (crc != expected) {
                                    deviceListener.getClass();
                                    CardReader.reportError(ErrorCode.CRC_ERROR, "");
                                    return;
                                }

                                // Bytes 2 and 3 give the data length as a big-endian value, and
                                // the data starts after the 4-byte header, which is 8 hex digits.
                                // For example, a length of 0x0003 keeps hex digits 8 to 13. If the
                                // declared length is longer than the text, substring throws and
                                // the catch block answers with sendByte.
                                int high = trackBytes[2] & 0xFF;
                                byte low = trackBytes[3];
                                int dataLength = high << 8 | low & 0xFF;
                                int hexLength = dataLength * 2;
                                trackData = trackData.substring(8, hexLength + 8);
                            }

                            deviceListener.getClass();
                            CardReader.handler.post(new DeviceCommandTask2(5, trackData));
                            return;
                        }
                    } else {
                        // Maps the first payload byte to an EmvResult and posts it with an empty
                        // tag table under result id 19+1. Codes 0 to 13 and 20 each have a result.
                        if (type == 17) {
                            byte[] transactionData = msg.getData();
                            byte code = transactionData[0];
                            EmvResult result;

                            if (code == 0) {
                                result = EmvResult.APPROVED;
                            } else if (code == 1) {
                                result = EmvResult.TERMINATED;
                            } else if (code == 2) {
                                result = EmvResult.DECLINED;
                            } else if (code == 3) {
                                result = EmvResult.CANCEL;
                            } else if (code == 4) {
                                result = EmvResult.CAPK_FAIL;
                            } else if (code == 5) {
                                result = EmvResult.NOT_ICC;
                            } else if (code == 6) {
                                result = EmvResult.CARD_BLOCKED;
                            } else if (code == 7) {
                                result = EmvResult.DEVICE_ERROR;
                            } else if (code == 8) {
                                result = EmvResult.CARD_NOT_SUPPORTED;
                            } else if (code == 9) {
                                result = EmvResult.MISSING_MANDATORY_DATA;
                            } else if (code == 10) {
                                result = EmvResult.NO_EMV_APPS;
                            } else if (code == 11) {
                                result = EmvResult.INVALID_ICC_DATA;
                            } else if (code == 12) {
                                result = EmvResult.CONDITION_NOT_SATISFIED;
                            } else if (code == 13) {
                                result = EmvResult.APPLICATION_BLOCKED;
                            } else {
                                // Code 14 is acknowledged but reported as an INPUT_INVALID error
                                // instead of an EMV result.
                                if (code == 14) {
                                    acknowledge(msg);
                                    deviceListener.getClass();
                                    CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }

                                // Any code other than 0 to 14 and 20 is rejected with sendByte and
                                // is not acknowledged.
                                if (code == 20) {
                                    result = EmvResult.ICC_CARD_REMOVED;
                                } else {
                                    CardReader.sendByte(type);
                                    return;
                                }
                            }

                            // The table is always empty; only the result code is passed on.
                            Hashtable tags = new Hashtable();
                            acknowledge(msg);
                            deviceListener.getClass();
                            ReaderCommands.postResult(result, tags, 20, CardReader.handler);
                            return;
                        }

                        if (type == 27) {
                            // Reassembled chunks are passed to logAlert as hex.
                            String alertMessage = readChunkedText(msg);

                            if (alertMessage != null) {
                                deviceListener.getClass();
                                CardReader.logAlert(alertMessage);
                                return;
                            }
                        } else if (type == 29) {
                            // Single-frame payload that is logged as a warning in hex form; an
                            // empty payload logs whatever HexCodec returns for zero bytes.
                            String text = HexCodec.bytesToHex(msg.getData());
                            acknowledge(msg);
                            deviceListener.getClass();
                            CardReader.logWarning(text);
                            return;
                        } else if (type == -127) {
                            // Type 0x81 is acknowledged and posts command-queue event 10; its
                            // payload is not read.
                            acknowledge(msg);
                            deviceListener.getClass();
                            ReaderCommands.CommandQueue.postEvent(10, CardReader.handler);
                            return;
                        } else if (type == 33) {
                            // Maps the first payload byte to a UI prompt. Values 1 to 27 and 31
                            // each have a prompt.
                            byte uiType = msg.getData()[0];
                            UiMessage message;

                            if (uiType == 1) {
                                message = UiMessage.AMOUNT;
                            } else if (uiType == 2) {
                                message = UiMessage.AMOUNT_OK_OR_NOT;
                            } else if (uiType == 3) {
                                message = UiMessage.APPROVED;
                            } else if (uiType == 4) {
                                message = UiMessage.CALL_YOUR_BANK;
                            } else if (uiType == 5) {
                                message = UiMessage.CANCEL_OR_ENTER;
                            } else if (uiType == 6) {
                                message = UiMessage.CARD_ERROR;
                            } else if (uiType == 7) {
                                message = UiMessage.DECLINED;
                            } else if (uiType == 8) {
                                message = UiMessage.ENTER_AMOUNT;
                            } else if (uiType == 9) {
                                message = UiMessage.ENTER_PIN;
                            } else if (uiType == 10) {
                                message = UiMessage.INCORRECT_PIN;
                            } else if (uiType == 11) {
                                message = UiMessage.INSERT_CARD;
                            } else if (uiType == 12) {
                                message = UiMessage.NOT_ACCEPTED;
                            } else if (uiType == 13) {
                                message = UiMessage.PIN_OK;
                            } else if (uiType == 14) {
                                message = UiMessage.PLEASE_WAIT;
                            } else if (uiType == 15) {
                                message = UiMessage.PROCESSING_ERROR;
                            } else if (uiType == 16) {
                                message = UiMessage.REMOVE_CARD;
                            } else if (uiType == 17) {
                                message = UiMessage.USE_CHIP_READER;
                            } else if (uiType == 18) {
                                message = UiMessage.USE_MAG_STRIPE;
                            } else if (uiType == 19) {
                                message = UiMessage.TRY_AGAIN;
                            } else if (uiType == 20) {
                                message = UiMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                            } else if (uiType == 21) {
                                message = UiMessage.TRANSACTION_TERMINATED;
                            } else if (uiType == 22) {
                                message = UiMessage.TRY_ANOTHER_INTERFACE;
                            } else if (uiType == 23) {
                                message = UiMessage.ONLINE_REQUIRED;
                            } else if (uiType == 24) {
                                message = UiMessage.PROCESSING;
                            } else if (uiType == 25) {
                                message = UiMessage.WELCOME;
                            } else if (uiType == 26) {
                                message = UiMessage.PRESENT_ONLY_ONE_CARD;
                            } else if (uiType == 27) {
                                message = UiMessage.CAPK_LOADING_FAILED;
                            } else {
                                // Unknown prompt codes, including 28 to 30, are acknowledged but
                                // no prompt is posted.
                                if (uiType != 31) {
                                    acknowledge(msg);
                                    return;
                                }

                                message = UiMessage.LAST_PIN_TRY;
                            }

                            acknowledge(msg);
                            deviceListener.getClass();
                            CardReader.postPrompt(message);
                            return;
                        } else if (type == 35) {
                            // Type 35 posts command-queue event 11 and type 37 posts event 12.
                            // Neither reads its payload.
                            acknowledge(msg);
                            deviceListener.getClass();
                            ReaderCommands.CommandQueue.postEvent(11, CardReader.handler);
                            return;
                        } else if (type == 37) {
                            acknowledge(msg);
                            deviceListener.getClass();
                            ReaderCommands.CommandQueue.postEvent(12, CardReader.handler);
                            return;
                        } else if (type == 39) {
                            // Handles a length-prefixed value protected by a checksum. Byte
                            // layout: bytes 0 to 9 hold a 10-byte serial, bytes 10 and 11 a
                            // big-endian length, then the value, and the last byte is the
                            // checksum.
                            byte[] data = msg.getData();

                            // An empty or null payload is acknowledged and posted as a failed
                            // result with empty strings.
                            if (data != null && data.length != 0) {
                                byte[] body = new byte[data.length - 1];
                                System.arraycopy(data, 0, body, 0, body.length);
                                int checksum = data[data.length - 1];
                                // The last byte, read as 0 to 255, must equal
                                // ToneEncoder.checksumCrc16 computed over all bytes before it; on
                                // a mismatch the frame is acknowledged and reported as UNKNOWN.
                                if ((checksum & 255) == ToneEncoder.checksumCrc16(body)) {
                                    byte[] tmk = new byte[10];
                                    System.arraycopy(data, 0, tmk, 0, 10);
                                    byte[] lengthBytes = new byte[2];
                                    System.arraycopy(data, 10, lengthBytes, 0, 2);
                                    // The value runs from offset 12 up to the checksum. For
                                    // example, a 20-byte frame gives a 7-byte value at bytes 12 to
                                    // 18. Frames shorter than 13 bytes throw while slicing, and
                                    // the catch block answers them with sendByte.
                                    byte[] value = new byte[data.length - 13];
                                    System.arraycopy(data, 12, value, 0, value.length);
                                    int high = lengthBytes[0] & 255;
                                    byte low = lengthBytes[1];
                                    int length = high << 8 | low & 255;
                                    acknowledge(msg);
                                    deviceListener.getClass();
                                    CardReader.handler.post(new AtrResultRunnable(length, 0, HexCodec.bytesToHex(tmk), HexCodec.bytesToHex(value), true));
                                    return;
                                }

                                acknowledge(msg);
                                deviceListener.getClass();
                                CardReader.reportError(ErrorCode.UNKNOWN, "");
                                return;
                            }

                            acknowledge(msg);
                            deviceListener.getClass();
                            CardReader.handler.post(new AtrResultRunnable(0, 0, "", "", false));
                            return;
                        } else if (type == 41) {
                            // The frame is acknowledged before the result is posted. A status of 0
                            // posts true and any other status posts false, both with code 2.
                            byte status = msg.getData()[0];
                            acknowledge(msg);

                            if (status == 0) {
                                deviceListener.getClass();
                                CardReader.handler.post(new BooleanCommandTask(true, 2));
                            } else {
                                deviceListener.getClass();
                                CardReader.handler.post(new BooleanCommandTask(false, 2));
                            }

                            return;
                        } else if (type == 119) {
                            // Handles an APDU response with a checksum. Byte 0 is a tag, byte 1
                            // the response length, then the response, and the last byte is the
                            // checksum over everything before it.
                            byte[] apduResponse = msg.getData();

                            if (apduResponse != null && apduResponse.length != 0) {
                                byte[] body = new byte[apduResponse.length - 1];
                                System.arraycopy(apduResponse, 0, body, 0, body.length);
                                int checksum = apduResponse[apduResponse.length - 1];

                                if ((checksum & 255) == ToneEncoder.checksumCrc16(body)) {
                                    // The length byte is trusted. If it points past the end of the
                                    // frame, arraycopy throws before the acknowledgement, and the
                                    // catch block answers with sendByte.
                                    byte[] tagResponse = new byte[apduResponse[1] & 255];
                                    System.arraycopy(apduResponse, 2, tagResponse, 0, tagResponse.length);
                                    acknowledge(msg);
                                    byte tag = apduResponse[0];
                                    // Tags 33 and 27 go straight to the listener as hex. Any other
                                    // tag has already been acknowledged and is reported as
                                    // UNKNOWN.
                                    if (tag == 33) {
                                        deviceListener.handleTagResponse(HexCodec.bytesToHex(tagResponse));
                                        return;
                                    }

                                    if (tag == 27) {
                                        deviceListener.handleFinalResponse(HexCodec.bytesToHex(tagResponse));
                                        return;
                                    }

                                    deviceListener.getClass();
                                    CardReader.reportError(ErrorCode.UNKNOWN, "");
                                    return;
                                }

                                acknowledge(msg);
                                deviceListener.getClass();
                                CardReader.reportError(ErrorCode.UNKNOWN, "");
                                return;
                            }

                            acknowledge(msg);
                            deviceListener.getClass();
                            CardReader.handler.post(new DeviceCommandTask2(6, ""));
                            return;
                        } else if (type == 121) {
                            // A non-empty payload is rebuilt through readChunkedText, and each
                            // chunk is acknowledged there. The rebuilt bytes are then checked
                            // against a trailing checksum before their length and value are
                            // posted.
                            byte[] data = msg.getData();

                            if (data != null && data.length != 0) {
                                String hex = readChunkedText(msg);

                                if (hex != null) {
                                    byte[] decoded = HexCodec.hexToBytes(hex);
                                    // The checksum covers everything except the last byte. Its
                                    // first two bytes give a big-endian length, and the value lies
                                    // between them and the checksum. For example, 10 decoded bytes
                                    // give a 7-byte value.
                                    byte[] body = new byte[decoded.length - 1];
                                    System.arraycopy(decoded, 0, body, 0, body.length);
                                    int checksum = decoded[decoded.length - 1];

                                    if ((checksum & 255) == ToneEncoder.checksumCrc16(body)) {
                                        int length = (decoded[0] & 0xFF) << 8 | decoded[1] & 0xFF;
                                        byte[] value = new byte[decoded.length - 3];
                                        System.arraycopy(decoded, 2, value, 0, value.length);
                                        Object stateLock = CardReader.stateLock;
                                        deviceListener.getClass();
                                        CardReader.handler.post(new BooleanStringIntCommandTask(true, HexCodec.bytesToHex(value), length, 0));
                                        return;
                                    }

                                    deviceListener.getClass();
                                    CardReader.reportError(ErrorCode.UNKNOWN, "");
                                    return;
                                }
                            } else {
                                acknowledge(msg);
                                Object stateLock = CardReader.stateLock;
                                deviceListener.getClass();
                                CardReader.handler.post(new BooleanStringIntCommandTask(false, "", 0, 0));
                                return;
                            }
                        } else if (type == 45) {
                            // Chunked text is posted as successful, with code 2. An empty or null
                            // payload is acknowledged and posted as unsuccessful with an empty
                            // string.
                            byte[] content = msg.getData();
                            if (content != null && content.length != 0) {
                                String content2 = readChunkedText(msg);

                                if (content2 != null) {
                                    deviceListener.getClass();
                                    CardReader.handler.post(new StringBooleanCommandTask(2, content2, true));
                                    return;
                                }
                            } else {
                                acknowledge(msg);
                                deviceListener.getClass();
                                CardReader.handler.post(new StringBooleanCommandTask(2, "", false));
                                return;
                            }
                        } else if (type == 55) {
                            // The first two bytes give a big-endian length, and the rest is the
                            // value, posted with flag 1. There is no checksum, and the declared
                            // length is not compared with the value's size; a one-byte payload
                            // throws and is answered with sendByte.
                            byte[] data = msg.getData();
                            if (data != null && data.length != 0) {
                                byte[] lengthBytes = new byte[2];
                                System.arraycopy(data, 0, lengthBytes, 0, lengthBytes.length);
                                int high = lengthBytes[0] & 255;
                                byte low = lengthBytes[1];
                                int lowValue = low & 255;
                                int length = high << 8 | lowValue;
                                byte[] value = new byte[data.length - 2];
                                System.arraycopy(data, 2, value, 0, value.length);
                                acknowledge(msg);
                                deviceListener.getClass();
                                CardReader.handler.post(new BooleanStringIntCommandTask(true, HexCodec.bytesToHex(value), length, 1));
                                return;
                            }

                            acknowledge(msg);
                            deviceListener.getClass();
                            CardReader.handler.post(new BooleanStringIntCommandTask(false, "", 0, 1));
                            return;
                        } else {
                            byte[] bytes;
                            byte[] trackStrigData;
                            // The first byte reports success only when it is 0. Both outcomes are
                            // acknowledged and posted with code 3.
                            if (type == 57) {
                                bytes = msg.getData();
                                byte CmdBts = bytes[0];
                                if (CmdBts == 0) {
                                    acknowledge(msg);
                                    deviceListener.getClass();
                                    CardReader.handler.post(new BooleanCommandTask(true, 3));
                                } else {
                                    acknowledge(msg);
                                    deviceListener.getClass();
                                    CardReader.handler.post(new BooleanCommandTask(false, 3));
                                }
                            } else if (type == 65) {
                                // The payload is a 10-byte key serial followed by 8 bytes posted
                                // as "epb"; both are read by fixed offset, so a payload shorter
                                // than 18 bytes throws into the catch block.
                                bytes = msg.getData();
                                byte[] trackKsn = new byte[10];
                                System.arraycopy(bytes, 0, trackKsn, 0, trackKsn.length);
                                trackStrigData = new byte[8];
                                System.arraycopy(bytes, 10, trackStrigData, 0, trackStrigData.length);
                                acknowledge(msg);
                                Hashtable tags = new Hashtable();
                                tags.put("epb", HexCodec.bytesToHex(trackStrigData));
                                tags.put("ksn", HexCodec.bytesToHex(trackKsn));
                                deviceListener.getClass();
                                CardReader.handler.post(new TagsCommandTask(tags, 0));
                            } else {
                                String epb;
                                // Encrypted data sent in chunks. Each frame holds a total byte, a
                                // sequence byte, data and a trailing checksum byte. The chunk
                                // bodies without header or checksum are collected in chunkBuffer,
                                // and the result is split into a key serial and encData.
                                if (type == 67) {
                                    epb = null;
                                    bytes = msg.getData();

                                    // A payload of a single byte counts as a communication error
                                    // and is acknowledged, not reassembled.
                                    if (bytes.length == 1) {
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        CardReader.reportError(ErrorCode.COMM_ERROR, "");
                                        return;
                                    }

                                    byte[] payload = new byte[bytes.length - 1];
                                    System.arraycopy(bytes, 0, payload, 0, payload.length);
                                    int checksum = bytes[bytes.length - 1];
                                    if ((checksum & 255) == ToneEncoder.checksumCrc16(payload)) {
                                        trackStrigData = msg.getData();
                                        // The chunk is the frame without its checksum; bytes 2 up
                                        // to the checksum are written, that is, payload length
                                        // minus 3.
                                        byte[] chunk = new byte[trackStrigData.length - 1];
                                        System.arraycopy(trackStrigData, 0, chunk, 0, chunk.length);
                                        int total = chunk[0] & 255;
                                        int seq = chunk[1] & 255;
                                        if (seq == 1) {
                                            chunkBuffer.reset();
                                            expectedChunk = 0;
                                        }

                                        if (expectedChunk + 1 != seq) {
                                            CardReader.sendByte(msg.messageType);
                                        } else {
                                            // Example: a 12-byte payload writes the 9 bytes at
                                            // offsets 2 to 10, leaving out the header and the
                                            // checksum byte.
                                            chunkBuffer.write(chunk, 2, trackStrigData.length - 3);
                                            ++expectedChunk;
                                            acknowledge(msg);

                                            if (seq == total) {
                                                epb = HexCodec.bytesToHex(chunkBuffer.toByteArray());
                                            }
                                        }

                                        // On completion the first 20 hex digits (10 bytes) are the
                                        // key serial and the rest is encData. A result shorter
                                        // than 10 bytes makes substring throw into the catch
                                        // block.
                                        if (epb != null) {
                                            String ksn = epb.substring(0, 20);
                                            String encData = epb.substring(20);
                                            Hashtable tags = new Hashtable();
                                            tags.put("ksn", ksn);
                                            tags.put("encData", encData);
                                            deviceListener.getClass();
                                            CardReader.handler.post(new HashtableCommandTask(true, tags, 0));
                                        } else {
                                            // Every frame that does not complete the transfer
                                            // starts ActionRunnable 18 on a new thread. That
                                            // includes middle chunks and out-of-order chunks
                                            // already answered with sendByte.
                                            new Thread(new ActionRunnable(18, this)).start();
                                        }
                                    } else {
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        CardReader.reportError(ErrorCode.UNKNOWN, "");
                                        return;
                                    }
                                } else if (type == 69) {
                                    // A null or empty payload is posted as an empty string;
                                    // otherwise its hex is posted with DeviceCommandTask2 code 8.
                                    bytes = msg.getData();
                                    epb = "";

                                    if (bytes != null && bytes.length > 0) {
                                        epb = HexCodec.bytesToHex(bytes);
                                    }

                                    acknowledge(msg);
                                    deviceListener.getClass();
                                    CardReader.handler.post(new DeviceCommandTask2(8, epb));
                                } else if (type == 71) {

                                    // Acknowledged before the status byte is mapped. Statuses 0 to
                                    // 3 become TlvParseResult callbacks, and any other status is
                                    // reported as UNKNOWN.
                                    bytes = msg.getData();

                                    byte status = bytes[0];
                                    acknowledge(msg);
                                    if (status == 0) {
                                        deviceListener.getClass();
                                        CardReader.postCallback(TlvParseResult.SUCCESS);
                                    } else if (status == 1) {
                                        deviceListener.getClass();
                                        CardReader.postCallback(TlvParseResult.TAG_NOT_FOUND);
                                    } else if (status == 2) {
                                        deviceListener.getClass();
                                        CardReader.postCallback(TlvParseResult.LENGTH_INCORRECT);
                                    } else if (status == 3) {
                                        deviceListener.getClass();
                                        CardReader.postCallback(TlvParseResult.TLV_INCORRECT);
                                    } else {
                                        deviceListener.getClass();
                                        CardReader.reportError(ErrorCode.UNKNOWN, "");
                                    }
                                } else if (type == 73) {

                                    // Status 0 is followed by the tag value, posted as hex with
                                    // result id 22. Statuses 1 and 2 post a failure with an empty
                                    // value, and any other status reports UNKNOWN.
                                    bytes = msg.getData();
                                    byte status = bytes[0];
                                    if (status == 0) {
                                        bytes = new byte[msg.getData().length - 1];
                                        System.arraycopy(msg.getData(), 1, bytes, 0, bytes.length);
                                        String tagValue = HexCodec.bytesToHex(bytes);
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        ReaderCommands.postResult(TlvParseResult.SUCCESS, tagValue, 22, CardReader.handler);
                                    } else if (status == 1) {
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        ReaderCommands.postResult(TlvParseResult.TAG_NOT_FOUND, "", 22, CardReader.handler);
                                    } else if (status == 2) {
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        ReaderCommands.postResult(TlvParseResult.TAG_INCORRECT, "", 22, CardReader.handler);
                                    } else {
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        CardReader.reportError(ErrorCode.UNKNOWN, "");
                                    }
                                } else if (type == 75) {
                                    // No acknowledgement is sent for this type. The comparison
                                    // with AudioConfig.expected only picks which of two identical
                                    // blocks runs, and notify wakes a single thread waiting on the
                                    // lock.
                                    bytes = msg.getData();

                                    // Both outcomes wake any thread waiting on AudioConfig.lock.
                                    // The comparison result does not change the behaviour.
                                    if (arraysEqual(bytes, AudioConfig.expected)) {

                                        Object lock = AudioConfig.lock;
                                        synchronized (lock) {
                                            lock.notify();
                                        }
                                    } else {

                                        Object lock = AudioConfig.lock;
                                        synchronized (lock) {
                                            lock.notify();
                                        }
                                    }
                                } else if (type == 81) {
                                    // Extracts a 3-byte response and passes it to
                                    // CardReader.setResponse without sending an acknowledgement. A
                                    // payload too short for the chosen layout is rejected with
                                    // sendByte.
                                    bytes = msg.getData();
                                    byte[] r = new byte[3];

                                    // With flag bit 0x80 clear the response is bytes 0 to 2 and
                                    // needs at least 3 bytes. With it set, the response is bytes 2
                                    // to 4 and needs at least 5 bytes.
                                    if ((msg.flags & 128) == 0) {
                                        if (bytes.length >= 3) {
                                            System.arraycopy(bytes, 0, r, 0, 3);
                                            deviceListener.getClass();
                                            CardReader.setResponse(r);
                                        } else {
                                            CardReader.sendByte(type);
                                        }
                                    } else if (bytes.length >= 5) {
                                        System.arraycopy(bytes, 2, r, 0, 3);
                                        deviceListener.getClass();
                                        CardReader.setResponse(r);
                                    } else {
                                        CardReader.sendByte(type);
                                    }
                                } else if (type == 59) {
                                    // Payloads of two or more bytes begin with a big-endian
                                    // length; the rest is the value. Shorter payloads are posted
                                    // as NO_RESPONSE.
                                    bytes = msg.getData();
                                    if (bytes != null && bytes.length != 0 && bytes.length != 1) {
                                        byte[] lengthBytes = new byte[2];
                                        System.arraycopy(bytes, 0, lengthBytes, 0, lengthBytes.length);
                                        byte high = lengthBytes[0];
                                        int highValue = high & 255;
                                        byte low = lengthBytes[1];
                                        int lowValue = low & 255;
                                        int length = highValue << 8 | lowValue;
                                        byte[] value = new byte[bytes.length - 2];
                                        System.arraycopy(bytes, 2, value, 0, value.length);
                                        acknowledge(msg);
                                        String text = HexCodec.bytesToHex(value);
                                        // A one-byte value of 01 means NO_RESPONSE and 02 means
                                        // NOT_YET_POWER_ON. Anything else is posted as SUCCESS
                                        // with its hex and declared length.
                                        if (text.equals("01") && length == 1) {
                                            deviceListener.getClass();
                                            CardReader.handler.post(new ReaderJobRunnable(DeviceStatus.NO_RESPONSE, "", 0));
                                        } else if (text.equals("02") && length == 1) {
                                            deviceListener.getClass();
                                            CardReader.handler.post(new ReaderJobRunnable(DeviceStatus.NOT_YET_POWER_ON, "", 0));
                                        } else {
                                            deviceListener.getClass();
                                            CardReader.handler.post(new ReaderJobRunnable(DeviceStatus.SUCCESS, HexCodec.bytesToHex(value), length));
                                        }
                                    } else {
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        CardReader.handler.post(new ReaderJobRunnable(DeviceStatus.NO_RESPONSE, "", 0));
                                    }
                                } else if (type == 61) {

                                    // No acknowledgement is sent in this branch. Every path that
                                    // passes the checksum, and every payload shorter than two
                                    // bytes, posts command-queue event 4; only a checksum mismatch
                                    // reports UNKNOWN.
                                    bytes = msg.getData();
                                    if (bytes != null && bytes.length != 0 && bytes.length != 1) {
                                        byte[] body = new byte[bytes.length - 1];
                                        System.arraycopy(bytes, 0, body, 0, body.length);
                                        byte checksum = bytes[bytes.length - 1];
                                        if ((checksum & 255) == ToneEncoder.checksumCrc16(body)) {
                                            int length = (body[0] & 255) << 8 | body[1] & 255;
                                            byte[] value = new byte[bytes.length - 3];
                                            System.arraycopy(body, 2, value, 0, value.length);
                                            String text = HexCodec.bytesToHex(value);
                                            if (text.equals("01") && length == 1) {
                                                deviceListener.getClass();
                                                ReaderCommands.CommandQueue.postEvent(4, CardReader.handler);
                                            } else if (text.equals("02") && length == 1) {
                                                deviceListener.getClass();
                                                ReaderCommands.CommandQueue.postEvent(4, CardReader.handler);
                                            } else {
                                                deviceListener.getClass();
                                                text = HexCodec.bytesToHex(body);
                                                ReaderCommands.CommandQueue.postEvent(4, CardReader.handler);
                                            }
                                        } else {
                                            deviceListener.getClass();
                                            CardReader.reportError(ErrorCode.UNKNOWN, "");
                                        }
                                    } else {
                                        deviceListener.getClass();
                                        ReaderCommands.CommandQueue.postEvent(4, CardReader.handler);
                                    }
                                } else if (type == 43) {
                                    // Key serial block read by fixed offsets: the PIN serial at 0,
                                    // the track serial at 10, the EMV serial at 20 and a 12-byte
                                    // uid at 30. At least 42 bytes are needed; a shorter payload
                                    // throws into the catch block, and a null or empty one posts a
                                    // null table.
                                    bytes = msg.getData();
                                    if (bytes != null && bytes.length != 0) {
                                        Hashtable tags = new Hashtable();
                                        byte[] pinKsnBytes = new byte[10];
                                        byte[] trackKsnBytes = new byte[10];
                                        byte[] emvKsnBytes = new byte[10];
                                        byte[] uidBytes = new byte[12];
                                        System.arraycopy(bytes, 0, pinKsnBytes, 0, pinKsnBytes.length);
                                        System.arraycopy(bytes, 10, trackKsnBytes, 0, trackKsnBytes.length);
                                        System.arraycopy(bytes, 20, emvKsnBytes, 0, emvKsnBytes.length);
                                        System.arraycopy(bytes, 30, uidBytes, 0, uidBytes.length);
                                        String pinKsn = HexCodec.bytesToHex(pinKsnBytes);
                                        String trackKsn = HexCodec.bytesToHex(trackKsnBytes);
                                        String emvKsn = HexCodec.bytesToHex(emvKsnBytes);
                                        if (pinKsn.startsWith("888888") && (trackKsn.startsWith("8001")
                                                || trackKsn.startsWith("8002")
                                                || trackKsn.startsWith("8003")
                                                || trackKsn.startsWith("8004")
                                                || trackKsn.startsWith("8005")
                                                || trackKsn.startsWith("8006")
                                                || trackKsn.startsWith("8007")
                                                || trackKsn.startsWith("8008"))) {
                                            StringBuilder builder = (new StringBuilder(String.valueOf(trackKsn.substring(0, 4)))).append("01");
                                            pinKsn = pinKsn.substring(6);
                                            pinKsn = builder.append(pinKsn).toString();
                                        }
                                        String csn = "";

                                        byte[] csnBytes;
                                        // From 52 bytes up, a fixed 10-byte card serial at offset
                                        // 42 is used.
                                        if (bytes.length >= 52) {
                                            csnBytes = new byte[10];
                                            System.arraycopy(bytes, 42, csnBytes, 0, csnBytes.length);
                                            csn = HexCodec.bytesToHex(csnBytes);
                                        }

                                        if (bytes.length >= 53) {
                                            // Byte 52 gives the length of a card serial stored
                                            // from offset 53. When that length runs past the end,
                                            // the serial read above is kept instead of rejecting
                                            // the frame as the type 9 branch does. For example, a
                                            // length of 6 needs 59 bytes.
                                            int csnLength = bytes[52];
                                            if (bytes.length >= csnLength + 53) {
                                                byte[] csnData = new byte[csnLength];
                                                System.arraycopy(bytes, 53, csnData, 0, csnData.length);
                                                csn = HexCodec.bytesToHex(csnData);
                                            }
                                        }

                                        tags.put("pinKsn", pinKsn);
                                        tags.put("trackKsn", trackKsn);
                                        tags.put("emvKsn", emvKsn);
                                        tags.put("uid", HexCodec.bytesToHex(uidBytes));
                                        tags.put("csn", csn);
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        CardReader.handler.post(new TagsCommandTask(tags, 4));
                                        return;
                                    }

                                    acknowledge(msg);
                                    deviceListener.getClass();
                                    CardReader.handler.post(new TagsCommandTask((Hashtable) null, 4));
                                    return;
                                } else if (type == 77) {
                                    // The type 0x4D, 0x95, 0x97 and 0x93 frames all rebuild
                                    // chunked data and log it as hex. Types 0x4D and 0x93 go to
                                    // logTrace, and 0x95 and 0x97 go to logInfo.
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        deviceListener.getClass();
                                        CardReader.logTrace(epb);
                                    }
                                } else if (type == -107) {
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        deviceListener.getClass();
                                        CardReader.logInfo(epb);
                                    }
                                } else if (type == -105) {
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        deviceListener.getClass();
                                        CardReader.logInfo(epb);
                                    }
                                } else if (type == -109) {
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        deviceListener.getClass();
                                        CardReader.logTrace(epb);
                                    }
                                } else if (type == 97) {
                                    // The reassembled hex is parsed into tag records, and every
                                    // CardInfo found in them is posted as a list with
                                    // ActionRunnable 13.
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        ArrayList records = parseEmvRecords(DialogUtils.parseRecords(epb));
                                        deviceListener.getClass();
                                        CardReader.handler.post(new ActionRunnable(13, records, 0));
                                    }
                                } else if (type == 101) {
                                    // Only the first CardInfo found is posted with ActionRunnable
                                    // 14, or null when none is present.
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        ArrayList records = parseEmvRecords(DialogUtils.parseRecords(epb));
                                        if (records.size() > 0) {
                                            deviceListener.getClass();
                                            CardReader.handler.post(new ActionRunnable(14, (CardInfo) records.get(0), 0));
                                        } else {
                                            deviceListener.getClass();
                                            CardReader.handler.post(new ActionRunnable(14, (CardInfo) null, 0));
                                        }
                                    }
                                } else if (type == 103) {
                                    // The hex of the whole payload is parsed, and the value of its
                                    // DF824A record is posted. A null value, an empty payload or a
                                    // null payload all post an empty string.
                                    bytes = msg.getData();
                                    if (bytes != null && bytes.length != 0) {
                                        String hex = HexCodec.bytesToHex(bytes);
                                        ArrayList records = DialogUtils.parseRecords(hex);
                                        String value = DialogUtils.findRecord("DF824A", records).value;
                                        if (value == null) {
                                            acknowledge(msg);
                                            deviceListener.getClass();
                                            CardReader.handler.post(new DeviceCommandTask2(1, ""));
                                        } else {
                                            acknowledge(msg);
                                            deviceListener.getClass();
                                            CardReader.handler.post(new DeviceCommandTask2(1, value));
                                        }
                                    } else {
                                        acknowledge(msg);
                                        deviceListener.getClass();
                                        CardReader.handler.post(new DeviceCommandTask2(1, ""));
                                    }
                                } else if (type == 105) {
                                    // The frame is acknowledged before its first byte is read. An
                                    // empty payload therefore throws after the acknowledgement and
                                    // is answered with sendByte as well.
                                    acknowledge(msg);
                                    bytes = msg.getData();
                                    if (bytes[0] == 0) {
                                        deviceListener.getClass();
                                        CardReader.handler.post(new BooleanCommandTask(true, 1));
                                    } else {
                                        deviceListener.getClass();
                                        CardReader.handler.post(new BooleanCommandTask(false, 1));
                                    }
                                } else if (type == 107) {
                                    // The reassembled hex is parsed and turned into a map with
                                    // buildTagMap, which is posted with TagsCommandTask code 2.
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        Hashtable tags = buildTagMap(DialogUtils.parseRecords(epb));
                                        deviceListener.getClass();
                                        CardReader.handler.post(new TagsCommandTask(tags, 2));
                                    }
                                } else if (type == 109) {
                                    // Chunked text is posted as hex with DeviceCommandTask2 code
                                    // 2.
                                    epb = readChunkedText(msg);

                                    if (epb != null) {
                                        deviceListener.getClass();
                                        CardReader.handler.post(new DeviceCommandTask2(2, epb));
                                    }
                                } else if (type == 78) {
                                    // Triggers CardReader's reset event without sending an
                                    // acknowledgement or reading the payload.
                                    deviceListener.getClass();
                                    CardReader.sendResetEvent();
                                } else {
                                    // Every type not handled above is passed with its payload to
                                    // ReaderCommands.ResultTask on a new thread, without
                                    // acknowledgement.
                                    byte[] temp = msg.getData();
                                    (new Thread(new ReaderCommands.ResultTask(this, temp, 24))).start();
                                }

                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception raised while parsing, such as a short payload, a bad length byte or a
            // null field, ends here and is answered with sendByte(type). The frame may or may not
            // have been acknowledged already, depending on where the exception was thrown.
            e.printStackTrace();
            CardReader.sendByte(type);
        }

    }

    /**
     * Records the frame as the last one handled and then sends a CommandMessage with the same type
     * and a zero byte. Each call replaces the previous record, so only the most recently
     * acknowledged frame is recognised as a resend by onMessage.
     */
    public final void acknowledge(FramedMessage message) {
        lastCommand = message.messageType;
        lastPayload = message.data;
        CardReader.link.send(new CommandMessage(lastCommand, (byte) 0));
    }

    /**
     * Adds one chunk to chunkBuffer. Byte 0 of the payload is the chunk count and byte 1 the
     * 1-based sequence. The bytes from offset 2 are added to chunkBuffer, and the hex of
     * everything gathered is returned only with the last chunk. For example, with a total of 3 the
     * first two calls return null and the third returns the hex of all three bodies.
     */
    public final String readChunkedText(FramedMessage message) {
        byte[] data = message.data;
        int total = data[0] & 255;
        int seq = data[1] & 255;
        if (seq == 1) {
            chunkBuffer.reset();
            expectedChunk = 0;
        }

        if (expectedChunk + 1 != seq) {
            CardReader.sendByte(message.messageType);
            return null;
        } else {
            // Every byte after the two header bytes is kept, including zero bytes, unlike the type
            // 7 branch, which stops at the first zero.
            chunkBuffer.write(data, 2, data.length - 2);
            ++expectedChunk;
            acknowledge(message);
            // The result is the hex of the reassembled bytes, not decoded text, so callers that
            // log it log hex digits. chunkBuffer is not reset here, so its contents stay until the
            // next sequence-1 chunk.
            return seq == total ? HexCodec.bytesToHex(chunkBuffer.toByteArray()) : null;
        }
    }
}
