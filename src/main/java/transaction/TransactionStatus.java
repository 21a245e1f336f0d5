package transaction;

/**
 * Settlement state of a reported transaction, with the value string the reporting API uses; CASH
 * marks the locally stored cash sales.
 */
public enum TransactionStatus {
    AUTHORIZED_PENDING_CAPTURE("authorizedPendingCapture"),
    AUTHORIZED_PENDING_RELEASE("authorizedPendingRelease"),
    CAPTURED_PENDING_SETTLEMENT("capturedPendingSettlement"),
    PENDING_SETTLEMENT("pendingSettlement"),
    PENDING_FINAL_SETTLEMENT("pendingFinalSettlement"),
    REFUND_PENDING_SETTLEMENT("refundPendingSettlement"),
    REFUND_SETTLED_SUCCESSFULLY("refundSettledSuccessfully"),
    SETTLED_SUCCESSFULLY("settledSuccessfully"),
    VOIDED("voided"),
    CASH("cash");

    private final String value;

    TransactionStatus(String value) {
        this.value = value;
    }

    /**
     * The reporting API's string for this state, e.g. "settledSuccessfully" for
     * SETTLED_SUCCESSFULLY. name() gives the constant name instead, which the API does not use.
     */
    public final String value() {
        return value;
    }
}
