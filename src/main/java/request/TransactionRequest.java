package request;

import java.math.BigDecimal;

import app.api.RequestContext;
import payment.TransactionType;

/**
 * A payment transaction request: its type and amount. The reply is read as a transaction result.
 */
public abstract class TransactionRequest extends RequestContext {
    private static final long serialVersionUID = 1L;

    /**
     * reporting.ReportingResult copies this into its transactionType when the reply is read.
     */
    public TransactionType transactionType;
    public BigDecimal amount;
}
