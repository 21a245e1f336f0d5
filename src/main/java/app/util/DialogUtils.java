package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.audio.SortableEntry;
import app.audio2.TransactionType;
import app.audio2.PrintSymbol;
import app.fendelio.TlvNode;
import app.reader2.DisplayChar;

/**
 * Shared helpers of the reader SDK: null and equality checks, BER-TLV hex parsing and lengths,
 * the reader prompt dialog, and the transaction type codes of the audio reader.
 */
public class DialogUtils {

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal; a null and a value never are.
        return first == null ? second == null : first.equals(second);
    }

    /** Throws NullPointerException when value is null. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Throws NullPointerException naming the value when it is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * BER-TLV length field in hex for a value of byteCount bytes: one byte up to 127, then 81 or
     * 82 followed by the length.
     */
    public static String lengthHex(int byteCount) {
        // Examples: 5 gives "05", 200 gives "81C8", 300 gives "82012C".
        if (byteCount < 0x80) {
            return String.format("%02X", byteCount);
        }
        if (byteCount < 0x100) {
            return "81" + String.format("%02X", byteCount);
        }
        return "82" + String.format("%04X", byteCount & 0xFFFF);
    }

    /**
     * Parses BER-TLV hex into records (key = tag, value = hex value); a constructed tag (bit 6
     * of its first byte) also gets its parsed children. Parsing stops at data that is cut short.
     */
    public static ArrayList parseRecords(String hex) {
        ArrayList records = new ArrayList();
        if (hex == null) {
            return records;
        }
        // Tags and values come out in upper case.
        parseInto(hex.toUpperCase(), 0, hex.length(), records);
        return records;
    }

    private static void parseInto(String hex, int pos, int end, List out) {
        // Four hex digits, a tag byte and a length byte, are the least a record needs; a shorter
        // tail is ignored.
        while (pos + 4 <= end) {
            int tagStart = pos;
            // Non-hex input throws NumberFormatException.
            int first = Integer.parseInt(hex.substring(pos, pos + 2), 16);
            pos += 2;
            // Low five bits all set mean the tag goes on: 9F02 is 9F, then 02 with bit 8 clear.
            if ((first & 0x1F) == 0x1F) {
                // Multi-byte tag: more bytes follow while bit 8 is set.
                while (pos + 2 <= end) {
                    int next = Integer.parseInt(hex.substring(pos, pos + 2), 16);
                    pos += 2;
                    if ((next & 0x80) == 0) {
                        break;
                    }
                }
            }
            String tag = hex.substring(tagStart, pos);
            if (pos + 2 > end) {
                return;
            }
            int length = Integer.parseInt(hex.substring(pos, pos + 2), 16);
            pos += 2;
            // Bit 8 set: the low seven bits count the length bytes that follow, so "81C8" means
            // 200 bytes.
            if ((length & 0x80) != 0) {
                int count = length & 0x7F;
                if (pos + count * 2 > end) {
                    return;
                }
                length = count == 0 ? 0 : Integer.parseInt(hex.substring(pos, pos + count * 2), 16);
                pos += count * 2;
            }
            // A value shorter than its length ends the parse; records already added are kept.
            if (pos + length * 2 > end) {
                return;
            }
            SortableEntry entry = new SortableEntry();
            entry.key = tag;
            entry.value = hex.substring(pos, pos + length * 2);
            // Primitive records get an empty list, so findIn and toNode can walk children without
            // a null check.
            entry.children = new ArrayList();
            // Bit 6 of the first tag byte marks a constructed tag whose value is itself TLV.
            if ((first & 0x20) != 0) {
                parseInto(hex, pos, pos + length * 2, entry.children);
            }
            out.add(entry);
            pos += length * 2;
        }
    }

    /** The first record with the tag, searching children too; null when there is none. */
    public static SortableEntry findRecord(String tag, ArrayList records) {
        return findIn(tag, records);
    }

    private static SortableEntry findIn(String tag, List records) {
        if (records == null) {
            return null;
        }
        // Depth first: a record's children are searched before the next record.
        for (Object item : records) {
            SortableEntry entry = (SortableEntry) item;
            // Tags match regardless of case.
            if (entry.key.equalsIgnoreCase(tag)) {
                return entry;
            }
            SortableEntry inner = findIn(tag, entry.children);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Parses BER-TLV hex into nodes (tag, hex value, children of constructed tags). */
    public static ArrayList<TlvNode> parseTlv(String hex) {
        // Null hex gives an empty list.
        ArrayList records = parseRecords(hex);
        ArrayList<TlvNode> nodes = new ArrayList<>();
        for (Object record : records) {
            nodes.add(toNode((SortableEntry) record));
        }
        return nodes;
    }

    /** The same parse as parseTlv, for the reader's info replies. */
    public static ArrayList<TlvNode> parseTags(String hex) {
        return parseTlv(hex);
    }

    private static TlvNode toNode(SortableEntry entry) {
        TlvNode node = new TlvNode();
        node.tag = entry.key;
        node.value = entry.value;
        node.children = new ArrayList();
        for (Object child : entry.children) {
            node.children.add(toNode((SortableEntry) child));
        }
        return node;
    }

    /** The first node with the tag, searching children too; null when there is none. */
    public static TlvNode findTag(String tag, List nodes) {
        if (nodes == null) {
            return null;
        }
        for (Object item : nodes) {
            TlvNode node = (TlvNode) item;
            if (node.tag.equalsIgnoreCase(tag)) {
                return node;
            }
            TlvNode inner = findTag(tag, node.children);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The reader's display characters for the symbols (the two enums share their names). */
    public static DisplayChar[] toCurrencyChars(PrintSymbol[] symbols) {
        if (symbols == null) {
            return null;
        }
        DisplayChar[] chars = new DisplayChar[symbols.length];
        for (int i = 0; i < symbols.length; i++) {
            // Null entries stay null; a name missing from DisplayChar throws
            // IllegalArgumentException.
            chars[i] = symbols[i] == null ? null : DisplayChar.valueOf(symbols[i].name());
        }
        return chars;
    }

    /** The controller's status of a device status (the two enums share their names). */
    public static app.fendelio.TlvStatus convertStatus(app.device.TlvStatus status) {
        // valueOf throws IllegalArgumentException for a name missing from the target enum.
        return status == null ? null : app.fendelio.TlvStatus.valueOf(status.name());
    }

    /** The table with each device status value turned into the controller's status. */
    public static Hashtable convertTlvTable(Hashtable table) {
        Hashtable result = new Hashtable();
        if (table == null) {
            return result;
        }
        for (Object key : table.keySet()) {
            Object value = table.get(key);
            // Values other than device statuses are copied as they are.
            result.put(key, value instanceof app.device.TlvStatus ? convertStatus((app.device.TlvStatus) value) : value);
        }
        return result;
    }

    /**
     * The CA key as the controller lists it: key index (9F22) and the parts DF824A (hash
     * algorithm), DF824B (RID), DF824D (exponent), DF824E (modulus), DF824F (check value) and
     * DF8250 (expiry date). Null input gives null.
     */
    public static app.fendelio.CardRecord convertCapk(app.device.CapkData data) {
        if (data == null) {
            return null;
        }
        app.fendelio.CardRecord record = new app.fendelio.CardRecord();
        // keyIndex wins; index is used only when keyIndex is null.
        record.caIndex = data.keyIndex != null ? data.keyIndex : data.index;
        record.paramA = data.hashAlgorithm;
        record.paramB = data.rid;
        record.paramD = data.exponent;
        record.paramE = data.modulus;
        record.paramF = data.checksum;
        record.paramG = data.expiryDate;
        return record;
    }

    /**
     * The CA key for a controller on the audio link: its parts as TLV (DF824A, DF824B, 9F22,
     * DF824D, DF8250, DF824E, DF824F, those present) go out in chunks of 240 bytes with command
     * 66. This returns the first chunk and leaves the data and the next index in
     * DeviceController.chunkedData and chunkIndex, where its sendChunk goes on with the rest.
     */
    public static app.device.ApduCommand buildCapkPayload(app.bluetooth.CapkData capk) {
        String[] values = {capk.partA, capk.partB, capk.keyIndex, capk.partD, capk.part50, capk.partE, capk.checksum};
        String[] tags = {"DF824A", "DF824B", "9F22", "DF824D", "DF8250", "DF824E", "DF824F"};
        StringBuilder tlv = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            // Parts go out in the order of these arrays; null parts are left out.
            if (value == null) {
                continue;
            }
            // Odd-length hex gets a leading 0 to make whole bytes: "10001" becomes "010001", with
            // length 03.
            if (value.length() % 2 != 0) {
                value = "0" + value;
            }
            tlv.append(tags[i]).append(lengthHex(value.length() / 2)).append(value);
        }
        byte[] data = app.device.ProtocolUtils.hexToBytes(tlv.toString());
        app.device.DeviceController.chunkedData = data;
        int size = Math.min(240, data.length);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Header: the chunk count, then this chunk's number counting from 1. 500 bytes give 3
        // chunks, this one carrying 240.
        out.write((int) Math.ceil((double) data.length / 240.0));
        out.write(1);
        out.write(data, 0, size);
        // The first chunk goes in this command, so the next to send is index 1.
        app.device.DeviceController.chunkIndex = 1;
        return new app.device.ApduCommand((byte) 66, out.toByteArray());
    }

    /** The listener's name for a card read result (see app.common.DialogUtils.toContactless). */
    public static app.audio2.ContactlessResult toContactlessResult(app.reader2.CardReadResult result) {
        return app.common.DialogUtils.toContactless(result);
    }

    /** The listener's outcome for the reader's outcome (the two enums share their names). */
    public static app.audio2.OutcomeResult toOutcomeResult(app.reader2.OutcomeConfig config) {
        return config == null ? null : app.audio2.OutcomeResult.valueOf(config.name());
    }

    /** The reader's swipe mode for a check-card mode (the two enums share their names). */
    public static app.reader2.SwipeMode mapCheckMode(app.audio2.CheckCardMode mode) {
        return mode == null ? null : app.reader2.SwipeMode.valueOf(mode.name());
    }

    /** The audio device's start mode for a Bluetooth start mode (same names). */
    public static app.device.StartMode formatStartMode(app.bluetooth.StartMode mode) {
        return mode == null ? null : app.device.StartMode.valueOf(mode.name());
    }

    /** The audio device's card entry mode for a Bluetooth one (same names). */
    public static app.device.CardEntryMode formatCardEntryMode(app.bluetooth.CardEntryMode mode) {
        return mode == null ? null : app.device.CardEntryMode.valueOf(mode.name());
    }

    /** The audio device's transaction type; void and reversal have none there and give null. */
    public static app.device.TransactionType formatTransactionType(app.bluetooth.TransactionType type) {
        if (type == null) {
            return null;
        }
        // Searched by name instead of valueOf, so a type missing on the audio side gives null
        // rather than an exception.
        for (app.device.TransactionType candidate : app.device.TransactionType.values()) {
            if (candidate.name().equals(type.name())) {
                return candidate;
            }
        }
        return null;
    }

    /** A non-cancelable question with two buttons. */
    public static AlertDialog showDialog(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /**
     * Codes 1 to 7 (goods, services, cashback, inquiry, transfer, payment, refund) by
     * TransactionType ordinal; types without a code get 0.
     */
    public static int[] transactionTypeOrdinals() {
        // Indexed by ordinal; for example codes[CASHBACK.ordinal()] is 3. Reordering coded changes
        // the codes.
        int[] codes = new int[TransactionType.values().length];
        TransactionType[] coded = {TransactionType.GOODS, TransactionType.SERVICES, TransactionType.CASHBACK,
                TransactionType.INQUIRY, TransactionType.TRANSFER, TransactionType.PAYMENT, TransactionType.REFUND};
        for (int i = 0; i < coded.length; i++) {
            codes[coded[i].ordinal()] = i + 1;
        }
        return codes;
    }
}
