package util;

/**
 * XML escaping for the SOAP request fields, and the screen size measured for the captcha image.
 */
public abstract class StringUtils {
    // volatile: the captcha request's thread waits for the size that the main thread lays out
    public static volatile int screenHeight;
    public static volatile int screenWidth;

    /** Escapes the five XML special characters; null gives "". */
    public static String escapeXml(Object value) {
        if (value == null) {
            return "";
        }
        String text = value.toString();
        // Escapes only make the text longer, so the input length is the minimum capacity. For
        // example, "a&b" becomes "a&amp;b" (7 chars).
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                // Both quote kinds are escaped, so the result fits inside single- or double-quoted
                // attributes.
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
