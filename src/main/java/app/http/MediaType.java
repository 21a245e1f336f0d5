package app.http;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * A media type with its optional charset; utils.ContentTypes parses one from text.
 */
public final class MediaType {
    /** Matches the leading "type/subtype" of a media type. */
    public static final Pattern PATTERN = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");

    public final String text;
    public final String type;
    public final String subtype;
    public final String charsetName;

    public MediaType(String text, String type, String subtype, String charsetName) {
        this.text = text;
        this.type = type;
        this.subtype = subtype;
        this.charsetName = charsetName;
    }

    /** The declared charset, or defaultValue when none is declared or it is not supported. */
    public Charset charset(Charset defaultValue) {
        try {
            // Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException.
            // Both are IllegalArgumentException subclasses, so either one falls back to the
            // default.
            return charsetName != null ? Charset.forName(charsetName) : defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality is on the full text and is case-sensitive. "text/plain" therefore differs from
        // "text/plain; charset=utf-8" and from "TEXT/PLAIN".
        return other instanceof MediaType && ((MediaType) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
