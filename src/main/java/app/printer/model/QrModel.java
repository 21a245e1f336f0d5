package app.printer.model;

/**
 * QR code model the printer is asked to print: model 1 or model 2.
 */
public enum QrModel {
    No1,
    /**
     * Model 2 is the usual QR model; model 1 is the older form.
     */
    No2
}
