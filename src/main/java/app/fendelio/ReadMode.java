/*
 * Whether to read the first item or the next one.
 */
package app.fendelio;

public enum ReadMode {
    READ_1ST,
    READ_NEXT;
}
