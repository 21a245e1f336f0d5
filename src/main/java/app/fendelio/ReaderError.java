/*
 * Two error values a listener receives through onError and onReaderError.
 */
package app.fendelio;

public enum ReaderError {
    PHONE_NOT_SUPPORTED,
    INTERRUPTED,
}
