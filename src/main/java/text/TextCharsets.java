package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset request bodies use unless they name another.
 */
public abstract class TextCharsets {
    /**
     * UTF-8 is always present, so using it needs no lookup that could fail.
     */
    public static final Charset defaultCharset = StandardCharsets.UTF_8;
}
