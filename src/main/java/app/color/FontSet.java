package app.color;

/**
 * A font-family resource made of bundled fonts.
 */
public final class FontSet implements FontFamily {
    public final FontItem[] entries;

    public FontSet(FontItem[] entries) {
        // The array is stored, not copied, so later changes to it show here.
        this.entries = entries;
    }
}
