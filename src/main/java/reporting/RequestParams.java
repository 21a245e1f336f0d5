package reporting;

import java.io.Serializable;

/**
 * Ids a reporting request is about: the batch for a transaction list, the transaction for details.
 */
public class RequestParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String batchId;
    public String transactionId;

    /**
     * Both ids start null. The caller sets the one its request needs.
     */
    public static RequestParams create() {
        return new RequestParams();
    }
}
