/*
 * Three working-key kinds, mapped one-to-one onto WorkingKeyType by ProcessingCodeMapper.
 */
package app.audio;

public enum KeyType {
    TEK,
    TAK,
    TPK
}
