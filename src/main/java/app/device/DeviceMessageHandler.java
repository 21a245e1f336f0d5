/*
 * Decodes framed messages from a payment card reader and turns each one into a controller callback
 * or a task posted to DeviceController.handler. handleMessage is the single entry point. It
 * dispatches on the frame's type byte, parses the payload, acknowledges the frame through
 * acknowledge, and routes the result. Multi-part payloads are joined by assembleText and
 * assembleHexText, which share partBuffer and partIndex. lastTag and lastData remember the last
 * acknowledged frame, so a repeat is acknowledged without being processed twice; reset clears that
 * memory. Static helpers turn parsed TLV record lists into CapkData lists and tag-to-value tables.
 */
package app.device;

import app.audio.StringIntCommandTask;
import app.callback.BlockTask;
import util.DialogUtils;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import app.task.ControllerTask;

/**
 * Only handleMessage is synchronized. acknowledge, assembleText, assembleHexText and reset touch
 * the same fields without locking, so calling them from another thread while a frame is being
 * handled can interleave with its updates.
 */
public final class DeviceMessageHandler {

    // battery voltage thresholds, the index of the highest one exceeded is the percentage
    public static final double[] batteryVoltages = {3.397, 3.442, 3.475, 3.5, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573, 3.579, 3.584, 3.588, 3.596, 3.601, 3.605, 3.609, 3.613, 3.618, 3.621, 3.626, 3.629, 3.634, 3.637, 3.641, 3.644, 3.648, 3.651, 3.654, 3.657, 3.661, 3.663, 3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688, 3.692, 3.695, 3.698, 3.702, 3.706, 3.71, 3.714, 3.717, 3.721, 3.726, 3.73, 3.734, 3.738, 3.743, 3.748, 3.753, 3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795, 3.801, 3.806, 3.812, 3.819, 3.823, 3.83, 3.837, 3.843, 3.85, 3.856, 3.862, 3.869, 3.877, 3.884, 3.889, 3.899, 3.907, 3.914, 3.922, 3.932, 3.94, 3.948, 3.955, 3.966, 3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043, 4.054, 4.066, 4.077, 4.092, 4.110};

    public static final byte[] magicBytes = {-21, -79, 31, -111};

    public static final byte[] labelBytes = {68, 69, 83, 101, 100, 101, 47, 69};

    /**
     * Receives most decoded events directly, through postEvent, postMessage, reportError and
     * similar calls, and is passed into the tasks posted to DeviceController.handler.
     */
    public DeviceController listener;

    /**
     * Type byte and raw data of the most recently acknowledged frame. They are written only by
     * acknowledge and cleared by reset, and handleMessage compares each incoming frame against
     * them to spot repeats.
     */
    public byte lastTag;
    public byte[] lastData;

    /**
     * Text pieces of the multi-part message carried by type 7 frames. The list is replaced with a
     * new one whenever part 1 arrives, and it is handed as a whole to the posted ControllerTask
     * when the last part arrives.
     */
    public ArrayList pendingParts;
    /**
     * Byte accumulator used by assembleText and assembleHexText. Each resets it on part 1 and
     * appends every in-order part, so only one such multi-part message can be assembled at a time.
     */
    public ByteArrayOutputStream partBuffer;
    /**
     * Number of parts of the current multi-part message accepted so far. A part is accepted only
     * when its sequence number equals this value plus one. Type 7 frames, assembleText and
     * assembleHexText all share this one counter.
     */
    public int partIndex;

    /**
     * Walks a parsed TLV list and builds one CapkData per FF8242 record, taking each field from
     * the matching sub-entry's alias. FF8241 entries are containers: their items are parsed
     * recursively and flattened into the same result list, so nested groups come back in list
     * order. Entries with any other name are skipped, and an empty input gives an empty list.
     */
    public static ArrayList parseCardRecords(List entries){
        ArrayList capkList = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            NamedEntry tlv = (NamedEntry)entries.get(i);
            if (tlv.name.equalsIgnoreCase("FF8242")) {
                List subTags = tlv.items;
                CapkData capk = new CapkData();

                for (int j = 0; j < subTags.size(); j++) {
                    NamedEntry subTlv = (NamedEntry)subTags.get(j);
                    // Sub-entries with unrecognised names are ignored. When a name repeats, the
                    // later value overwrites the earlier one.
                    if (subTlv.name.equalsIgnoreCase("DF824A")) {
                        capk.rid = subTlv.alias;
                    } else if (subTlv.name.equalsIgnoreCase("DF824B")) {
                        capk.modulus = subTlv.alias;
                    } else if (subTlv.name.equalsIgnoreCase("DF824D")) {
                        capk.exponent = subTlv.alias;
                        // Keeps at most the first six characters, so an alias of "010001FF"
                        // becomes "010001"; shorter values pass through unchanged.
                        if (capk.exponent.length() > 6) {
                            capk.exponent = capk.exponent.substring(0, 6);
                        }
                    } else if (subTlv.name.equalsIgnoreCase("DF824E")) {
                        capk.hash = subTlv.alias;
                    } else if (subTlv.name.equalsIgnoreCase("DF824F")) {
                        capk.issuerSignature = subTlv.alias;
                    } else if (subTlv.name.equalsIgnoreCase("DF8250")) {
                        capk.certificate = subTlv.alias;
                    } else if (subTlv.name.equalsIgnoreCase("9F22")) {
                        capk.keyIndex = subTlv.alias;
                        // Keeps only the last two characters, so "0092" becomes "92"; a value of
                        // two characters or fewer is kept as is.
                        if (capk.keyIndex.length() > 2) {
                            capk.keyIndex = capk.keyIndex.substring(capk.keyIndex.length() - 2, capk.keyIndex.length());
                        }
                    }
                }
                // Added even when no sub-entry matched, in which case the CapkData keeps its
                // default field values.
                capkList.add(capk);
            } else if (tlv.name.equalsIgnoreCase("FF8241")) {
                capkList.addAll(parseCardRecords(tlv.items));
            }
        }
        return capkList;
    }

    /**
     * Compares by content. Two nulls are equal, a null never equals a non-null array, and arrays
     * of different length are unequal before any byte is compared.
     */
    public static boolean bytesEqual(byte[] a, byte[] b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null && b != null) {
            return false;
        }
        if (a != null && b == null) {
            return false;
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a table from every top-level FF8240 record, using its DF24 sub-entry alias as the key
     * and its 9F06 sub-entry alias as the value. Entries with other names, and anything nested
     * deeper, are not examined.
     */
    public static Hashtable parseTagValues(ArrayList entries){
        Hashtable result = new Hashtable();
        String tagName = "";
        String tagValue = "";
        for (int i = 0; i < entries.size(); i++) {
            NamedEntry tlv = (NamedEntry)entries.get(i);
            if (tlv.name.equalsIgnoreCase("FF8240")) {
                List subTags = tlv.items;

                // Cleared for each record, so a record lacking DF24 or 9F06 stores an empty string
                // rather than the previous record's value.
                tagName = "";
                tagValue = "";
                for (int j = 0; j < subTags.size(); j++) {
                    NamedEntry subTlv = (NamedEntry)subTags.get(j);
                    if (subTlv.name.equalsIgnoreCase("DF24")) {
                        tagName = subTlv.alias;
                    } else if (subTlv.name.equalsIgnoreCase("9F06")) {
                        tagValue = subTlv.alias;
                    }
                }
                // A key that repeats across records keeps the value from the last record, and all
                // records without DF24 share the empty-string key.
                result.put(tagName, tagValue);
            }
        }
        return result;
    }

    /**
     * Handles one incoming frame. Each branch is chosen by cmd.type, reads cmd.getData(), and
     * normally calls acknowledge before or after delivering its result. A branch that finds a
     * malformed frame calls DeviceController.sendByte with the type instead of acknowledging. Any
     * exception thrown inside the dispatch, such as an index past the end of a short payload, is
     * caught and ends the same way. Because the method is synchronized, one handler never decodes
     * two frames at once.
     */
    public final synchronized void handleMessage(ApduCommand cmd){

        byte opcode = cmd.type;

        // a repeated frame is only acknowledged again
        if (cmd.flags != 0 && opcode == lastTag && bytesEqual(cmd.getData(), lastData)) {
            acknowledge(cmd);
            return;
        }

        try
        {
            // Type 5: when a transaction type is set, the controller begins a query. Otherwise USB
            // mode is switched on only if no session is active, and an IntTask with code 25 is
            // posted.
            if (opcode == 5)
            {
                acknowledge(cmd);
                if (DeviceController.transactionType != null) {
                    listener.startQuery();
                } else {
                    if (!DeviceController.isSessionActive)
                        DeviceController.isUsbMode = true;

                    DeviceController.handler.post(new IntTask(this.listener, 25));
                }
            }
            else if (opcode == 123)
            {
                byte[] data = cmd.getData();
                // Type 123 reports a card-entry result selected by the first payload byte, 0
                // through 10.
                byte payload = data[0];
                if (payload == 0)
                {
                    acknowledge(cmd);
                    listener.postEvent(CardEntryError.NONE);
                } else if (payload == 1) {
                    acknowledge(cmd);
                    listener.postEvent(CardEntryError.INSERTED_CARD);
                } else if (payload == 2) {
                    acknowledge(cmd);
                    listener.postEvent(CardEntryError.NOT_ICC);
                } else if (payload == 3) {
                    acknowledge(cmd);
                    listener.postEvent(CardEntryError.BAD_SWIPE);
                } else if (payload == 4) {
                    // Payloads 4, 7 and 8 carry card data after the selector byte. That data is
                    // copied out, parsed into TrackData and passed on as a map with the event.
                    byte[] entry = cmd.getData();
                    byte[] payloadS = new byte[entry.length - 1];
                    System.arraycopy(entry, 1, payloadS, 0, entry.length - 1);
                    // The TrackData is built before acknowledging, so a payload that throws while
                    // parsing ends in the catch block's sendByte rather than an acknowledgement.
                    app.audio.TrackData cardData = new app.audio.TrackData(this, payloadS);
                    acknowledge(cmd);
                    Hashtable event = app.audio.TrackData.toMap(cardData);
                    listener.postEvent(CardEntryError.MCR, event);
                } else if (payload == 5) {
                    acknowledge(cmd);
                    listener.postEvent(CardEntryError.MAG_HEAD_FAIL);
                } else if (payload == 6) {
                    acknowledge(cmd);
                    listener.postEvent(CardEntryError.NO_RESPONSE);
                } else if (payload == 7) {
                    byte[] entry = cmd.getData();
                    byte[] payloadS = new byte[entry.length - 1];
                    System.arraycopy(entry, 1, payloadS, 0, entry.length - 1);
                    app.audio.TrackData cardData = new app.audio.TrackData(this, payloadS);
                    acknowledge(cmd);
                    Hashtable event = app.audio.TrackData.toMap(cardData);
                    listener.postEvent(CardEntryError.TRACK2_ONLY, event);
                } else if (payload == 8) {
                    byte[] entry = cmd.getData();
                    byte[] payloadS = new byte[entry.length - 1];
                    System.arraycopy(entry, 1, payloadS, 0, entry.length - 1);
                    app.audio.TrackData cardData = new app.audio.TrackData(this, payloadS);
                    acknowledge(cmd);
                    Hashtable event = app.audio.TrackData.toMap(cardData);
                    listener.postEvent(CardEntryError.NFC_TRACK2, event);
                } else if (payload == 9) {
                    byte[] entry = cmd.getData();

                    // A bare selector byte gives the event without card data; anything longer is
                    // parsed as for payload 4.
                    if (entry.length > 1) {
                        byte[] payloadS = new byte[entry.length - 1];
                        System.arraycopy(entry, 1, payloadS, 0, entry.length - 1);
                        app.audio.TrackData cardData = new app.audio.TrackData(this, payloadS);
                        acknowledge(cmd);
                        Hashtable event = app.audio.TrackData.toMap(cardData);
                        listener.postEvent(CardEntryError.USE_ICC_CARD, event);
                    } else {
                        acknowledge(cmd);
                        listener.postEvent(CardEntryError.USE_ICC_CARD);
                    }
                } else if (payload == 10) {
                    acknowledge(cmd);
                    // Payload 10 is reported as invalid input. Selector values outside 0 to 10
                    // match no branch, so the frame is neither acknowledged nor reported.
                    listener.reportError(DeviceError.INPUT_INVALID, "");
                }
            }
            else if (opcode == -121)
            {
                byte[] data = cmd.getData();
                // Type -121: a single-byte reply reports success when it is zero and failure
                // otherwise. A 10-byte reply reports success along with the bytes converted by
                // CodecUtil.toText, and both kinds are posted as BlockTask code 8. Any other
                // length gets sendByte and no acknowledgement.
                if (data.length == 1)
                {
                    if (data[0] == 0)
                    {
                        acknowledge(cmd);
                        DeviceController.handler.post(new BlockTask(this.listener, ResultCode.SUCCESS, "", 8));
                    }
                    else
                    {
                        acknowledge(cmd);
                        DeviceController.handler.post(new BlockTask(this.listener, ResultCode.FAIL, "", 8));
                    }
                }
                else if (data.length == 10)
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new BlockTask(this.listener, ResultCode.SUCCESS, CodecUtil.toText(data), 8));
                }
                else
                {
                    DeviceController.sendByte(opcode);
                }
            }
            else if (opcode == 7)
            {
                byte[] data = cmd.getData();
                // Type 7 carries a list of strings in parts. Byte 0 is the part count and byte 1
                // the one-based part number, both read unsigned.
                int total = data[0] & 0xFF;
                int index = data[1] & 0xFF;

                if (index == 1)
                {
                    // Part 1 always starts a fresh list, discarding any incomplete earlier
                    // sequence.
                    this.pendingParts = new ArrayList();
                    this.partIndex = 0;
                }

                // An out-of-order part is dropped silently, with neither an acknowledgement nor
                // sendByte, unlike the multi-part helpers.
                if (this.partIndex + 1 != index)
                    return;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Text runs from byte 2 up to the first zero byte or the end of the frame, and the
                // bytes are decoded with the platform default charset.
                for (int i = 2; i < data.length; i++)
                {
                    byte b = data[i];
                    if (b == 0) {
                        break;
                    }
                    baos.write(b);
                }

                // The text of part 1 is not kept; only parts 2 onward enter the list, so a message
                // of 3 parts yields a list of 2 strings.
                if (index != 1)
                    this.pendingParts.add(new String(baos.toByteArray()));


                this.partIndex += 1;
                acknowledge(cmd);

                // When the last part arrives, the list size is stored in DeviceController.lastMode
                // and the list is posted as ControllerTask code 14. A one-part message posts an
                // empty list.
                if (index == total)
                {
                    int count = this.pendingParts.size();
                    DeviceController.lastMode = count;

                    DeviceController.handler.post(new ControllerTask(this.listener,14,this.pendingParts));
                }
                return;
            }
            else if (opcode == 11)
            {
                acknowledge(cmd);
                DeviceController.handler.post(new IntTask(this.listener,26));
            }
            else if (opcode == 9)
            {
                // Type 9 is the device-information reply, read at fixed offsets. Byte 1 holds the
                // track code, 2-3 the hardware version, 4-5 the bootloader, 6-7 the firmware, 8
                // the USB flag, 9 the charging flag and 10-11 the battery reading. Byte 12 is a
                // firmware suffix, 13 holds capability bits, 14-55 the key serial numbers and UID,
                // 64-73 the CSN, and 74 a length byte followed by a format byte. Frames shorter
                // than 12 bytes throw and end in sendByte.
                byte[] data = cmd.getData();

                Hashtable result = new Hashtable();
                String firmwareVersion = "";
                String bootLoaderVersion = "";
                String batteryLevel = "";
                String formatID = "";
                String csn = "";
                String deviceUid = "";

                // Only track codes 12, 23 and 123 set the track flags here. A frame long enough to
                // include byte 13 overrides all three; with neither, the keys stay absent from the
                // result.
                if (data[1] == (byte)12)
                {
                    result.put("isSupportedTrack1", "true");
                    result.put("isSupportedTrack2", "true");
                    result.put("isSupportedTrack3", "false");
                }
                else if (data[1] == (byte)23)
                {
                    result.put("isSupportedTrack1", "false");
                    result.put("isSupportedTrack2", "true");
                    result.put("isSupportedTrack3", "true");
                }
                else if (data[1] == (byte)123)
                {
                    result.put("isSupportedTrack1", "true");
                    result.put("isSupportedTrack2", "true");
                    result.put("isSupportedTrack3", "true");
                }

                String hardwareVersion = "";
                // When either hardware byte is 255, the hardware version stays empty, which also
                // leaves batteryPercentage out of the result further down. For example, bytes 1
                // and 4 give "1.4".
                if (data[2] != (byte)255 && data[3] != (byte)255)
                {
                    hardwareVersion = "" + (data[2] & 0xFF) + "." + (data[3] & 0xFF);
                }

                // Each version pair is printed as unsigned decimals joined by a dot, so bytes 8
                // and 2 give "8.2".
                bootLoaderVersion = "" + (data[4] & 0xFF) + "." + (data[5] & 0xFF);
                firmwareVersion = "" + (data[6] & 0xFF) + "." + (data[7] & 0xFF);

                // Only the exact value 1 counts as true; every other byte value gives false.
                boolean isUsbConnected = data[8] == (byte)1;
                boolean isCharging = data[9] == (byte)1;

                byte[] buffer = new byte[2];
                System.arraycopy(data, 10, buffer, 0, 2);
                // The two bytes are converted by CodecUtil.toText and that text is parsed in base
                // 16, so text that is not hexadecimal throws and ends in sendByte.
                int batRemain = Integer.parseInt(CodecUtil.toText(buffer), 16);
                // The reading is scaled, rounded to a whole number and divided by 1000, giving at
                // most three decimals. For example, text "4300" is 17152; 17152 / 47 * 69 / 5 * 3
                // / 4.096 is about 3688.6, which rounds to 3689 and gives "3.689".
                batteryLevel = "" + Math.round((double)batRemain / 47.0D * 69.0D / 5.0D * 3.0D / 4.096D) / 1000.0D;

                if (data.length >= 13)
                {
                    // Byte 12 is appended as a one-character suffix. Firmware above 8.2 (a major
                    // above 8, or major 8 with a minor above 2) gets a dot before it, while 8.2
                    // and lower get it directly. So 9.1 becomes "9.1.x" and 8.1 becomes "8.1x",
                    // where x is that byte read as a character.
                    if ((data[6] & 0xFF) > 8)
                    {
                        firmwareVersion += "." + new String(new byte[] { data[12] });
                    }
                    else if ((data[6] & 0xFF) < 8)
                    {
                        firmwareVersion += new String(new byte[] { data[12] });
                    }
                    else
                    {
                        if ((data[7] & 0xFF) > 2)
                            firmwareVersion += "." + new String(new byte[] { data[12] });
                        else {
                            firmwareVersion += new String(new byte[] { data[12] });
                        }
                    }
                }

                // Without byte 13, the NFC flag is an empty string, neither "true" nor "false".
                result.put("isSupportedNfc", "");

                if (data.length >= 14)
                {
                    // Byte 13 is a bit mask: 0x10 for NFC, 0x04 for track 3, 0x02 for track 2 and
                    // 0x01 for track 1. Each bit overrides what the track code in byte 1 set. For
                    // example, 0x13 gives NFC, track 2 and track 1 true and track 3 false.
                    if ((byte)(data[13] & 0x10) != (byte)0) {
                        result.put("isSupportedNfc", "true");
                    } else {
                        result.put("isSupportedNfc", "false");
                    }

                    if ((byte)(data[13] & 0x4) != (byte)0) {
                        result.put("isSupportedTrack3", "true");
                    } else {
                        result.put("isSupportedTrack3", "false");
                    }

                    if ((byte)(data[13] & 0x2) != (byte)0) {
                        result.put("isSupportedTrack2", "true");
                    } else {
                        result.put("isSupportedTrack2", "false");
                    }

                    if ((byte)(data[13] & 0x1) != (byte)0) {
                        result.put("isSupportedTrack1", "true");
                    } else {
                        result.put("isSupportedTrack1", "false");
                    }
                }

                String pinKsn = "";
                String trackKsn = "";
                String emvKsn = "";

                // The three 10-byte key serial numbers at 14, 24 and 34 and the 12-byte UID at 44
                // are read only when all 56 bytes are present; otherwise all four stay empty.
                if (data.length >= 56)
                {
                    byte[] pinKsnBuf = new byte[10];
                    System.arraycopy(data, 14, pinKsnBuf, 0, 10);
                    pinKsn = CodecUtil.toText(pinKsnBuf);

                    byte[] trackKsnBuf = new byte[10];
                    System.arraycopy(data, 24, trackKsnBuf, 0, 10);
                    trackKsn = CodecUtil.toText(trackKsnBuf);

                    byte[] emvKsnBuf = new byte[10];
                    System.arraycopy(data, 34, emvKsnBuf, 0, 10);
                    emvKsn = CodecUtil.toText(emvKsnBuf);

                    byte[] deviceUidBuf = new byte[12];
                    System.arraycopy(data, 44, deviceUidBuf, 0, 12);
                    deviceUid = CodecUtil.toText(deviceUidBuf);

                    // When the PIN KSN begins with "888888" and the track KSN begins with any of
                    // "8001" to "8008", the PIN KSN is rebuilt. It becomes the track KSN's first
                    // four characters, then "01", then its own text from character 6 on. For
                    // example, "888888AB..." with a track KSN of "8003..." becomes "800301AB...".
                    if (pinKsn.startsWith("888888"))
                    {
                        if (trackKsn.startsWith("8001") || trackKsn.startsWith("8002") || trackKsn.startsWith("8003") || trackKsn.startsWith("8004") || trackKsn.startsWith("8005") || trackKsn.startsWith("8006") || trackKsn.startsWith("8007") || trackKsn.startsWith("8008")) {
                            pinKsn = trackKsn.substring(0, 4) + "01" + pinKsn.substring(6);
                        }
                    }
                }

                // The percentage is computed only when a hardware version was read; otherwise the
                // key is left out of the result.
                if (!hardwareVersion.equals(""))
                {
                    double voltage = Double.parseDouble(batteryLevel);
                    int batteryPercentage = 0;

                    // The loop stops at the first entry not below the voltage, so the last index
                    // it stores is the percentage. For example, 3.689 exceeds entry 39 (3.688) but
                    // not entry 40 (3.692), giving 39.
                    for (int i = 0; i < 100 + 1 && voltage > batteryVoltages[i]; i++) {
                        batteryPercentage = i;
                    }

                    result.put("batteryPercentage", "" + batteryPercentage);
                }

                // CSN bytes 64-73 are used only when the frame is at least 74 bytes long.
                if (data.length >= 74)
                {
                    byte[] csnBuf = new byte[10];
                    System.arraycopy(data, 64, csnBuf, 0, 10);
                    csn = CodecUtil.toText(csnBuf);
                }

                // i ends up as the offset just past the optional CSN bytes; a length byte of 10,
                // for example, puts it at 85. If the frame ends before byte 75, i stays 74 and no
                // format byte is read.
                int i = 74;
                if (data.length >= 75)
                {
                    // Byte 74 is a length that is read as unsigned. When it is nonzero, the bytes
                    // after it replace the CSN read from 64-73.
                    int hwVerLen = data[74] & 0xFF;
                    if (hwVerLen > 0)
                    {
                        // A length running past the frame end gets sendByte and no
                        // acknowledgement, and nothing is posted.
                        if (data.length < 75 + hwVerLen)
                        {
                            DeviceController.sendByte(opcode);
                            return;
                        }
                        byte[] hwVerBuf = new byte[hwVerLen];
                        System.arraycopy(data, 75, hwVerBuf, 0, hwVerLen);
                        csn = CodecUtil.toText(hwVerBuf);
                    }
                    i = 75 + hwVerLen;
                }

                if (data.length >= i + 1)
                {
                    // The format byte is formatted by CodecUtil.toHex and also appended to the
                    // firmware version after a dot.
                    formatID = CodecUtil.toHex(data[i]);
                    firmwareVersion += "." + CodecUtil.toHex(data[i]);
                }

                result.put("bootloaderVersion", bootLoaderVersion);
                result.put("firmwareVersion", firmwareVersion);
                result.put("isUsbConnected", "" + isUsbConnected);
                result.put("isCharging", "" + isCharging);
                result.put("batteryLevel", batteryLevel);
                result.put("hardwareVersion", hardwareVersion);
                result.put("pinKsn", pinKsn);
                result.put("trackKsn", trackKsn);
                result.put("emvKsn", emvKsn);
                result.put("uid", deviceUid);
                result.put("csn", csn);
                result.put("formatID", formatID);
                result.put("terminalSettingVersion", "");
                result.put("deviceSettingVersion", "");
                result.put("productID", "");
                result.put("vendorID", "");

                // The frame is acknowledged only after it has been fully decoded, so a parse error
                // in any earlier step results in sendByte instead. The table goes to the static
                // DeviceController.postResult rather than to listener, and the last four keys are
                // always empty strings.
                acknowledge(cmd);
                DeviceController.postResult(result);
            }
            else if (opcode == 13)
            {
                acknowledge(cmd);
                listener.startDetect();
            }
            else if (opcode == 15)
            {
                // Type 15: assembleText acknowledges each in-order part and returns null until the
                // last one, so nothing is delivered before the message is complete.
                String resultT = assembleText(cmd);
                if (resultT != null)
                {
                    // A message starting with FF61, in any letter case, has its checksum verified
                    // and its finalMessage field delivered; any other text is delivered as is.
                    if (resultT.toUpperCase(Locale.ENGLISH).startsWith("FF61"))
                    {
                        byte[] resultB = CodecUtil.toBytes(resultT);

                        // The checksum covers the bytes between the first and the last. For a
                        // 6-byte message, for example, it is computed over bytes 1-4 and compared
                        // with byte 5.
                        byte[] resultR = new byte[resultB.length - 2];
                        System.arraycopy(resultB, 1, resultR, 0, resultB.length - 2);

                        if (Checksum.checksumByte(resultR) != resultB[resultB.length - 1])
                        {
                            // The parts were already acknowledged by assembleText, so a checksum
                            // failure is reported only as a CRC error.
                            listener.reportError(DeviceError.CRC_ERROR, "");
                            return;
                        }

                        CardReadResult result = new CardReadResult(this, CodecUtil.toBytes(resultT));
                        Hashtable t = CardReadResult.toMap(result);

                        listener.postMessage((String)t.get("finalMessage"));
                    }
                    else
                    {
                        listener.postMessage(resultT);
                    }
                }
            }
            else if (opcode == 21)
            {
                // Type 21 decodes the same way as type 15 but delivers through postNotice.
                String resultT = assembleText(cmd);
                if (resultT != null)
                {
                    if (resultT.toUpperCase(Locale.ENGLISH).startsWith("FF61"))
                    {
                        byte[] resultB = CodecUtil.toBytes(resultT);

                        byte[] resultR = new byte[resultB.length - 2];
                        System.arraycopy(resultB, 1, resultR, 0, resultB.length - 2);

                        if (Checksum.checksumByte(resultR) != resultB[resultB.length - 1])
                        {
                            listener.reportError(DeviceError.CRC_ERROR, "");
                            return;
                        }

                        CardReadResult result = new CardReadResult(this, CodecUtil.toBytes(resultT));
                        Hashtable t = CardReadResult.toMap(result);

                        listener.postNotice((String)t.get("finalMessage"));
                    }
                    else
                    {
                        listener.postNotice(resultT);
                    }
                }
            }
            else if (opcode == 23)
            {
                String resultT = assembleText(cmd);
                if (resultT != null) {
                    listener.postText(resultT);
                }
            }
            else if (opcode == 25)
            {
                // Type 25 assembles and checks the message like type 15, but extracts a
                // length-delimited body instead of parsing a CardReadResult.
                String resultT = assembleText(cmd);
                if (resultT != null)
                {
                    if (resultT.toUpperCase(Locale.ENGLISH).startsWith("FF61"))
                    {
                        byte[] resultB = CodecUtil.toBytes(resultT);

                        byte[] resultR = new byte[resultB.length - 2];
                        System.arraycopy(resultB, 1, resultR, 0, resultB.length - 2);

                        if (Checksum.checksumByte(resultR) != resultB[resultB.length - 1])
                        {
                            listener.reportError(DeviceError.CRC_ERROR, "");
                            return;
                        }

                        // Bytes 2-3 are a big-endian byte count, doubled to count hex characters.
                        // The body starts after the first four bytes, which take eight characters.
                        // For example, 00 05 gives 10 characters, taken from character 8 up to 17.
                        // A count larger than the text throws and ends in sendByte.
                        int len = ((resultB[2] & 0xFF) << 8 | resultB[3] & 0xFF) * 2;
                        resultT = resultT.substring(8, 8 + len);
                    }

                    // Text without the FF61 prefix is posted unchanged; either way the text goes
                    // out as DeviceCommandTask2 code 7.
                    DeviceController.handler.post(new DeviceCommandTask2(this.listener,resultT,7));

                }

            }
            else if (opcode == 17)
            {
                byte[] data = cmd.getData();

                EmvOutcome emv = null;
                Hashtable result = new Hashtable();

                // Type 17: the first byte selects the EMV outcome. Codes 15 to 19, codes above 20
                // and negative bytes fall to the default branch.
                byte code = data[0];

                switch (code)
                {
                    case 0:
                        emv = EmvOutcome.APPROVED;
                        break;
                    case 1:
                        emv = EmvOutcome.TERMINATED;
                        break;
                    case 2:
                        emv = EmvOutcome.DECLINED;
                        break;
                    case 3:
                        emv = EmvOutcome.CANCELED_OR_TIMEOUT;
                        break;
                    case 4:
                        emv = EmvOutcome.CAPK_FAIL;
                        break;
                    case 5:
                        emv = EmvOutcome.NOT_ICC;
                        break;
                    case 6:
                        emv = EmvOutcome.CARD_BLOCKED;
                        break;
                    case 7:
                        emv = EmvOutcome.DEVICE_ERROR;
                        break;
                    case 8:
                        emv = EmvOutcome.CARD_NOT_SUPPORTED;
                        break;
                    case 9:
                        emv = EmvOutcome.MISSING_MANDATORY_DATA;
                        break;
                    case 10:
                        emv = EmvOutcome.NO_EMV_APPS;
                        break;
                    case 11:
                        emv = EmvOutcome.INVALID_ICC_DATA;
                        break;
                    case 12:
                        emv = EmvOutcome.CONDITION_NOT_SATISFIED;
                        break;
                    case 13:
                        emv = EmvOutcome.APPLICATION_BLOCKED;
                        break;
                    case 14:
                        // Code 14 is not an outcome: it is reported as invalid input and nothing
                        // is posted.
                        acknowledge(cmd);
                        listener.reportError(DeviceError.INPUT_INVALID, "");
                        return;
                    case 20:
                        emv = EmvOutcome.ICC_CARD_REMOVED;
                        break;
                    default:
                        // Unrecognised codes get sendByte and no acknowledgement.
                        DeviceController.sendByte(opcode);
                        return;
                }
                acknowledge(cmd);
                // The result table is always empty here; only the outcome carries information.
                DeviceController.handler.post(new BlockTask(this.listener, emv, result, 9));

            }
            else if (opcode == 27)
            {
                String resultT = assembleText(cmd);
                if (resultT != null) {
                    listener.postDisplay(resultT);
                }
            }
            else if (opcode == 29)
            {
                // Type 29 is a single frame whose whole payload is converted by CodecUtil.toText
                // and delivered as a prompt.
                String resultT = CodecUtil.toText(cmd.getData());

                acknowledge(cmd);
                listener.postPrompt(resultT);
            }
            else if (opcode == -127)
            {
                acknowledge(cmd);
                DeviceController.handler.post(new IntTask(this.listener,28));
            }
            else if (opcode == 33)
            {
                // Type 33 maps the first byte to a display message, covering 1 to 27 in order and
                // 31. Values 28 to 30 and every other value are acknowledged but not delivered.
                DisplayMessage mCode = null;
                byte type = cmd.getData()[0];
                if (type == 1)
                {
                    mCode = DisplayMessage.AMOUNT;
                }
                else if (type == 2)
                {
                    mCode = DisplayMessage.AMOUNT_OK_OR_NOT;
                }
                else if (type == 3)
                {
                    mCode = DisplayMessage.APPROVED;
                }
                else if (type == 4)
                {
                    mCode = DisplayMessage.CALL_YOUR_BANK;
                }
                else if (type == 5)
                {
                    mCode = DisplayMessage.CANCEL_OR_ENTER;
                }
                else if (type == 6)
                {
                    mCode = DisplayMessage.CARD_ERROR;
                }
                else if (type == 7)
                {
                    mCode = DisplayMessage.DECLINED;
                }
                else if (type == 8)
                {
                    mCode = DisplayMessage.ENTER_AMOUNT;
                }
                else if (type == 9)
                {
                    mCode = DisplayMessage.ENTER_PIN;
                }
                else if (type == 10)
                {
                    mCode = DisplayMessage.INCORRECT_PIN;
                }
                else if (type == 11)
                {
                    mCode = DisplayMessage.INSERT_CARD;
                }
                else if (type == 12)
                {
                    mCode = DisplayMessage.NOT_ACCEPTED;
                }
                else if (type == 13)
                {
                    mCode = DisplayMessage.PIN_OK;
                }
                else if (type == 14)
                {
                    mCode = DisplayMessage.PLEASE_WAIT;
                }
                else if (type == 15)
                {
                    mCode = DisplayMessage.PROCESSING_ERROR;
                }
                else if (type == 16)
                {
                    mCode = DisplayMessage.REMOVE_CARD;
                }
                else if (type == 17)
                {
                    mCode = DisplayMessage.USE_CHIP_READER;
                }
                else if (type == 18)
                {
                    mCode = DisplayMessage.USE_MAG_STRIPE;
                }
                else if (type == 19)
                {
                    mCode = DisplayMessage.TRY_AGAIN;
                }
                else if (type == 20)
                {
                    mCode = DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                }
                else if (type == 21)
                {
                    mCode = DisplayMessage.TRANSACTION_TERMINATED;
                }
                else if (type == 22)
                {
                    mCode = DisplayMessage.TRY_ANOTHER_INTERFACE;
                }
                else if (type == 23)
                {
                    mCode = DisplayMessage.ONLINE_REQUIRED;
                }
                else if (type == 24)
                {
                    mCode = DisplayMessage.PROCESSING;
                }
                else if (type == 25)
                {
                    mCode = DisplayMessage.WELCOME;
                }
                else if (type == 26)
                {
                    mCode = DisplayMessage.PRESENT_ONLY_ONE_CARD;
                }
                else if (type == 27)
                {
                    mCode = DisplayMessage.CAPK_LOADING_FAILED;
                }
                else if (type == 31)
                {
                    mCode = DisplayMessage.LAST_PIN_TRY;
                }
                else
                {
                    acknowledge(cmd);
                    return;
                }

                acknowledge(cmd);
                listener.postEntry(mCode);
            }
            else if (opcode == 35)
            {
                acknowledge(cmd);
                // Types 35 and 37 post an IntTask with 1 or 0 and no listener reference.
                DeviceController.handler.post(new IntTask(1));
            }
            else if (opcode == 37)
            {
                acknowledge(cmd);
                DeviceController.handler.post(new IntTask(0));
            }
            else if (opcode == 39)
            {
                byte[] data = cmd.getData();
                // Type 39: an empty payload posts a ParamCallTask with zero numbers, empty strings
                // and false.
                if (data == null || data.length == 0)
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new ParamCallTask(0, 0,this.listener,"","",false));

                    return;
                }
                // The last byte is a checksum over every byte before it, compared unsigned with
                // Checksum.checksumValue. A mismatch is acknowledged and reported as an unknown
                // error.
                byte[] payload = new byte[data.length - 1];
                System.arraycopy(data, 0, payload, 0, data.length - 1);
                if ((data[data.length - 1] & 0xFF) != Checksum.checksumValue(payload))
                {
                    acknowledge(cmd);
                    listener.reportError(DeviceError.UNKNOWN, "");
                    return;
                }

                byte[] ksnB = new byte[10];
                System.arraycopy(data, 0, ksnB, 0, 10);

                // After the checksum come 10 bytes of KSN, a big-endian 16-bit value at 10-11, and
                // then the remaining bytes up to the checksum. For example, a 21-byte frame gives
                // 8 bytes from offset 12 to 19. A frame of fewer than 13 bytes that passes the
                // checksum throws and ends in sendByte.
                int length = (data[10] & 0xFF) << 8 | data[11] & 0xFF;

                byte[] pinB = new byte[data.length - 1 - 12];
                System.arraycopy(data, 12, pinB, 0, pinB.length);

                acknowledge(cmd);

                DeviceController.handler.post(new ParamCallTask(length, 0,this.listener,CodecUtil.toText(ksnB),CodecUtil.toText(pinB),true));

            }
            else if (opcode == 41)
            {
                byte[] data = cmd.getData();
                // Type 41: a zero first byte posts the deferred action with true, and any other
                // value posts it with false, both with code 5. An empty payload throws before the
                // acknowledgement and ends in sendByte.
                byte payload = data[0];

                acknowledge(cmd);

                Runnable task;

                if (payload == 0)
                {
                    task = new DeferredControllerAction(this.listener,true,5);
                }
                else
                {
                    task = new DeferredControllerAction(this.listener,false,5);
                }
                DeviceController.handler.post(task);
            }
            else if (opcode == 119)
            {
                byte[] data = cmd.getData();
                // Type 119: an empty payload posts DeviceCommandTask2 code 8 with empty text.
                if (data == null || data.length == 0)
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new DeviceCommandTask2(this.listener,"",8));
                    return;
                }

                byte[] payload = new byte[data.length - 1];
                System.arraycopy(data, 0, payload, 0, data.length - 1);
                // The same trailing checksum rule as type 39 applies: a mismatch is acknowledged
                // and reported as unknown.
                if ((data[data.length - 1] & 0xFF) != Checksum.checksumValue(payload))
                {
                    acknowledge(cmd);
                    listener.reportError(DeviceError.UNKNOWN, "");
                    return;
                }

                // Byte 0 is a tag and byte 1 an unsigned value length, with the value starting at
                // byte 2. A length reaching past the frame throws before the acknowledgement and
                // ends in sendByte.
                int length = data[1] & 0xFF;

                byte[] resultB = new byte[length];
                System.arraycopy(data, 2, resultB, 0, length);

                acknowledge(cmd);

                byte tag = data[0];
                // Only tags 33 and 27 are delivered; any other tag is reported as an unknown error
                // after the acknowledgement.
                if (tag == 33)
                {
                    listener.checkResult(CodecUtil.toText(resultB));
                }
                else if (tag == 27)
                {
                    listener.checkResult2(CodecUtil.toText(resultB));
                }
                else
                {
                    listener.reportError(DeviceError.UNKNOWN, "");
                }
            }
            else if (opcode == 121)
            {
                byte[] data = cmd.getData();
                // Type 121: an empty payload posts a StringIntCommandTask with false, empty text
                // and 0.
                if (data == null || data.length == 0)
                {
                    acknowledge(cmd);
                    Object lock = DeviceController.lock;
                    DeviceController.handler.post(new StringIntCommandTask(this.listener,false,"",0));
                    return;
                }

                String resultT = assembleText(cmd);
                if (resultT != null)
                {
                    byte[] resultB = CodecUtil.toBytes(resultT);

                    // The last byte of the joined message is a checksum over every byte before it,
                    // so it is checked once for the whole message rather than per part. A failure
                    // is reported after every part has already been acknowledged.
                    byte[] resultR = new byte[resultB.length - 1];
                    System.arraycopy(resultB, 0, resultR, 0, resultB.length - 1);
                    if ((resultB[resultB.length - 1] & 0xFF) != Checksum.checksumValue(resultR))
                    {
                        listener.reportError(DeviceError.UNKNOWN, "");
                        return;
                    }

                    // The joined bytes start with a big-endian 16-bit value. The text posted is
                    // everything between those two bytes and the checksum, so 8 joined bytes, for
                    // example, give the 5 bytes at offsets 2 to 6.
                    int length = (resultB[0] & 0xFF) << 8 | resultB[1] & 0xFF;

                    byte[] resultSB = new byte[resultB.length - 2 - 1];
                    System.arraycopy(resultB, 2, resultSB, 0, resultSB.length);

                    Object lock = DeviceController.lock;

                    DeviceController.handler.post(new StringIntCommandTask(this.listener,true,CodecUtil.toText(resultSB),length));
                }
            }
            else if (opcode == 45)
            {
                byte[] data = cmd.getData();
                // Type 45: an empty payload posts an ActionTask with false. Otherwise the
                // assembled hex text is posted with true once the last part arrives.
                if (data == null || data.length == 0)
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new ActionTask(false, "",2));
                    return;
                }

                String resultT = assembleText(cmd);
                if (resultT != null)
                {
                    DeviceController.handler.post(new ActionTask(true, resultT,2));
                }
            }
            else if (opcode == 55)
            {
                byte[] data = cmd.getData();
                if (data == null || data.length == 0)
                {
                    // Type 55: an empty payload is acknowledged and nothing else is done.
                    acknowledge(cmd);
                    return;
                }

                byte app = data[0];
                byte field = data[1];

                byte[] vB = new byte[data.length - 2];
                System.arraycopy(data, 2, vB, 0, vB.length);

                acknowledge(cmd);

                CodecUtil.toText(vB);
            }
            else if (opcode == 57)
            {
                byte[] data = cmd.getData();

                // Type 57 is acknowledged whatever its first byte is; an empty payload throws
                // before that and ends in sendByte.
                byte payload = data[0];
                if (payload == 0)
                {
                    acknowledge(cmd);
                }
                else
                {
                    acknowledge(cmd);
                }
            }
            else if (opcode == 65)
            {
                // Type 65 reads fixed offsets: 10 bytes at 0 stored under "ksn" and 8 bytes at 10
                // stored under "epb", both converted by CodecUtil.toText. A payload under 18 bytes
                // throws before the acknowledgement and ends in sendByte.
                byte[] data = cmd.getData();

                byte[] ksnB = new byte[10];
                System.arraycopy(data, 0, ksnB, 0, 10);

                byte[] epbB = new byte[8];
                System.arraycopy(data, 10, epbB, 0, 8);

                acknowledge(cmd);

                Hashtable result = new Hashtable();
                result.put("epb", CodecUtil.toText(epbB));
                result.put("ksn", CodecUtil.toText(ksnB));

                DeviceController.handler.post(new BooleanTableTask( true,result,0));
            }
            else if (opcode == 67)
            {
                byte[] data = cmd.getData();
                // Type 67: a one-byte payload is acknowledged and reported as a communication
                // error.
                if (data.length == 1)
                {
                    acknowledge(cmd);
                    listener.reportError(DeviceError.COMM_ERROR, "");
                    return;
                }

                byte[] payload = new byte[data.length - 1];
                System.arraycopy(data, 0, payload, 0, data.length - 1);
                // The checksum here covers the whole part, including its two header bytes, and is
                // checked on every part before assembly.
                if ((data[data.length - 1] & 0xFF) != Checksum.checksumValue(payload))
                {
                    acknowledge(cmd);
                    listener.reportError(DeviceError.UNKNOWN, "");
                    return;
                }

                // assembleHexText drops the checksum byte of each part, acknowledges in-order
                // parts, and returns the hex text only after the last one.
                String result = assembleHexText(cmd);

                if (result == null)
                {
                    // Every part that does not complete the message, including an out-of-order
                    // part, starts a new thread running androidx.activity.ActionRunnable with 8
                    // and this handler.
                    Thread t = new Thread(new androidx.activity.ActionRunnable(8,this));
                    t.start();
                }
                else
                {
                    // The first 20 hex characters, which are the first 10 assembled bytes, are the
                    // KSN, and the rest is encData. Assembled text shorter than 20 characters
                    // throws and ends in sendByte.
                    String ksn = result.substring(0, 20);
                    result = result.substring(20);

                    Hashtable table = new Hashtable();
                    table.put("ksn", ksn);
                    table.put("encData", result);

                    DeviceController.handler.post(new BooleanTableTask(true, table,1));
                }
            }
            else if (opcode == 69)
            {
                byte[] data = cmd.getData();

                String result2 = "";
                // Type 69: a null or empty payload gives an empty string, and the text is posted
                // as DeviceCommandTask2 code 9.
                if (data != null && data.length > 0) {
                    result2 = CodecUtil.toText(data);
                }

                acknowledge(cmd);
                DeviceController.handler.post(new DeviceCommandTask2( this.listener,result2,9));

            }
            else if (opcode == 71)
            {
                byte[] data = cmd.getData();

                byte payload = data[0];


                acknowledge(cmd);

                // Type 71 maps the first byte to a TLV status after acknowledging. Here 2 means
                // LENGTH_INCORRECT, whereas for type 73 it means TLV_INCORRECT. Values above 3,
                // and negative bytes, are reported as unknown.
                if (payload == 0)
                {
                    listener.postCard(TlvStatus.SUCCESS);
                }
                else if (payload == 1)
                {
                    listener.postCard(TlvStatus.TAG_NOT_FOUND);
                }
                else if (payload == 2)
                {
                    listener.postCard(TlvStatus.LENGTH_INCORRECT);
                }
                else if (payload == 3)
                {
                    listener.postCard(TlvStatus.TLV_INCORRECT);
                }
                else
                {
                    listener.reportError(DeviceError.UNKNOWN, "");
                }
            }
            else if (opcode == 73)
            {
                byte[] data = cmd.getData();

                byte payload = data[0];

                String result = "";
                // Type 73: only status 0 carries a value, namely the bytes after the status byte;
                // the other statuses deliver an empty string.
                if (payload == 0)
                {
                    byte[] vB = new byte[cmd.getData().length - 1];
                    System.arraycopy(cmd.getData(), 1, vB, 0, vB.length);

                    result = CodecUtil.toText(vB);

                    acknowledge(cmd);

                    listener.postStatusEvent(TlvStatus.SUCCESS, result);
                }
                else if (payload == 1)
                {
                    acknowledge(cmd);

                    listener.postStatusEvent(TlvStatus.TAG_NOT_FOUND, result);
                }
                else if (payload == 2)
                {
                    acknowledge(cmd);
                    listener.postStatusEvent(TlvStatus.TLV_INCORRECT, result);
                }
                else
                {
                    acknowledge(cmd);
                    listener.reportError(DeviceError.UNKNOWN, "");

                }
            }
            else if (opcode == 75)
            {
                byte[] data = cmd.getData();
                // Type 75 compares the payload byte for byte with AudioSettings.expectedBytes and
                // signals the waiter with the result. The frame is not acknowledged.
                byte[] expected = AudioSettings.expectedBytes;

                if (bytesEqual(data, expected)) {
                    AudioSettings.signalWaiter(true);
                } else {
                    AudioSettings.signalWaiter(false);
                }
            }
            else if (opcode == 81)
            {
                byte[] data = cmd.getData();
                byte[] versionB = new byte[3];

                // Type 81 extracts a 3-byte version. With flag bit 0x80 clear it takes bytes 0-2
                // and needs at least 3 bytes; with the bit set it takes bytes 2-4 and needs at
                // least 5. A shorter payload gets sendByte, and no path sends an acknowledgement.
                if ((cmd.flags & 0x80) == 0)
                {
                    if (data.length >= 3)
                    {
                        System.arraycopy(data, 0, versionB, 0, 3);

                        DeviceController.onResponse(versionB);

                    }
                    else
                    {
                        DeviceController.sendByte(opcode);
                    }
                }
                else if (data.length >= 5)
                {
                    System.arraycopy(data, 2, versionB, 0, 3);

                    DeviceController.onResponse(versionB);

                }
                else
                {
                    DeviceController.sendByte(opcode);
                }

            }
            else if (opcode == 59)
            {
                byte[] data = cmd.getData();
                // Type 59: empty or one-byte payloads are only acknowledged.
                if (data == null || data.length == 0)
                {
                    acknowledge(cmd);
                    return;
                }
                if (data.length == 1)
                {
                    acknowledge(cmd);
                    return;
                }

                // Bytes 0-1 are a big-endian length and the rest is converted by CodecUtil.toText.
                // A length of 1 with text "01" or "02" is singled out by the checks below.
                int length = (data[0] & 0xFF) << 8 | data[1] & 0xFF;

                byte[] resultB = new byte[data.length - 2];
                System.arraycopy(data, 2, resultB, 0, resultB.length);

                acknowledge(cmd);

                String result = CodecUtil.toText(resultB);

                if (result.equals("01") && length == 1)
                {
                    // PowerStatus.NO_RESPONSE, not reported further
                }
                else if (result.equals("02") && length == 1)
                {
                    // PowerStatus.NOT_YET_POWER_ON, not reported further
                }
                else
                {
                    CodecUtil.toText(resultB);
                }

            }
            else if (opcode == 61)
            {
                // Type 61 sends no acknowledgement on any path, and empty or one-byte payloads are
                // ignored outright.
                byte[] data = cmd.getData();
                if (data == null || data.length == 0)
                {
                    return;
                }

                if (data.length == 1)
                {
                    return;
                }

                byte[] payload = new byte[data.length - 1];
                System.arraycopy(data, 0, payload, 0, data.length - 1);
                // The checksum covers all bytes before the last. The length and text are then
                // taken from the checked bytes, without the checksum.
                if ((data[data.length - 1] & 0xFF) != Checksum.checksumValue(payload))
                {
                    listener.reportError(DeviceError.UNKNOWN, "");
                    return;
                }

                int length = (payload[0] & 0xFF) << 8 | payload[1] & 0xFF;

                byte[] resultB = new byte[payload.length - 2];
                System.arraycopy(payload, 2, resultB, 0, resultB.length);

                String result = CodecUtil.toText(resultB);

                if (result.equals("01") && length == 1)
                {
                    // PowerStatus.NO_RESPONSE, not reported further
                }
                else if (result.equals("02") && length == 1)
                {
                    // PowerStatus.NOT_YET_POWER_ON, not reported further
                }
                else
                {
                    CodecUtil.toText(payload);
                }
            }
            else if (opcode == 43)
            {
                byte[] data = cmd.getData();
                // Type 43: an empty payload posts a TableTask with null and code 3.
                if (data == null || data.length == 0)
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new TableTask( null,3));
                    return;
                }

                Hashtable result = new Hashtable();

                // Fixed layout: three 10-byte KSNs at 0, 10 and 20, then a 12-byte UID at 30. A
                // payload under 42 bytes therefore throws and ends in sendByte.
                byte[] pinB = new byte[10];
                byte[] track1B = new byte[10];
                byte[] track2B = new byte[10];
                byte[] track3B = new byte[12];

                System.arraycopy(data, 0, pinB, 0, pinB.length);
                System.arraycopy(data, 10, track1B, 0, track1B.length);
                System.arraycopy(data, 20, track2B, 0, track2B.length);
                System.arraycopy(data, 30, track3B, 0, track3B.length);

                String pinKsn = CodecUtil.toText(pinB);
                String trackKsn = CodecUtil.toText(track1B);
                String emvKsn = CodecUtil.toText(track2B);

                // Same PIN KSN rewrite as in the type 9 branch; for example, "888888AB..." with
                // "8003..." becomes "800301AB...".
                if (pinKsn.startsWith("888888"))
                {
                    if (trackKsn.startsWith("8001") || trackKsn.startsWith("8002") || trackKsn.startsWith("8003") || trackKsn.startsWith("8004") || trackKsn.startsWith("8005") || trackKsn.startsWith("8006") || trackKsn.startsWith("8007") || trackKsn.startsWith("8008")) {
                        pinKsn = trackKsn.substring(0, 4) + "01" + pinKsn.substring(6);
                    }
                }
                String  deviceUid = CodecUtil.toText(track3B);
                String csn = "";
                // CSN bytes 42-51 are read only from a payload of at least 52 bytes.
                if (data.length >= 52)
                {
                    byte[] csnB = new byte[10];
                    System.arraycopy(data, 42, csnB, 0, csnB.length);
                    csn = CodecUtil.toText(csnB);
                }

                if (data.length >= 53)
                {
                    // When byte 52 gives a length that fits in the payload, the bytes after it
                    // replace the CSN. A length running past the end is skipped and the earlier
                    // CSN is kept, whereas type 9 answers that case with sendByte.
                    int hwVerLen = data[52];
                    if (data.length >= 53 + hwVerLen)
                    {
                        byte[] hwVerB = new byte[hwVerLen];
                        System.arraycopy(data, 53, hwVerB, 0, hwVerB.length);
                        csn = CodecUtil.toText(hwVerB);
                    }
                }

                result.put("pinKsn", pinKsn);
                result.put("trackKsn", trackKsn);
                result.put("emvKsn", emvKsn);
                result.put("uid", deviceUid);
                result.put("csn", csn);

                acknowledge(cmd);

                DeviceController.handler.post(new TableTask( result,3));

            }
            else if (opcode == 77)
            {
                // Types 77, -107, -105 and -109 assemble multi-part hex text and deliver it as a
                // notice (77 and -109) or as a message (-107 and -105).
                String result = assembleText(cmd);
                if (result != null) {
                    listener.postNotice(result);
                }
            }
            else if (opcode == -107)
            {
                String result = assembleText(cmd);
                if (result != null) {
                    listener.postMessage(result);
                }
            }
            else if (opcode == -105)
            {
                String result = assembleText(cmd);
                if (result != null) {
                    listener.postMessage(result);
                }
            }
            else if (opcode == -109)
            {
                String result = assembleText(cmd);
                if (result != null) {
                    listener.postNotice(result);
                }
            }
            else if (opcode == 97)
            {
                String result = assembleText(cmd);
                if (result != null)
                {
                    // Type 97: the assembled text is parsed into TLV records, and every CapkData
                    // found, including those nested in FF8241 groups, is posted as ControllerTask
                    // code 12.
                    List entries = DialogUtils.parseRecords(result);
                    ArrayList keysList = parseCardRecords(entries);

                    DeviceController.handler.post(new ControllerTask(this.listener,12,keysList));

                }
            }
            else if (opcode == 101)
            {
                String result = assembleText(cmd);
                if (result != null)
                {
                    List entries = DialogUtils.parseRecords(result);
                    ArrayList keysList = parseCardRecords(entries);
                    // Type 101 posts only the first CapkData, or null when the records contain
                    // none.
                    if (keysList.size() > 0)
                    {
                        DeviceController.handler.post(new CommandTask(this.listener, (CapkData)keysList.get(0),1));
                    }
                    else
                    {
                        DeviceController.handler.post(new CommandTask(this.listener, null,1));

                    }
                }
            }
            else if (opcode == 103)
            {
                byte[] data = cmd.getData();

                if (data == null || data.length == 0)
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new DeviceCommandTask2( this.listener,"",3));
                    return;
                }

                // Type 103 is a single frame: its payload text is parsed and the DF824A entry's
                // alias is posted, or an empty string when that alias is null.
                String result = CodecUtil.toText(data);
                ArrayList records = DialogUtils.parseRecords(result);
                NamedEntry entry = DialogUtils.findEntry("DF824A", records);
                if (entry.alias == null)
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new DeviceCommandTask2( this.listener,"",3));
                }
                else
                {
                    acknowledge(cmd);
                    DeviceController.handler.post(new DeviceCommandTask2( this.listener,entry.alias,3));
                }
            }
            else if (opcode == 105)
            {
                byte[] data = cmd.getData();

                // Type 105 acknowledges before reading the first byte, so an empty payload is
                // acknowledged and then also gets sendByte via the catch block. Otherwise it posts
                // the deferred action like type 41, but with code 4.
                acknowledge(cmd);

                byte payload = data[0];

                Runnable task;
                if (payload == 0)
                {
                    task = new DeferredControllerAction(this.listener,true,4);
                }
                else
                {
                    task = new DeferredControllerAction(this.listener,false,4);
                }
                DeviceController.handler.post(task);
            }
            else if (opcode == 107)
            {
                String result = assembleText(cmd);
                if (result != null)
                {
                    ArrayList entries = DialogUtils.parseRecords(result);
                    // Type 107 turns the assembled records into a tag table via parseTagValues and
                    // posts it as TableTask code 1.
                    Hashtable tagsTable = parseTagValues(entries);

                    DeviceController.handler.post(new TableTask(tagsTable,1));
                }
            }
            else if (opcode == 109)
            {
                String result = assembleText(cmd);
                if (result != null)
                {
                    // Type 109 posts the assembled hex text as DeviceCommandTask2 code 4.
                    DeviceController.handler.post(new DeviceCommandTask2( this.listener,result,4));
                }
            }
            else if (opcode == 78)
            {
                // Type 78 is not acknowledged. While AudioSettings is running the waiter is
                // signalled with false; otherwise an IntTask with code 3 is posted.
                if (AudioSettings.running)
                {
                    AudioSettings.signalWaiter(false);
                }
                else
                {
                    DeviceController.handler.post(new IntTask(this.listener,3));
                }
            }
            else
            {
                // Any other type is handed, with the raw payload, to a ControllerTask with code 17
                // on a new thread; this branch does not acknowledge.
                byte[] data = cmd.getData();
                Thread t = new Thread(new ControllerTask(this,17,data));
                t.start();
            }

        }
        catch (Exception e)
        {
            // Any exception, including one thrown after acknowledge has already run, results in
            // sendByte with the type, so such a frame can receive both replies.
            e.printStackTrace();
            DeviceController.sendByte(opcode);
        }
    }


    /**
     * Records the frame as the last acknowledged one before queuing the reply, so an identical
     * resend is recognised in handleMessage. The reply is a FixedCommandFrame of the same type
     * with a zero byte, placed on DeviceController.commLink.
     */
    public final void acknowledge(ApduCommand cmd) {
        lastTag = cmd.type;
        lastData = cmd.data;
        DeviceController.commLink.enqueue(new FixedCommandFrame(lastTag, (byte) 0));
    }

    // collects a multi-part frame; returns the hex text once the last part arrived
    public final String assembleText(ApduCommand cmd) {
        // Byte 0 is the total part count and byte 1 the one-based sequence number, both read
        // unsigned; the rest of each part is payload.
        byte[] data = cmd.data;
        int total = data[0] & 0xFF;
        int seq = data[1] & 0xFF;
        ByteArrayOutputStream part = partBuffer;
        byte[] bb;
        // Part 1 always restarts assembly, dropping any unfinished earlier message.
        if (seq == 1) {
            part.reset();
            partIndex = 0;
        }
        // An out-of-order part gets sendByte and is neither acknowledged nor stored, and the
        // buffer keeps what it already had.
        if (partIndex + 1 != seq) {
            DeviceController.sendByte(cmd.type);
            return null;
        }

        // Everything after the two header bytes is appended. For example, with a total of 2, part
        // 1 of 5 bytes adds 3 bytes and returns null. Part 2 of 4 bytes then adds 2 more, and the
        // method returns the hex of all 5.
        part.write(data, 2, data.length - 2);
        partIndex += 1;
        acknowledge(cmd);

        // A total of 0, or a total below the sequence number, never matches, so such a message
        // never completes.
        if (seq == total) {
            bb = part.toByteArray();
            return ProtocolUtils.bytesToHex(bb);
        }
        else
            return null;
    }


    // like assembleText, but each part ends with a checksum byte that is left out
    public final String assembleHexText(ApduCommand cmd) {
        // The checksum byte, the last byte of each part, is removed first. It is not checked here;
        // the type 67 branch checks it before calling this method.
        byte[] raw = cmd.data;
        byte[] data = new byte[raw.length - 1];
        System.arraycopy(raw, 0, data, 0, data.length);
        int total = data[0] & 0xFF;
        int seq = data[1] & 0xFF;
        ByteArrayOutputStream part = partBuffer;

        if (seq == 1) {
            part.reset();
            partIndex = 0;
        }

        byte[] aa;
        if (partIndex + 1 != seq) {
            DeviceController.sendByte(cmd.type);
            return null;
        }

        // Writes raw.length - 3 bytes from offset 2, which is the part without its two header
        // bytes and its checksum. For example, a 10-byte part adds 7 bytes, from offsets 2 to 8.
        part.write(data, 2, raw.length - 3);
        partIndex += 1;
        acknowledge(cmd);

        if (seq == total) {
            aa= part.toByteArray();
            return ProtocolUtils.bytesToHex(aa);

        }
        return null;
    }


    /**
     * Forgets the last acknowledged frame, so the next frame is processed even when it matches the
     * previous one. partBuffer and partIndex are left as they are.
     */
    public final void reset() {
        this.lastTag = (byte) 0;
        this.lastData = null;
    }
}
