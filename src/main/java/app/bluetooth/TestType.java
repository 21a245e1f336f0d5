package app.bluetooth;

/**
 * Test item definition.
 */
public enum TestType {
    /**
     * Part Number, PCB version and serial Number are displayed.
     */
    TEST_UID,

    /**
     * Buzzer sound is heard
     */
    TEST_BUZZER,

    /**
     * Test Press "Enter", press "Clear", press "Cancel" key
     */
    TEST_KEYPAD,

    /**
     * LCD pixel to see whether there is any missing.
     */
    TEST_LCD,

    /**
     * Press "Continue" to close the reader contact iccard and test the iccard contact iccard function. Insert contact iccard into the iccard slot, the test result is displayed on the terminal screen.
     */
    TEST_ICC,

    /**
     * Press "Continue", swipe a magnetic card, and the test result is displayed on the terminal screen.
     */
    TEST_MAGHEAD,

    /**
     * Test Red, Yellow, Green LED.
     */
    TEST_LED,

    /**
     * Test the external flash GIF file.
     */
    TEST_EXTFLASH,

    /**
     * Tap an NFC card on the Reader. The SAK and ATQA are displayed if NFC reader is working.
     */
    TEST_NFC,

    /**
     * Bluetooth feature self-test.
     */
    TEST_BLUETOOTH,

    /**
     * Tamper feature self-test.
     */
    TEST_TAMPER,

    /**
     * SAM iccard slot feature self-test.
     */
    TEST_SAMCARD,

    /**
     * GPIO test.
     */
    TEST_GPIO,

    /**
     * NFC can identify the carrier card
     */

    TEST_NFC_CARRIER
}
