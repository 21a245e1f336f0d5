/*
 * Padding choices: zero padding at ordinal 0, PKCS7 at ordinal 1.
 */
package app.bluetooth;

public enum PaddingType
{
    ZERO_PADDING,
    PKCS7
}
