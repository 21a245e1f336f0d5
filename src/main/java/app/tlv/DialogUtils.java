package app.tlv;

import java.util.ArrayList;

import app.fendelio.TlvNode;
import tlv.TlvCodec;

/**
 * TLV lookups of the reader messages: findTlv looks at the top level, getTlv also inside
 * constructed elements.
 */
public final class DialogUtils {
    /**
     * Static helpers only.
     */
    private DialogUtils() {
    }

    /**
     * Parsing and lookup are left to TlvCodec; these methods only forward.
     */
    public static ArrayList parseTlv(String hex) {
        return TlvCodec.parse(hex);
    }

    public static TlvNode findTlv(String tag, ArrayList nodes) {
        return TlvCodec.find(tag, nodes);
    }

    public static TlvNode getTlv(String tag, ArrayList nodes) {
        return TlvCodec.findDeep(tag, nodes);
    }
}
