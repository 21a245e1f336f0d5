package app.printer.model;

/**
 * Command set a receipt printer understands: Star raster graphics or ESC/POS for mobile
 * printers.
 */
public enum EmulationType {
    /**
     * A job built for one command set is not understood by a printer of the other.
     */
    StarGraphic,
    EscPosMobile
}
