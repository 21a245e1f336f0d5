package http;

/**
 * Builds a UrlAddress from text: parse takes an absolute URL, or one relative to a base, and
 * build returns the result.
 */
public final class LrcChecksum {
    private String url;

    public LrcChecksum() {
    }

    /**
     * Reads input, trimmed; without a scheme it is taken relative to base.
     */
    public LrcChecksum parse(UrlAddress base, String input) {
        // A null input throws NullPointerException.
        String text = input.trim();
        // The scheme check is case-insensitive; a base that ends in /a/b resolves input "c" to
        // /a/c.
        if (base != null && !text.regionMatches(true, 0, "http://", 0, 7) && !text.regionMatches(true, 0, "https://", 0, 8)) {
            // URI.create throws IllegalArgumentException for text that is not a valid URI.
            text = java.net.URI.create(base.url).resolve(text).toString();
        }
        this.url = text;
        return this;
    }

    public UrlAddress build() {
        // Calling build before parse throws.
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return new UrlAddress(url);
    }
}
