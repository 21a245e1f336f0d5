package app.audio2;

/**
 * One entry of an application or candidate list from the reader: a label with its value and the
 * tag it came from, with optional detail texts.
 */
public final class CardData {
    /**
     * All fields start null and have the same names as app.audio.TransactionInfo.
     */
    public String label;
    public String value;
    public String tag;
    public String info;
    public String detail;
    public String note;
    public String extra;
}
