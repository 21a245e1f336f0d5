package app.printer.model;

/**
 * Scaling of a receipt image on the paper width.
 */
public enum ImageScale {
    /**
     * This is the only scaling, so there is no other value to pass.
     */
    Normal
}
