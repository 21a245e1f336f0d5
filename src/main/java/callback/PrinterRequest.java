package callback;

/**
 * A request sent to the printer front end, answered through its onRequest callback.
 */
public interface PrinterRequest {
}
