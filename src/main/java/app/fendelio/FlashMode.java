package app.fendelio;

/**
 * Mode of operation of the flash.
 */
public enum FlashMode {

        /**
         * Default flash handling.
         */
        DEFAULT,

        /**
         * The flash is turned on.
         */
        ON,

        /**
         * The flash is turned off.
         */
        OFF,

        FLASH

}
