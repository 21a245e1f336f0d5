package app.customer;

import java.io.Serializable;
import java.util.ArrayList;

import app.payment.BillingAddress;

/**
 * A payment profile of a customer: its id, the billing address and the payment data (PaymentInfo
 * entries).
 */
public class CustomerRecord implements Serializable {
    /**
     * Keep this stable: a different UID makes records serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String paymentProfileId;
    public BillingAddress billTo;
    public ArrayList paymentInfos;
}
