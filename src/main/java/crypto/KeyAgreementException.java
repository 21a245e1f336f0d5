package crypto;

/**
 * Key agreement for the payment encryption cannot go ahead, e.g. the merchant key is missing.
 */
public class KeyAgreementException extends Exception {
    /**
     * A checked exception, so callers must handle a key agreement that cannot start.
     */
    public KeyAgreementException(String message) {
        super(message);
    }
}
