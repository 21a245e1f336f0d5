package app.audio;

/**
 * The app's copy of one reader list entry (see ProcessingCodeMapper.toTransactionInfo).
 */
public final class TransactionInfo {
    /**
     * All fields start null and have the same names as app.audio2.CardData.
     */
    public String label;
    public String value;
    public String tag;
    public String info;
    public String detail;
    public String note;
    public String extra;

    public TransactionInfo() {
    }
}
