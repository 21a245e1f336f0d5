package transaction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import app.payment.PaymentInfo;
import base.LineItemStore;

/**
 * One transaction of a report: ids, amounts, submit date, settlement status, the order with its
 * lines (cart and order name the same store) and the card payment.
 */
public final class ItemView implements Serializable {
    public String transactionId;
    public String authCode;
    public String description;
    /**
     * The amounts start at zero rather than null, so a report entry without them still adds up.
     */
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal authorizedAmount = BigDecimal.ZERO;
    public BigDecimal amountPaid = BigDecimal.ZERO;
    public BigDecimal voidedAmount = BigDecimal.ZERO;
    public Date date;
    public TransactionStatus status;
    public LineItemStore order = new LineItemStore(0);
    /**
     * At creation cart is the same store object as order, so lines added through either show in
     * both; assigning a new store to one field later leaves the other on the old one.
     */
    public LineItemStore cart = order;
    public PaymentInfo payment;
}
