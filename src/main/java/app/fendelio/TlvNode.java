package app.fendelio;

import java.util.List;

/**
 * One TLV element as hex text: its tag, its value and, for a constructed tag, the elements
 * inside it.
 */
public class TlvNode {
    public String tag;
    public String value;
    /**
     * Left null unless set; for a constructed tag it holds the nested elements.
     */
    public List children;
}
