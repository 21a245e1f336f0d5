package http;

/**
 * An absolute http or https URL.
 */
public final class UrlAddress {
    /** Hexadecimal digits, for percent-encoding. */
    public static final char[] digits = "0123456789ABCDEF".toCharArray();

    public final String url;

    public UrlAddress(String url) {
        // Only the scheme prefix is checked, ignoring case.
        if (url == null || !(url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8))) {
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https': " + url);
        }
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
