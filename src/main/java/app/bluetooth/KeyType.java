/*
 * Key kinds TEK, TAK and TPK, with ordinals in this order.
 */
package app.bluetooth;

public enum KeyType
{
    TEK,
    TAK,
    TPK
}
