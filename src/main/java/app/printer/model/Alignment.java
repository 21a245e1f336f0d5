package app.printer.model;

/**
 * Horizontal alignment of receipt text and images.
 */
public enum Alignment {
    /**
     * The constant names are kept as they are, since valueOf and name() depend on them.
     */
    Left,
    Center,
    Right
}
