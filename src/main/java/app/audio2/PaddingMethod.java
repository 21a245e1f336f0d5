/*
 * Two padding choices: zero padding or PKCS7.
 */
package app.audio2;

public enum PaddingMethod {
    ZERO_PADDING, PKCS7
}
