/*
 * Three working key kinds: TEK, TAK and TPK.
 */
package app.audio2;

public enum WorkingKeyType {
    TEK, TAK, TPK
}
