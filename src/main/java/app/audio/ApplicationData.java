package app.audio;

/**
 * The EMV application a card reader reports as selected.
 */
public class ApplicationData {
}
