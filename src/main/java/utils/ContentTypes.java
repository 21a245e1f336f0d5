package utils;

import java.util.Locale;
import java.util.regex.Matcher;

import app.http.MediaType;

/**
 * Parses Content-Type values such as "text/xml;charset=UTF-8".
 */
public final class ContentTypes {

    private ContentTypes() {
    }

    /** Throws IllegalArgumentException when text is not a media type. */
    public static MediaType parse(String text) {
        Matcher typeSubtype = MediaType.PATTERN.matcher(text);
        // lookingAt matches only at the start of the text; everything after the match is read as
        // ;-separated parameters.
        if (!typeSubtype.lookingAt()) {
            throw new IllegalArgumentException("No subtype found for: \"" + text + '"');
        }
        // Locale.US keeps the lowercasing the same under every default locale.
        String type = typeSubtype.group(1).toLowerCase(Locale.US);
        String subtype = typeSubtype.group(2).toLowerCase(Locale.US);
        String charset = null;
        String[] parameters = text.substring(typeSubtype.end()).split(";");
        for (String parameter : parameters) {
            String trimmed = parameter.trim();
            // Empty segments, such as those from ";;" or a trailing ';', are skipped.
            if (trimmed.length() == 0) {
                continue;
            }
            int equals = trimmed.indexOf('=');
            // A segment with no '=' or with an empty name rejects the whole value.
            if (equals <= 0) {
                throw new IllegalArgumentException("Parameter is not formatted correctly: \"" + trimmed + "\" for: \"" + text + '"');
            }
            String name = trimmed.substring(0, equals).trim();
            String value = trimmed.substring(equals + 1).trim();
            // Needs length > 1, so a lone '"' is kept as the value rather than stripped to
            // nothing.
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (name.equalsIgnoreCase("charset")) {
                // A repeated charset is allowed only if it matches the first one, ignoring case.
                if (charset != null && !value.equalsIgnoreCase(charset)) {
                    throw new IllegalArgumentException("Multiple charsets defined: \"" + charset + "\" and: \"" + value + "\" for: \"" + text + '"');
                }
                charset = value;
            }
        }
        // The full original text is kept next to the parsed parts.
        return new MediaType(text, type, subtype, charset);
    }
}
