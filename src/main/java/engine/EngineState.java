package engine;

/**
 * A state handed to ReceiptPrinter.onStateChanged; the app names it as a type only and reads
 * nothing from it.
 */
public interface EngineState {
}
