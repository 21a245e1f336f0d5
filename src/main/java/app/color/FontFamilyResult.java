package app.color;

import app.widget.FontFamilyEntry;

/**
 * A font-family resource that asks a font provider for the font: the request, how and how long
 * to wait for it, and the system font family to use meanwhile.
 */
public final class FontFamilyResult implements FontFamily {
    public final FontFamilyEntry request;
    /**
     * Both values are stored as given; no range is checked here.
     */
    public final int fetchStrategy;
    public final int timeoutMs;
    public final String systemFontFamilyName;

    public FontFamilyResult(FontFamilyEntry request, int fetchStrategy, int timeoutMs, String systemFontFamilyName) {
        this.request = request;
        this.fetchStrategy = fetchStrategy;
        this.timeoutMs = timeoutMs;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
