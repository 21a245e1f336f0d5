package app.color;

/**
 * A parsed font-family resource: either a downloadable font request or a set of bundled fonts.
 */
public interface FontFamily {
}
