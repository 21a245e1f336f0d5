package app.util;

import java.util.ArrayList;

import app.fendelio.TlvNode;
import app.reader2.NamedItem;

/**
 * TLV of the POS reader's answers as NamedItem rows: name is the tag, summary the hex value
 * (see tlv.TlvCodec for the format). An instance is the codec handed to the native POS library.
 */
public final class TlvCodec {
    public final int id;
    public final Object owner;

    public TlvCodec(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    /** The elements of the hex text (constructed ones with their children), or null if malformed. */
    public static ArrayList parse(String hex) {
        // Null from the parser means malformed input and is passed on as null.
        ArrayList nodes = tlv.TlvCodec.parse(hex);
        return nodes == null ? null : toItems(nodes);
    }

    private static ArrayList toItems(java.util.List nodes) {
        ArrayList items = new ArrayList();
        for (Object entry : nodes) {
            TlvNode node = (TlvNode) entry;
            NamedItem item = new NamedItem();
            item.name = node.tag;
            // Label repeats the tag; there is no readable name for it.
            item.label = node.tag;
            item.summary = node.value;
            // Only constructed elements get children; primitive rows leave them unset.
            if (node.children != null) {
                item.children = toItems(node.children);
            }
            items.add(item);
        }
        return items;
    }

    /** The first row with this tag in the list, or null. */
    public static NamedItem findTag(String tag, ArrayList items) {
        if (tag == null || items == null) {
            return null;
        }
        for (Object entry : items) {
            NamedItem item = (NamedItem) entry;
            // Case-insensitive, so "9f02" finds a row named "9F02".
            if (tag.equalsIgnoreCase(item.name)) {
                return item;
            }
        }
        return null;
    }
}
