package qrcode;

/**
 * QR error-correction levels in the form the cloud receipt request carries them.
 */
public enum QrCodeValues {
    /**
     * Ordered by recovery capacity, from L, the lowest, to H, the highest.
     */
    L,
    M,
    Q,
    H
}
