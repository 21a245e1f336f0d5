package tlv;

import java.util.ArrayList;
import java.util.List;

import app.fendelio.TlvNode;

/**
 * BER-TLV in hex text, as the readers send it: a tag of one byte, or more when its low five bits
 * are all set (each further byte with bit 8 set is followed by another), a length of one byte or
 * 0x81/0x82/0x83 followed by that many bytes, then the value. A constructed tag (bit 6 of its first
 * byte set) holds further elements. Tags come back in upper case; values keep their case.
 */
public final class TlvCodec {
    private TlvCodec() {
    }

    /** The elements of the hex text, or null when it is not well-formed TLV. */
    public static ArrayList parse(String hex) {
        // Odd length cannot be whole bytes; null input also gives null.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        ArrayList nodes = new ArrayList();
        // One malformed element anywhere at the top level makes the whole result null.
        return parseInto(hex, 0, hex.length(), nodes) ? nodes : null;
    }

    private static boolean parseInto(String hex, int start, int end, List nodes) {
        int pos = start;
        try {
            while (pos < end) {
                int first = Integer.parseInt(hex.substring(pos, pos + 2), 16);
                int tagEnd = pos + 2;
                // Low five bits all set: more tag bytes follow while bit 8 is set, e.g. 9F 36 ends
                // after 36 because 0x36 has bit 8 clear.
                if ((first & 0x1F) == 0x1F) {
                    int next;
                    do {
                        next = Integer.parseInt(hex.substring(tagEnd, tagEnd + 2), 16);
                        tagEnd += 2;
                    } while ((next & 0x80) != 0);
                }
                // Tags are upper-cased; find and findDeep also ignore case, so either spelling
                // matches.
                String tag = hex.substring(pos, tagEnd).toUpperCase();
                int length = Integer.parseInt(hex.substring(tagEnd, tagEnd + 2), 16);
                int valueStart = tagEnd + 2;
                // Long form: 81 1A gives a length of 0x1A = 26 bytes, and 82 01 00 gives 256.
                if ((length & 0x80) != 0) {
                    int count = length & 0x7F;
                    // Zero or more than three length bytes are rejected; three bytes always fit an
                    // int.
                    if (count < 1 || count > 3) {
                        return false;
                    }
                    length = Integer.parseInt(hex.substring(valueStart, valueStart + count * 2), 16);
                    valueStart += count * 2;
                }
                // Lengths count bytes, and each byte is two hex characters.
                int valueEnd = valueStart + length * 2;
                // A value running past its parent's end rejects the whole text.
                if (valueEnd > end) {
                    return false;
                }
                TlvNode node = new TlvNode();
                node.tag = tag;
                node.value = hex.substring(valueStart, valueEnd);
                if ((first & 0x20) != 0) {
                    ArrayList children = new ArrayList();
                    // A constructed value that does not parse as TLV keeps its raw value and gets
                    // no children.
                    if (parseInto(hex, valueStart, valueEnd, children)) {
                        node.children = children;
                    }
                }
                nodes.add(node);
                pos = valueEnd;
            }
            return true;
        } catch (RuntimeException e) {
            // Out-of-range substrings and bad hex digits end up here and count as malformed input.
            return false;
        }
    }

    /** The first element with this tag in the list (not inside constructed ones), or null. */
    public static TlvNode find(String tag, ArrayList nodes) {
        if (tag == null || nodes == null) {
            return null;
        }
        for (Object item : nodes) {
            // Does not look inside constructed elements; findDeep does.
            TlvNode node = (TlvNode) item;
            if (tag.equalsIgnoreCase(node.tag)) {
                return node;
            }
        }
        return null;
    }

    /** The first element with this tag anywhere in the tree, depth first, or null. */
    public static TlvNode findDeep(String tag, List nodes) {
        if (tag == null || nodes == null) {
            return null;
        }
        for (Object item : nodes) {
            TlvNode node = (TlvNode) item;
            if (tag.equalsIgnoreCase(node.tag)) {
                return node;
            }
            // Children are searched before the next sibling, so the first match in document order
            // wins.
            TlvNode inner = findDeep(tag, node.children);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
