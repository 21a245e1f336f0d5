/*
 * Flash settings: default, on, off and flash.
 */
package app.bluetooth;

public enum FlashMode {
    DEFAULT,
    ON,
    OFF,
    FLASH

}
