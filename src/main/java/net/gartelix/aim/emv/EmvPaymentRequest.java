package net.gartelix.aim.emv;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Hashtable;

import api.ApiClient;
import app.cart.Cart;
import model.CartInfo;
import payment.TransactionType;

/**
 * An EMV payment request as AppController.buildTransactionRequest fills it: the merchant client
 * (a), the order details (d), the order (e), its tax and shipping info (f), the amount (i) and its
 * two-decimal text (n), the transaction type (j), user fields (k), the terminal id (m), the
 * solution id (q) and the kind of sale (r).
 */
public final class EmvPaymentRequest implements Serializable {
    /**
     * Fixed, so a stored request still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Transient: a request read back from a stream has no client until one is set again.
     */
    public transient ApiClient a;
    public Object d;
    public Cart e;
    public CartInfo f;
    public BigDecimal i;
    public TransactionType j;
    public Hashtable<String, Object> k;
    public String m;
    public String n;
    public String q;
    public EmvTransactionType r;

    public EmvPaymentRequest() {
    }
}
