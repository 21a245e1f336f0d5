package app.audio;

import app.reader2.NamedItem;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Card data read from a swipe, and the BER-TLV helpers of the reader answers. The track block
 * is parsed by app.fendelio.CardData, which knows every track format of these readers; a block
 * it cannot read gives an empty map.
 */
public final class TrackData {
    public final app.fendelio.CardData card;

    public TrackData(Object source, byte[] data) {
        app.fendelio.CardData parsed = null;
        // A block CardData cannot parse leaves card null, which toMap turns into an empty table
        // instead of an exception.
        try {
            parsed = new app.fendelio.CardData(null, data);
        } catch (RuntimeException e) {
            parsed = null;
        }
        this.card = parsed;
    }

    public static Hashtable toMap(TrackData trackData) {
        if (trackData.card == null) {
            return new Hashtable();
        }
        return app.fendelio.CardData.toHashtable(trackData.card);
    }

    public static Hashtable toStatusMap(TrackData trackData) {
        return toMap(trackData);
    }

    /**
     * The BER-TLV items of data: name is the tag and label the value, both in upper-case hex;
     * constructed tags get their inner items as children.
     */
    public static ArrayList parseTlv(byte[] data) {
        return parseTlv(data, 0, data.length);
    }

    private static ArrayList parseTlv(byte[] data, int start, int end) {
        ArrayList items = new ArrayList();
        int pos = start;
        while (pos < end) {
            int tagStart = pos;
            int first = data[pos++] & 0xFF;
            // When the low five bits are all set, more tag bytes follow, and each one with bit 7
            // set continues the tag; DF 02 is a two-byte tag.
            if ((first & 0x1F) == 0x1F) {
                while (pos < end && (data[pos++] & 0x80) != 0) {
                }
            }
            // A tag at the end of the range with no room for a length byte is rejected.
            if (pos >= end) {
                throw new IllegalArgumentException("TLV without length");
            }
            int tagEnd = pos;
            int length = data[pos++] & 0xFF;
            // A length byte above 0x80 gives the number of length bytes that follow, so 82 01 00
            // means 256; 0x80 itself stays as the length 128.
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[pos++] & 0xFF);
                }
            }
            // The range is the parent's value for nested items, so a child cannot run past its
            // parent.
            if (pos + length > end) {
                throw new IllegalArgumentException("TLV longer than data");
            }
            NamedItem item = new NamedItem();
            // The name holds every tag byte, so multi-byte tags such as DF02 keep all their bytes.
            item.name = HexCodec.bytesToHex(copy(data, tagStart, tagEnd - tagStart));
            item.label = HexCodec.bytesToHex(copy(data, pos, length));
            // The 0x20 bit of the first tag byte marks a constructed tag, whose value is parsed
            // again as a list of items.
            if ((first & 0x20) != 0) {
                item.children = parseTlv(data, pos, pos + length);
            } else {
                item.children = new ArrayList();
            }
            items.add(item);
            pos += length;
        }
        return items;
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    /**
     * The item with the tag, searched depth first; null when it is absent or the list is null.
     */
    public static NamedItem lookupTag(String tag, List items) {
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            NamedItem item = (NamedItem) items.get(i);
            // Matching ignores case, so "df02" finds an item named "DF02".
            if (item.name.equalsIgnoreCase(tag)) {
                return item;
            }
            // Children are searched before the next sibling, so the first match in depth-first
            // order wins.
            NamedItem inner = lookupTag(tag, item.children);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Like lookupTag, but an absent tag gives an item whose label is null.
     */
    public static NamedItem findTag(String tag, ArrayList items) {
        NamedItem item = lookupTag(tag, items);
        // Callers can always read the label without checking the item for null.
        if (item == null) {
            item = new NamedItem();
            item.name = tag;
        }
        return item;
    }
}
