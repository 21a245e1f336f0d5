package app.printer.model;

/**
 * QR error-correction level the printer is asked to use, from about 7% (L) to about 30% (H) of the
 * symbol recoverable.
 */
public enum QrErrorCorrection {
    /**
     * The levels are in rising order; M recovers about 15% and Q about 25%.
     */
    L,
    M,
    Q,
    H
}
