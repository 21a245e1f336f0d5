package app.history;

import java.io.Serializable;
import java.math.BigDecimal;

import app.payment.PaymentInfo;
import base.LineItemStore;
import transaction.TransactionStatus;

/**
 * One transaction of an authorize result as a receipt shows it: the settled total, the total
 * before a void, the auth code, the status, the card payment and the order whose totals hold the
 * tax and shipping amounts.
 */
public final class ReceiptItem implements Serializable {
    public String authCode;
    /**
     * The totals start at zero, not null, so arithmetic on an item that was never filled in still
     * works.
     */
    public BigDecimal total = BigDecimal.ZERO;
    public BigDecimal originalTotal = BigDecimal.ZERO;
    /**
     * The item is Serializable, so TransactionStatus, PaymentInfo and LineItemStore values held
     * here must be serializable too, or writing the item fails.
     */
    public TransactionStatus status;
    public PaymentInfo paymentDetails;
    public LineItemStore totalsHolder = new LineItemStore(0);
}
