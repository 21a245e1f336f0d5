/*
 * Eight modes: triple-DES and AES, each in ECB or CBC, plus four MAC methods.
 */
package app.audio2;

public enum CipherMode {
    TDES_ECB,
    TDES_CBC,
    AES_ECB,
    AES_CBC,
    MAC_ANSI_X9_9,
    MAC_ANSI_X9_19,
    MAC_METHOD_1,
    MAC_METHOD_2
}
