package styleable;

/**
 * Attribute arrays for reading font-family and font elements. FONT_FAMILY_ATTRS: provider
 * authority, certificates, fetch strategy, fetch timeout, package, query, system font family; the
 * platform has no fetch strategy and timeout attributes, so those entries are 0 (match nothing)
 * and read as their defaults.
 * FONT_ATTRS: font, weight, style, ttc index, variation settings, then the same five again for the
 * app-namespace spellings, which are read through the platform attributes here.
 */
public final class FontStyleable {
    /**
     * The order fixes the indexes the TypedArray is read at; fetch strategy and timeout are
     * indexes 2 and 3.
     */
    public static final int[] FONT_FAMILY_ATTRS = {
            android.R.attr.fontProviderAuthority,
            android.R.attr.fontProviderCerts,
            0,
            0,
            android.R.attr.fontProviderPackage,
            android.R.attr.fontProviderQuery,
            android.R.attr.fontProviderSystemFontFamily};
    /**
     * Indexes 5 to 9 repeat the platform attributes in another order: font, style, variation
     * settings, weight, ttc index.
     */
    public static final int[] FONT_ATTRS = {
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            android.R.attr.font,
            android.R.attr.fontStyle,
            android.R.attr.fontVariationSettings,
            android.R.attr.fontWeight,
            android.R.attr.ttcIndex};

    private FontStyleable() {}
}
