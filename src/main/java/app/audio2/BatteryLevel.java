/*
 * Two battery warning levels, LOW and CRITICALLY_LOW, that listener warning callbacks receive.
 */
package app.audio2;

public enum BatteryLevel {
    LOW, CRITICALLY_LOW
}
