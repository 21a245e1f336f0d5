/*
 * Two padding choices, each mapped onto PaddingMethod by ProcessingCodeMapper.toPaddingMode.
 */
package app.audio;

public enum PaddingScheme {
    ZERO_PADDING,
    PKCS7
}
