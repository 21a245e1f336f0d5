package app.audio;

/**
 * One EMV record (tag FF8242) read back from the reader; each field holds the hex value of its
 * tag, or null when the tag was absent.
 */
public final class CardInfo {
    /**
     * Each field stays null until it is set, so null means its tag was absent.
     */
    public String ksn;
    public String checksum;
    public String pinData;
    public String macData;
    public String encData;
    public String trackData;
    public String caKeyIndex;

    public CardInfo() {
    }
}
