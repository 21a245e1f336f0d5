package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.audio.SortableEntry;
import app.audio2.TransactionType;

/**
 * Shared helpers of the reader SDK: null and equality checks, BER-TLV hex parsing and lengths,
 * the reader prompt dialog, and the transaction type codes of the audio reader.
 */
public class DialogUtils {

    public static boolean areEqual(Object first, Object second) {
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
        parseInto(hex.toUpperCase(), 0, hex.length(), records);
        return records;
    }

    private static void parseInto(String hex, int pos, int end, List out) {
        while (pos + 4 <= end) {
            int tagStart = pos;
            int first = Integer.parseInt(hex.substring(pos, pos + 2), 16);
            pos += 2;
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
            if ((length & 0x80) != 0) {
                int count = length & 0x7F;
                if (pos + count * 2 > end) {
                    return;
                }
                length = count == 0 ? 0 : Integer.parseInt(hex.substring(pos, pos + count * 2), 16);
                pos += count * 2;
            }
            if (pos + length * 2 > end) {
                return;
            }
            SortableEntry entry = new SortableEntry();
            entry.key = tag;
            entry.value = hex.substring(pos, pos + length * 2);
            entry.children = new ArrayList();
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
        for (Object item : records) {
            SortableEntry entry = (SortableEntry) item;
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
        int[] codes = new int[TransactionType.values().length];
        TransactionType[] coded = {TransactionType.GOODS, TransactionType.SERVICES, TransactionType.CASHBACK,
                TransactionType.INQUIRY, TransactionType.TRANSFER, TransactionType.PAYMENT, TransactionType.REFUND};
        for (int i = 0; i < coded.length; i++) {
            codes[coded[i].ordinal()] = i + 1;
        }
        return codes;
    }
}
